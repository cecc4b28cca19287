/*
 * Static argument checks that each throw AdApiException with code PARAM_ILLEGAL and the caller's
 * message when a value fails, and return silently otherwise, so the first failing check ends the
 * caller's processing.
 */
package com.zennerix.adapi.utils;

import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.AdApiException;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * param验证工具类
 *
 */
public class ValidateUtil {
	/**
	 * Blank means null, empty or whitespace only, so " " fails while "a" passes.
	 */
	public static void notBlank(CharSequence param,String errorMsg) throws AdApiException {
        if(StringUtils.isBlank(param)){
        	throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL,errorMsg);
        }

    }
    /**
     * Only null fails; an empty string or collection passes, so use notBlank or collNotEmpty for
     * those.
     */
    public static void notNull(Object param, String errorMsg)  throws AdApiException{
        if(param==null){
        	throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL,errorMsg);
        }
    }

    /**
     * 字符串超长验证
     *
     * @param param
     * @param message
     * @param length
     */
    public static void checkParamLength(String param, String message, int length) throws AdApiException{
        // StringUtils.length counts null as 0, so null passes; with length 5, "abcdef" (6) throws
        // while "abcde" passes.
        if (StringUtils.length(param) > length){
        	throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL,message);
        }
    }
    /**
     * 集合非空判断
     * 如果是empty抛出apiexception
     *
     * @param coll
     * @param message
     */
    public static void collNotEmpty(Collection coll, String message) throws AdApiException{
        //为空,抛出非法参数异常
        if(CollectionUtils.isEmpty(coll)){
        	// A null collection also counts as empty and throws.
        	throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL,message);
        }
    }
}
