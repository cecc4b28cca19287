package com.zennerix.adapi.utils;

import java.util.UUID;

public class UuidUtil {

    /**
     * A random UUID, without its dashes when removeDash is true.
     */
    public static String getUuidByJdk(boolean removeDash) {
        String uuid = UUID.randomUUID().toString();
        return removeDash ? uuid.replace("-", "") : uuid;
    }
}
