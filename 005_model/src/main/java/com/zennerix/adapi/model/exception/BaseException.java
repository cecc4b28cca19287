package com.zennerix.adapi.model.exception;

/**
 * Unchecked exception that carries an error code beside its message.
 */
public class BaseException extends RuntimeException {

    private final String errorCode;

    public BaseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
