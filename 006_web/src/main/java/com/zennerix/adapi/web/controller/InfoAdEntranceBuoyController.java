/*
 * Serves GET /getAdInfo at the application root, since the class has no path prefix. It binds
 * query parameters into an AdInfoParamDto and returns the ad info built by
 * InfoAdEntranceBuoyService, wrapped in a ResultModel.
 */
package com.zennerix.adapi.web.controller;

import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.model.dto.AdInfoParamDto;
import com.zennerix.adapi.model.vo.AdInfoVo;
import com.zennerix.adapi.service.InfoAdEntranceBuoyService;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 获取广告素材相关接口
 */
@EnableAutoConfiguration
@RefreshScope
@RestController
@Api(description = "获取广告素材相关接口")
public class InfoAdEntranceBuoyController {

    @Autowired
    private InfoAdEntranceBuoyService infoAdEntranceBuoyService;

    @RequestMapping(value = "/getAdInfo", method = RequestMethod.GET)
    public ResultModel<AdInfoVo> getAdInfo(AdInfoParamDto adInfoParamDto) throws Exception {
        ResultModel<AdInfoVo> resultModel = new ResultModel<AdInfoVo>();
        resultModel.setReturnValue(infoAdEntranceBuoyService.getInfoAdEntranceBuoy(adInfoParamDto));
        return resultModel;
    }
    
    
}
