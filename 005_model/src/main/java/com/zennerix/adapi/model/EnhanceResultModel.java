/*
 * Every constructor but the no-argument one funnels into the private one, which marks the answer
 * failed. The code comes from a BaseException, an AdApiCodeType, or PARAM_ILLEGAL for request
 * binding errors.
 */
package com.zennerix.adapi.model;

import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.BaseException;

import org.springframework.web.bind.ServletRequestBindingException;

/**
 * ResultModel with the error constructors: an error answer has successed false, its code and its
 * message.
 */
public class EnhanceResultModel<T> extends ResultModel<T> {

    /**
     * Keeps successed at its default true, for a success answer.
     */
    public EnhanceResultModel() {
    }

    public EnhanceResultModel(BaseException e) {
        this(e.getErrorCode(), e.getMessage());
    }

    public EnhanceResultModel(AdApiCodeType codeType) {
        this(codeType, codeType.getErrorMsg());
    }

    public EnhanceResultModel(AdApiCodeType codeType, String message) {
        this(codeType.getErrorCode(), message);
    }

    public EnhanceResultModel(ServletRequestBindingException e) {
        this(AdApiCodeType.PARAM_ILLEGAL, e.getMessage());
    }

    private EnhanceResultModel(String errorCode, String message) {
        setSuccessed(false);
        setErrorCode(errorCode);
        setErrorDesc(message);
    }
}
