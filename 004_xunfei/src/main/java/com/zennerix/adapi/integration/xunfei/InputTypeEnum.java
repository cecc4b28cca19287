/*
 * Input types of a creative as int codes; PICTURE, code 1, is the only one.
 */
package com.zennerix.adapi.integration.xunfei;

/**
 * Input type of a creative.
 */
public enum InputTypeEnum {

    PICTURE(1);

    private final int code;

    InputTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
