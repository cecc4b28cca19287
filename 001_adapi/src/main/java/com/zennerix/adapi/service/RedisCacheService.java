package com.zennerix.adapi.service;

import com.zennerix.adapi.config.RedisClient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Typed reads of Redis counters.
 */
@Service
public class RedisCacheService {

    @Autowired
    private RedisClient redisClient;

    /**
     * The counter's value, or defaultValue when the key is missing or empty.
     */
    public Long getLong(String key, Long defaultValue) {
        String value = redisClient.get(key);
        return StringUtils.isEmpty(value) ? defaultValue : Long.valueOf(value);
    }
}
