/*
 * Maps each link status to the integer code that is stored and sent for it.
 */
package com.zennerix.adapi.model.enums;

/**
 * 广告位素材状态 0 停用 1 启用 2删除
 */
public enum AdPositionMaterialStatus {

    Disable(0),
    Enable(1),
    DELETE(2);

    private final int code;

    AdPositionMaterialStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
