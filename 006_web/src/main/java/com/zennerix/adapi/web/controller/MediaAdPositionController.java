/*
 * Exposes media ad position operations over HTTP. Each handler passes its JSON body or query
 * parameters unchanged to MediaAdPositionService and wraps the service's answer as returnValue in
 * a new ResultModel. The controller keeps no state of its own beyond the injected service, so
 * every rule about what is valid lives in the service. Routes declared without a method attribute
 * (updateMaterialType, querySize) accept any HTTP method.
 */
package com.zennerix.adapi.web.controller;

import com.zennerix.adapi.facade.model.MediaAdPositionDto;
import com.zennerix.adapi.facade.model.MediaAdPositionEditDto;
import com.zennerix.adapi.facade.model.MediaAdPositionRo;
import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.service.MediaAdPositionService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 媒体广告位相关接口, at the routes the facade's MediaAdPositionService declares
 */
@EnableAutoConfiguration
@RefreshScope
@RestController
@RequestMapping("/mediaAdPosition")
@Api(description = "媒体广告位相关接口")
public class MediaAdPositionController {

    /**
     * The single collaborator; every handler delegates its work to it.
     */
    @Autowired
    private MediaAdPositionService mediaAdPositionService;

    /**
     * Checked exceptions from the service propagate out of the handler. ApiTestBase.addPosition
     * uses this route and reads the new id back from the table, because the answer carries only a
     * boolean.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResultModel<Boolean> add(@RequestBody MediaAdPositionEditDto editDto) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(mediaAdPositionService.add(editDto));
        return resultModel;
    }

    /**
     * ids binds from one comma-separated query parameter such as ids=3,4. Because it is required,
     * Spring rejects a request without it before the service is called.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.DELETE)
    public ResultModel<Boolean> delete(@RequestParam(value = "ids", required = true) List<Long> ids) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(mediaAdPositionService.deletes(ids));
        return resultModel;
    }

    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    public ResultModel<Boolean> update(@RequestBody MediaAdPositionEditDto editDto) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(mediaAdPositionService.update(editDto));
        return resultModel;
    }

    /**
     * Takes the same body type as update but dispatches it to the service's updateByAdPositionId.
     * Unlike add and update, it declares no checked exception.
     */
    @RequestMapping(value = "/updateByAdPositionId", method = RequestMethod.PUT)
    public ResultModel<Boolean> updateByAdPositionId(@RequestBody MediaAdPositionEditDto editDto) {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(mediaAdPositionService.updateByAdPositionId(editDto));
        return resultModel;
    }

    /**
     * Filters and paging travel in the JSON body, which is why the route is POST. The service's
     * PageInfo is returned as is, with its list and total.
     */
    @RequestMapping(value = "/getList", method = RequestMethod.POST)
    public ResultModel<PageInfo<MediaAdPositionRo>> getList(@RequestBody MediaAdPositionDto queryDto) {
        ResultModel<PageInfo<MediaAdPositionRo>> resultModel = new ResultModel<PageInfo<MediaAdPositionRo>>();
        resultModel.setReturnValue(mediaAdPositionService.getList(queryDto));
        return resultModel;
    }

    /**
     * With no method restriction, a GET or a POST carrying id and materialType as query parameters
     * both reach the service.
     */
    @RequestMapping("/updateMaterialType")
    public ResultModel<Boolean> updateMaterialType(@RequestParam("id") Long id, @RequestParam("materialType") String materialType) {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(mediaAdPositionService.updateMaterialType(id, materialType));
        return resultModel;
    }

    /**
     * The position ids come from a JSON array body even though any method is accepted, so a
     * request without a body cannot bind. The service's map is returned unchanged.
     */
    @RequestMapping("/querySize")
    public ResultModel<Map<String, String>> querySize(@RequestBody List<String> adPositionId) {
        ResultModel<Map<String, String>> resultModel = new ResultModel<Map<String, String>>();
        resultModel.setReturnValue(mediaAdPositionService.querySize(adPositionId));
        return resultModel;
    }

    /**
     * Takes one positionId string rather than a list and hands it, together with materialType, to
     * batchUpdateMaterialType.
     */
    @RequestMapping(value = "/updateMaterialTypeByPositionId", method = RequestMethod.POST)
    public ResultModel<Boolean> updateMaterialTypeByPositionId(@RequestParam(name = "positionId") String positionId,
                                                               @RequestParam(name = "materialType") String materialType) {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        resultModel.setReturnValue(mediaAdPositionService.batchUpdateMaterialType(positionId, materialType));
        return resultModel;
    }
}
