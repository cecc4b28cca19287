/*
 * Wraps a StringRedisTemplate so callers read and write plain string values, counters and hash
 * fields by key. Object writes store String.valueOf of the value, and getObject hands back the
 * same string that get returns. incr adds one and may set an expiry on each call. getByKeys finds
 * keys by pattern and then reads all their values in one multiGet.
 */
package com.zennerix.adapi.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis operations of the service, over StringRedisTemplate: values, counters and hashes are all
 * strings.
 */
@Component
public class RedisClient {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public String get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void set(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
    }

    public Object getObject(String key) {
        return get(key);
    }

    /**
     * A null value is stored as the text "null", because String.valueOf turns a null Object into
     * that word.
     */
    public void setObject(String key, Object value) {
        set(key, String.valueOf(value));
    }

    public void setObject(String key, int seconds, Object value) {
        stringRedisTemplate.opsForValue().set(key, String.valueOf(value), seconds, TimeUnit.SECONDS);
    }

    public void delObject(String key) {
        stringRedisTemplate.delete(key);
    }

    /**
     * Adds one; expireSeconds null or -1 sets no expiry.
     */
    public Long incr(String key, Integer expireSeconds) {
        Long value = stringRedisTemplate.opsForValue().increment(key);
        // The expiry restarts on every call, so the key lives expireSeconds past its latest
        // increment, not its first.
        if (expireSeconds != null && expireSeconds != -1) {
            stringRedisTemplate.expire(key, expireSeconds, TimeUnit.SECONDS);
        }
        return value;
    }

    public Long incrBy(String key, Long delta) {
        return stringRedisTemplate.opsForValue().increment(key, delta);
    }

    public String hget(String key, String field) {
        return (String) stringRedisTemplate.opsForHash().get(key, field);
    }

    public void hset(String key, String field, String value) {
        stringRedisTemplate.opsForHash().put(key, field, value);
    }

    public void hdel(String key, String field) {
        stringRedisTemplate.opsForHash().delete(key, field);
    }

    public Map<String, String> hgetAll(String key) {
        Map<String, String> result = new HashMap<>();
        // Copies the entries into a new map, so a missing hash gives an empty map.
        stringRedisTemplate.opsForHash().entries(key).forEach((field, value) -> result.put((String) field, (String) value));
        return result;
    }

    /**
     * Every key matching the pattern, with its value.
     */
    public Map<String, Object> getByKeys(String pattern) {
        Map<String, Object> result = new HashMap<>();
        Set<String> keys = stringRedisTemplate.keys(pattern);
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        // The array and multiGet both walk the same unchanged set, so values.get(i) belongs to
        // keyArray[i]. A key removed between the scan and the read gets a null value.
        String[] keyArray = keys.toArray(new String[0]);
        List<String> values = stringRedisTemplate.opsForValue().multiGet(keys);
        for (int i = 0; i < keyArray.length; i++) {
            result.put(keyArray[i], values.get(i));
        }
        return result;
    }
}
