/*
 * Provides endpoints for the material library under /material, each delegating to MaterialService
 * and wrapping its result in a ResultModel. Single and batch adds take a MaterialEditDto body, and
 * updates reuse the same DTO. Deletes take a list of ids, and getList returns a PageInfo page
 * filtered by a MaterialDto. None of the handlers catch exceptions, so service failures propagate
 * to the framework's error handling.
 */
package com.zennerix.adapi.web.controller;

import com.zennerix.adapi.facade.model.MaterialDto;
import com.zennerix.adapi.facade.model.MaterialEditDto;
import com.zennerix.adapi.facade.model.MaterialRo;
import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.service.MaterialService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 素材库相关接口
 *
 */
@EnableAutoConfiguration
@RefreshScope
@RestController
@RequestMapping("/material")
@Api(description = "素材库相关接口")
public class MaterialController {
	
	@Autowired
    private MaterialService materialService;
    
    @ApiOperation(value = "新增"
            ,notes = "根据传入对象新增信息")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResultModel<Boolean> add(@RequestBody MaterialEditDto materialEditDto) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(materialService.add(materialEditDto));
        return resultModel;
    }
    
    @ApiOperation(value = "批量逻辑删除"
            ,notes = "根据url中的id来删除对象")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "ids", value = "id,多个以逗号传递", required = true, paramType = "query", dataType = "list")
    })
    @RequestMapping(value = "/delete", method = RequestMethod.DELETE)
    public ResultModel<Boolean> delete(@RequestParam(value = "ids", required = true) List<Long> ids){
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(materialService.deletes(ids));
        return resultModel;
    }

    @ApiOperation(value = "修改"
            ,notes = "根据传入对象修改信息")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    public ResultModel<Boolean> update(@RequestBody MaterialEditDto materialEditDto) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // add and update take the same MaterialEditDto type; which fields identify the record to
        // change is decided by the service.
        resultModel.setReturnValue(materialService.update(materialEditDto));
        return resultModel;
    }

    @ApiOperation(value = "根据条件查询列表"
            ,notes = "分页，默认10条每页。")
    @RequestMapping(value = "/getList", method = RequestMethod.POST, produces = "application/json")
    public ResultModel<PageInfo<MaterialRo>> getList(@RequestBody MaterialDto materialDto) {
        ResultModel<PageInfo<MaterialRo>> resultModel = new ResultModel<PageInfo<MaterialRo>>();
        resultModel.setReturnValue(materialService.getList(materialDto));
        return resultModel;
    }

    @ApiOperation(value = "批量新增"
            ,notes = "根据传入对象新增信息")
    @RequestMapping(value = "/addBatch", method = RequestMethod.POST)
    public ResultModel<Boolean> addBatch(@RequestBody MaterialEditDto materialEditDto) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // Batch add takes a single MaterialEditDto, not a list; how it becomes several records is
        // up to the service.
        resultModel.setReturnValue(materialService.addBatch(materialEditDto));
        return resultModel;
    }
}
