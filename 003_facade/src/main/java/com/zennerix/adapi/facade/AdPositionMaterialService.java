/*
 * Declares a Feign client for the remote "adapi" service that manages links between ad positions
 * and materials. It can create links singly or in batch, change their status or contents, page
 * through them, and record click and exposure counts. Each method maps to one HTTP endpoint under
 * /adPositionMaterial, and every result comes wrapped in ResultModel. List queries return a
 * PageInfo page. add, addBatch, updateStatus and update declare throws Exception, so callers must
 * handle it.
 */
package com.zennerix.adapi.facade;

import com.zennerix.adapi.facade.model.AdMaterialDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialEditDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialRo;
import com.zennerix.adapi.facade.model.ResultModel;
import com.github.pagehelper.PageInfo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId keeps this client's Feign configuration apart from the other clients that share
 * the name "adapi". add and addBatch send the same body type and differ only in path. getList
 * pages AdPositionMaterialRo, while getManagerList pages AdMaterialDto. updateCtr passes its
 * values as query parameters under the lowercase names clicknum and exposurenum, and it may omit
 * either one.
 */
@FeignClient(name = "adapi", contextId = "adPositionMaterialService")
public interface AdPositionMaterialService {

    /**
     * 创建广告位素材关联
     *
     * @return
     */
    @RequestMapping(value = "/adPositionMaterial/add", method = RequestMethod.POST)
    ResultModel<Boolean> add(@RequestBody AdPositionMaterialEditDto backAdPositionMaterialEditDto) throws Exception;

    /**
     * 批量创建广告位素材关联
     * @param backAdPositionMaterialEditDto
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/adPositionMaterial/addBatch", method = RequestMethod.POST)
    ResultModel<Boolean> addBatch(@RequestBody AdPositionMaterialEditDto backAdPositionMaterialEditDto) throws Exception;

    /**
     * 更新状态广告位素材关联
     *
     * @param backAdPositionMaterialId
     * @param backAdPositionMaterialStatus
     * @return
     */
    @RequestMapping(value = "/adPositionMaterial/updateStatus", method = RequestMethod.PUT)
    ResultModel<Boolean> updateStatus(@RequestParam(value = "id", required = true) Long backAdPositionMaterialId,
                                      @RequestParam(value = "status", required = true) Integer backAdPositionMaterialStatus)
            throws Exception;

    /**
     * 更新广告位素材关联
     *
     * @return
     */
    @RequestMapping(value = "/adPositionMaterial/update", method = RequestMethod.PUT)
    ResultModel<Boolean> update(@RequestBody AdPositionMaterialEditDto backAdPositionMaterialEditDto) throws Exception;

    /**
     * 根据条件，获得广告位素材关联列表
     *
     * @return
     */
    @RequestMapping(value = "/adPositionMaterial/getList", method = RequestMethod.POST)
    ResultModel<PageInfo<AdPositionMaterialRo>> getList(@RequestBody AdPositionMaterialDto backAdPositionMaterialDto);

    /**
     * 查询广告位和素材数据
     * @param materialDto
     * @return
     */
    @PostMapping("/adPositionMaterial/getManagerList")
    ResultModel<PageInfo<AdMaterialDto>> getManagerList(@RequestBody AdPositionMaterialDto materialDto);

    /**
     * 更新CTR
     *
     * @param id
     * @param clickNum
     * @param exposureNum
     * @param time
     */
    @RequestMapping(value = "/adPositionMaterial/updateCtr", method = RequestMethod.POST)
    ResultModel<Boolean> updateCtr(@RequestParam("id") Long id,
                                   @RequestParam(value = "clicknum", required = false) Long clickNum,
                                   @RequestParam(value = "exposurenum", required = false) Long exposureNum,
                                   @RequestParam("date") String time);
}
