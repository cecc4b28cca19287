/*
 * Builds Redis cache keys as KeyGenerator lambdas, so each key string is assembled only when the
 * generator is invoked.
 */
package com.zennerix.adapi.facade.common;

import com.zennerix.warcar.cache.KeyGenerator;
import com.zennerix.warcar.utils.KeyBuilder;

/**
 * 常量池
 */
public class RedisKey {

    /**
     * 广告位下面所有图片集合
     * @param positionId
     * @return
     */
    public static KeyGenerator positionAllMaterial(String positionId) {
        // For example, positionId "p1" gives the segments AD, POSITION, MATERIALS, ALL, p1.
        return () -> KeyBuilder.build("AD", "POSITION", "MATERIALS", "ALL", positionId);
    }

    /**
     * 存放日志报表等数据
     */
    public static KeyGenerator materialData(String dateTime) {
        return () -> KeyBuilder.build("AD", "MATERIALS", "DATA", dateTime);
    }

}
