/*
 * Serves ad-material lookups, redirects, cache rebuilds and exposure and click recording over GET
 * under /adMaterialApi, handing each request to a service and wrapping results in a ResultModel.
 * getAdMaterial and redirectAdUrl share getAdMaterialParams, which checks the ad position id and
 * turns the query string into a decoded map before the service sees it. exposure and click take
 * typed parameters directly. initCache delegates to InitMaterialApiCacheService. No handler
 * catches exceptions, so validation and service failures propagate out of the request.
 */
package com.zennerix.adapi.web.controller;

import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.AdApiException;
import com.zennerix.adapi.model.vo.AdMaterialApiVo;
import com.zennerix.adapi.service.AdMaterialApiService;
import com.zennerix.adapi.service.InitMaterialApiCacheService;
import com.zennerix.adapi.utils.ValidateUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 广告素材Api相关接口(该接口已弃用)
 */
@EnableAutoConfiguration
@RefreshScope
@RestController
@Api(description = "广告素材Api相关接口")
@RequestMapping("/adMaterialApi")
@Deprecated
public class AdMaterialApiController {

    @Autowired
    private AdMaterialApiService adMaterialApiService;
    
    @Autowired
    private InitMaterialApiCacheService initMaterialApiCacheService;

    /**
     * 获取广告素材数据(该接口已弃用)
     */
    @RequestMapping(value = "/getAdMaterial", method = RequestMethod.GET)
    public ResultModel<AdMaterialApiVo> getAdMaterial(HttpServletRequest request) throws Exception {
        ResultModel<AdMaterialApiVo> resultModel = new ResultModel<AdMaterialApiVo>();
        // The service receives the full decoded parameter map, not only the ad position id, so any
        // extra query parameters reach it as well.
        resultModel.setReturnValue(adMaterialApiService.getAdMaterial(getAdMaterialParams(request)));
        return resultModel;
    }

    /**
     * 素材跳转链接(该接口已弃用)
     */
    @RequestMapping(value = "/redirectAdUrl", method = RequestMethod.GET)
    public void redirectAdUrl(HttpServletResponse response,HttpServletRequest request) throws Exception{
        // sendRedirect answers with a redirect to whatever URL the service builds from the same
        // parameter map; a relative URL is resolved by the servlet container against the current
        // request.
        response.sendRedirect(adMaterialApiService.redirectAdUrl(getAdMaterialParams(request)));
    }


    /**
     * 校验广告位id格式(xxx-xxx)，并收集URL解码后的非空请求参数
     */
    private HashMap<String, String> getAdMaterialParams(HttpServletRequest request) throws Exception{
        String adPositionId = request.getParameter("adPositionId");
        // A missing or blank adPositionId fails here, before any splitting, so split never sees
        // null.
        ValidateUtil.notBlank(adPositionId, "广告位不存在,请在后台配置");
        // String.split drops trailing empty pieces: "12-34" gives two parts and passes; "12" and
        // "12-34-56" give one and three and are rejected; "12-" gives one and is rejected; "-34"
        // gives two and passes.
        String[] adPositionIdStrs = adPositionId.split("-");
        if(adPositionIdStrs.length!=2){
            throw new AdApiException(AdApiCodeType.PARAM_ILLEGAL,"广告位错误,请在后台配置");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        Enumeration<String> enu = request.getParameterNames();
        while(enu.hasMoreElements()){
            // Names are trimmed before lookup, so a name sent with surrounding spaces is looked up
            // under its trimmed form.
            String paramName = enu.nextElement().trim();
            // Null, empty and whitespace-only values are dropped. For a repeated parameter only
            // the first value is kept, because getParameter returns a single value.
            if (StringUtils.isNotBlank(request.getParameter(paramName))) {
            	// The container has already decoded the query once, and this decodes again:
            	// "a%2520b" arrives as "a%20b" and is stored as "a b", and "+" becomes a space. A
            	// stray "%" not followed by two hex digits makes decode throw
            	// IllegalArgumentException, which leaves the handler.
            	params.put(paramName, URLDecoder.decode(request.getParameter(paramName), "UTF-8"));
            }
        }
    	return params;
    }


    /**
     * 初始化缓存信息，用于redis db迁移
     */
    @ApiOperation(value = "初始化缓存信息，用于redis db迁移"
            ,notes = "仅仅用于数据库迁移或者数据丢失时")
    @RequestMapping(value = "/initCache", method = RequestMethod.GET)
    public void initCache() throws Exception {
        // Returns no body. Any failure in the cache rebuild propagates as an exception.
        initMaterialApiCacheService.initCache();
    }


    @ApiOperation(value = "记录媒体广告位素材曝光")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "adPositionId", value = "广告位id", required = true, paramType = "query", dataType = "string"),
            @ApiImplicitParam(name = "mediaAdPositionId", value = "媒体广告位id", required = true, paramType = "query", dataType = "int"),
            @ApiImplicitParam(name = "adPositionMaterialId", value = "广告位素材id", required = true, paramType = "query", dataType = "int")
    })
    @RequestMapping(value = "/exposure", method = RequestMethod.GET)
    public ResultModel<Boolean> exposure(@RequestParam(value = "adPositionId", required = true) String adPositionId,
                              @RequestParam(value = "mediaAdPositionId", required = true) Long mediaAdPositionId,
                              @RequestParam(value = "adPositionMaterialId", required = true) Long adPositionMaterialId) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // mediaAdPositionId and adPositionMaterialId are bound as Long, so a non-numeric value
        // fails binding and this line is never reached.
        resultModel.setReturnValue(adMaterialApiService.exposure(adPositionId, mediaAdPositionId, adPositionMaterialId));
        return resultModel;
    }

    @ApiOperation(value = "记录媒体广告位素材点击")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "adPositionId", value = "广告位id", required = true, paramType = "query", dataType = "string"),
            @ApiImplicitParam(name = "mediaAdPositionId", value = "媒体广告位id", required = true, paramType = "query", dataType = "int"),
            @ApiImplicitParam(name = "adPositionMaterialId", value = "广告位素材id", required = true, paramType = "query", dataType = "int")
    })
    @RequestMapping(value = "/click", method = RequestMethod.GET)
    public ResultModel<Boolean> click(@RequestParam(value = "adPositionId", required = true) String adPositionId,
                           @RequestParam(value = "mediaAdPositionId", required = true) Long mediaAdPositionId,
                           @RequestParam(value = "adPositionMaterialId", required = true) Long adPositionMaterialId) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // Binding is the same as in exposure; only the service method called differs.
        resultModel.setReturnValue(adMaterialApiService.click(adPositionId, mediaAdPositionId, adPositionMaterialId));
        return resultModel;
    }
}
