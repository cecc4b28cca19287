package com.zennerix.adapi.facade;

import com.zennerix.adapi.facade.model.MediaAdPositionDto;
import com.zennerix.adapi.facade.model.MediaAdPositionEditDto;
import com.zennerix.adapi.facade.model.MediaAdPositionMaterialDto;
import com.zennerix.adapi.facade.model.MediaAdPositionMaterialQueryDto;
import com.zennerix.adapi.facade.model.MediaAdPositionRo;
import com.zennerix.adapi.facade.model.ResultModel;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client for "adapi", the same service name used by the other facade clients here. Each sets
 * its own contextId, so their Feign configuration beans stay apart. Updates can target either the
 * numeric row id (update, updateMaterialType) or the string ad position id (updateByAdPositionId,
 * updateMaterialTypeByPositionId). Those are different keys and must not be mixed up.
 * updateMaterialType and querySize set no HTTP method, so Feign falls back to GET for them.
 * querySize sends its position id list in the request body.
 */
@FeignClient(name = "adapi", contextId = "mediaAdPositionService")
public interface MediaAdPositionService {
    /**
     * 创建媒体广告位
     *
     * @return
     */
    @RequestMapping(value = "/mediaAdPosition/add", method = RequestMethod.POST)
    ResultModel<Boolean> add(@RequestBody MediaAdPositionEditDto editDto) throws Exception;

    /**
     * 根据ID删除媒体广告位
     *
     * @return
     */
    @RequestMapping(value = "/mediaAdPosition/delete", method = RequestMethod.DELETE)
    ResultModel<Boolean> delete(@RequestParam(value = "ids", required = true) List<Long> ids) throws Exception;

    /**
     * 根据ID更新媒体广告位
     *
     * @return
     */
    @RequestMapping(value = "/mediaAdPosition/update", method = RequestMethod.PUT)
    ResultModel<Boolean> update(@RequestBody MediaAdPositionEditDto editDto) throws Exception;

    /**
     * 根据广告位ID更新媒体广告位
     *
     * @return
     */
    @RequestMapping(value = "/mediaAdPosition/updateByAdPositionId", method = RequestMethod.PUT)
    ResultModel<Boolean> updateByAdPositionId(@RequestBody MediaAdPositionEditDto editDto) throws Exception;

    /**
     * 根据媒体ID获得媒体列表
     *
     * @return
     */
    @RequestMapping(value = "/mediaAdPosition/getList", method = RequestMethod.POST)
    ResultModel<PageInfo<MediaAdPositionRo>> getList(@RequestBody MediaAdPositionDto queryDto);

    /**
     * 根据媒体ID获得媒体列表
     *
     * @param positionMaterialQueryDto
     * @return
     */
    @PostMapping("/mediaAdPosition/getManagerList")
    ResultModel<PageInfo<MediaAdPositionMaterialDto>> getManagerList(@RequestBody MediaAdPositionMaterialQueryDto positionMaterialQueryDto);

    /**
     * 修改媒体下某个广告位的素材类型
     *
     * @param id
     * @param materialType
     */
    @RequestMapping("/mediaAdPosition/updateMaterialType")
    ResultModel<Boolean> updateMaterialType(@RequestParam("id") Long id, @RequestParam("materialType") String materialType);

    /**
     * 查询广告位size
     *
     * @return
     */
    @RequestMapping("/mediaAdPosition/querySize")
    ResultModel<Map<String, String>> querySize(@RequestBody List<String> adPositionId);

    /**
     * 根据广告位id更新某一个的素材类型
     *
     * @param positionId
     * @param materialType
     * @return
     */
    @RequestMapping(value = "/mediaAdPosition/updateMaterialTypeByPositionId", method = RequestMethod.POST)
    ResultModel<Boolean> updateMaterialTypeByPositionId(@RequestParam(name = "positionId") String positionId,
                                                        @RequestParam(name = "materialType") String materialType);
}
