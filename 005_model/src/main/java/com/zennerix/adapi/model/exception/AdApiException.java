package com.zennerix.adapi.model.exception;

import com.zennerix.util.dto.BaseException;

public class AdApiException extends BaseException {

    private AdApiCodeType codeType;

    /**
     * Code and message are read from codeType, so it must not be null.
     */
    public AdApiException(AdApiCodeType codeType) {
        super(codeType.getErrorCode(), codeType.getErrorMsg());
        this.codeType = codeType;
    }

    public AdApiCodeType getCodeType() {
        return codeType;
    }
}
