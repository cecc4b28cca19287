/*
 * Integer codes that tell a click from an exposure; getCode returns the stored number.
 */
package com.zennerix.adapi.model.enums;

/**
 * opeation 1:点击 2:曝光
 */
public enum OpeationType {

    CLICK_COUNT(1),
    BAOGUAGN_COUNT(2);

    private final int code;

    OpeationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
