package com.zennerix.adapi;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the service; DailyStatisticsTimer and FiveMinutesStatisticsTimer register their crons
 * through the scheduling enabled here.
 */
@SpringBootApplication
@EnableScheduling
@MapperScan({"com.zennerix.adapi.dal.ad_api_material.mapper", "com.zennerix.adapi.dal.guide.mapper"})
public class AdapiApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdapiApplication.class, args);
    }
}
