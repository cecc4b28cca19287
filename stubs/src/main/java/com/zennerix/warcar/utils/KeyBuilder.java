package com.zennerix.warcar.utils;

/**
 * Stand-in for the maker's key helper: joins the parts into one Redis key.
 */
public class KeyBuilder {

    public static String build(String... parts) {
        return String.join(":", parts);
    }
}
