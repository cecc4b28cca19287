package com.zennerix.adapi.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Where exposures and clicks of materials are reported: the count collector's address.
 */
@Configuration
public class CountConfiguration {

    @Value("${count.address}")
    private String address;

    public String getAddress() {
        return address;
    }
}
