/*
 * Wraps an AdApiCodeType as an exception. It passes the type's error code and message to the base
 * exception and keeps the type for getCodeType.
 */
package com.zennerix.adapi.model.exception;

public class AdApiException extends BaseException {

    private AdApiCodeType codeType;

    public AdApiException(AdApiCodeType codeType) {
        super(codeType.getErrorCode(), codeType.getErrorMsg());
        this.codeType = codeType;
    }

    /**
     * The args fill the %s of the code's message.
     */
    public AdApiException(AdApiCodeType codeType, String... args) {
        // The Object[] cast passes each arg to String.format as a separate argument.
        super(codeType.getErrorCode(), String.format(codeType.getErrorMsg(), (Object[]) args));
        this.codeType = codeType;
    }

    public AdApiCodeType getCodeType() {
        return codeType;
    }
}
