package com.zennerix.adapi.utils;

import java.util.regex.Pattern;

/**
 * 正则验证工具类
 */
public class RegExpValidatorUtil {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[\\w.-]+(:\\d+)?(/[^\\s]*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * An http, https or ftp URL with a host; null is not one.
     */
    public static boolean isUrl(String str) {
        return str != null && URL.matcher(str).matches();
    }
}
