/*
 * Manages links between ad positions and materials under /adPositionMaterial, all delegated to
 * AdPositionMaterialService. It covers single and batch adds, status changes, edits, paged listing
 * and click and exposure count updates. add, update and updateCtr turn exceptions into an error
 * EnhanceResultModel; add and update use the AdApiException's own code when there is one and
 * SYSTEM_ERROR otherwise. getList only flags failure on the model it already holds. addBatch and
 * updateStatus let exceptions propagate to the framework.
 */
package com.zennerix.adapi.web.controller;

import com.zennerix.adapi.facade.model.AdPositionMaterialDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialEditDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialRo;
import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.model.EnhanceResultModel;
import com.zennerix.adapi.model.exception.AdApiCodeType;
import com.zennerix.adapi.model.exception.AdApiException;
import com.zennerix.adapi.service.AdPositionMaterialService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 广告位素材关联相关接口
 *
 */
@EnableAutoConfiguration
@RefreshScope
@RestController
@RequestMapping("/adPositionMaterial")
@Api(description = "广告位素材相关接口")
public class AdPositionMaterialController {

    /**
     * The logger is created from the service class, so messages from this controller appear under
     * that class's name in log output.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AdPositionMaterialService.class);

	@Autowired
    private AdPositionMaterialService adPositionMaterialService;

    @ApiOperation(value = "新增"
            ,notes = "根据传入对象新增信息")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResultModel<Boolean> add(@RequestBody AdPositionMaterialEditDto adPositionMaterialEditDto){
        ResultModel<Boolean> resultModel = new EnhanceResultModel<>();
        resultModel.setReturnValue(false);
        try {
            LOGGER.info("请求广告位新增素材参数:{}",adPositionMaterialEditDto);
            resultModel.setReturnValue(adPositionMaterialService.add(adPositionMaterialEditDto));
        }catch (AdApiException e){
            LOGGER.error("广告位新增素材发生异常:",e);
            // The error model is built from the exception itself, so its code and message come
            // from the AdApiException rather than a fixed system error.
            resultModel = new EnhanceResultModel<>(e);
        }catch (Exception e){
            LOGGER.error("广告位新增素材发生未知错误:",e);
            // Any other failure is reported with the generic SYSTEM_ERROR code; the detail goes
            // only to the log.
            resultModel = new EnhanceResultModel<>(AdApiCodeType.SYSTEM_ERROR);
        }
        return resultModel;
    }

    @ApiOperation(value = "批量新增"
        ,notes = "根据传入对象新增信息")
    @RequestMapping(value = "/addBatch", method = RequestMethod.POST)
    public ResultModel<Boolean> addBatch(@RequestBody AdPositionMaterialEditDto adPositionMaterialEditDto) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // There is no try/catch here, so a failure in the batch insert propagates out of the
        // handler instead of becoming an error model.
        resultModel.setReturnValue(adPositionMaterialService.addBatch(adPositionMaterialEditDto));
        return resultModel;
    }

    @ApiOperation(value = "修改状态"
            ,notes = "根据url中的id来修改状态")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "id", value = "id", required = true, paramType = "query", dataType = "int"),
            @ApiImplicitParam(name = "status", value = "广告位&素材状态 0 停用 1 启用 2删除", required = true, paramType = "query", dataType = "int")
    })
    @RequestMapping(value = "/updateStatus", method = RequestMethod.PUT)
    public ResultModel<Boolean> updateStatus(@RequestParam(value = "id", required = true) Long id,
                                             @RequestParam(value = "status", required = true) Integer status) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // status is passed on without any range check in this method, so values outside the
        // documented codes reach the service unchanged.
        resultModel.setReturnValue(adPositionMaterialService.updateStatus(id, status));
        return resultModel;
    }

    @ApiOperation(value = "修改"
            ,notes = "根据传入对象修改信息")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    public ResultModel<Boolean> update(@RequestBody AdPositionMaterialEditDto adPositionMaterialEditDto){
        // Unlike add, no default return value is set; on success the model holds whatever the
        // service returns.
        ResultModel<Boolean> resultModel = new EnhanceResultModel<>();
        try {
            LOGGER.info("修改广告位素材关联素材,请求参数{}",adPositionMaterialEditDto);
            resultModel.setReturnValue(adPositionMaterialService.update(adPositionMaterialEditDto));
        }catch (AdApiException e){
            LOGGER.error("根据条件查询列表发生异常",e);
            resultModel = new EnhanceResultModel<>(e);
        }catch (Exception e){
            LOGGER.error("根据条件查询列表发生未知错误",e);
            resultModel = new EnhanceResultModel<>(AdApiCodeType.SYSTEM_ERROR);
        }
        // The response is logged after the catch blocks, so both success and error models are
        // recorded.
        LOGGER.info("修改广告位素材关联素材,响应{}",resultModel);
        return resultModel;
    }

    @ApiOperation(value = "根据条件查询列表"
            ,notes = "分页，默认10条每页。")
    @RequestMapping(value = "/getList", method = RequestMethod.POST)
    public ResultModel<PageInfo<AdPositionMaterialRo>> getList(@RequestBody AdPositionMaterialDto adPositionMaterialDto) {
        ResultModel<PageInfo<AdPositionMaterialRo>> resultModel = new ResultModel<PageInfo<AdPositionMaterialRo>>();
        try {
            LOGGER.info("根据条件查询广告位素材关联列表,请求参数{}",adPositionMaterialDto);
            resultModel.setReturnValue(adPositionMaterialService.getList(adPositionMaterialDto));
        }catch (Exception e){
            LOGGER.error("根据条件查询列表发生未知错误",e);
            // On failure the same model is returned with successed set to false and no error code.
            // add and update, by contrast, replace the model with a new EnhanceResultModel.
            resultModel.setSuccessed(false);
        }
        return resultModel;
    }

    @RequestMapping(value = "/updateCtr", method = RequestMethod.POST)
    public ResultModel<Boolean> updateCtr(Long id, Long clicknum, Long exposurenum, String date){
        ResultModel<Boolean> result = new EnhanceResultModel<>();
        try {
            result.setReturnValue(adPositionMaterialService.updateCtr(id, clicknum, exposurenum, date));
        }catch (Exception e){
            LOGGER.error("更新点击曝光发生未知错误",e);
            // Every exception, including AdApiException, maps to SYSTEM_ERROR here.
            result = new EnhanceResultModel<>(AdApiCodeType.SYSTEM_ERROR);
        }
        return result;

    }

}
