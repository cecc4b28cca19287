package com.zennerix.util;

/**
 * Stand-in for the maker's string helper, which is not available: only the members this project
 * calls.
 */
public class StringUtil {

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
