/*
 * Turns exceptions thrown from controllers annotated with RestController into ResultModel response
 * bodies instead of error pages, logging each one first. Spring picks the handler whose declared
 * exception type is closest to the thrown one, so the Exception handler acts only as the fallback.
 */
package com.zennerix.adapi.web.handler;

import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.integration.xunfei.DingtalkMsgService;
import com.zennerix.adapi.model.EnhanceResultModel;
import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.AdApiException;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 默认拦截系统异常，用于统一返回
 */
@ControllerAdvice(annotations = RestController.class)
public class GlobalControllerExceptionHandler {
    @Resource
    private DingtalkMsgService dingtalkMsgService;
    private static final Logger LOGGER = LoggerFactory.getLogger(GlobalControllerExceptionHandler.class);

    /**
     * With no exception type listed, Spring takes the type from the parameter, Exception, so this
     * matches anything not claimed by a more specific handler below.
     */
    @ExceptionHandler
    @ResponseBody
    public ResultModel<Boolean> runtimeExceptionHandler(Exception e) {
        LOGGER.error("系统错误:", e);
        
        return new EnhanceResultModel<>(AdApiCodeType.SYSTEM_ERROR);
    }

    @ExceptionHandler(AdApiException.class)
    @ResponseBody
    public ResultModel<Boolean> validateExceptionHandler(AdApiException e) {
        LOGGER.error("系统异常:", e);
        // The result is built from the exception itself rather than from a fixed code.
        return new EnhanceResultModel<>(e);
    }

    /**
     * --- 参数缺失异常 ---
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    @ResponseBody
    public ResultModel<Boolean> missingServletRequestParameterExceptionHandler(MissingServletRequestParameterException e) {
        LOGGER.warn("参数缺失:", e);
        // The exception message, which names the missing parameter, is returned alongside the
        // generic illegal-parameter code.
        return new EnhanceResultModel<>(AdApiCodeType.PARAM_ILLEGAL, e.getMessage());
    }

    /**
     * --- 参数绑定异常 ---
     */
    @ExceptionHandler(ServletRequestBindingException.class)
    @ResponseBody
    public ResultModel<Boolean> servletRequestBindingExceptionHandler(ServletRequestBindingException e) {
        // MissingServletRequestParameterException is a subclass of this type, but it is caught by
        // its own handler above as the closer match, so only other binding failures land here.
        LOGGER.warn("---------> system huge error:", e);
        return new EnhanceResultModel<>(e);
    }

}
