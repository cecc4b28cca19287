package com.zennerix.adapi.model.exception;

/**
 * Error codes of the API. A message with %s is filled by the args an AdApiException is given.
 */
public enum AdApiCodeType {

    PARAM_ILLEGAL("1001", "参数不合法:%s"),
    SYSTEM_ERROR("1002", "系统错误"),
    OPERATION_NOT_EXECUTED("1003", "操作未执行");

    private final String errorCode;

    private final String errorMsg;

    AdApiCodeType(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
