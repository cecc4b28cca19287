/*
 * Declares extra MyBatis statements for an ad-position material's exposure and click rows: listing
 * them by material id, and updating them with the key read from the record passed in.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.AdapiAdPositionMaterialExposureClickDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The lookup returns a List, so the signature allows zero or several rows for one material id.
 */
public interface AdapiAdPositionMaterialExposureClickDoMapperExt extends AdapiAdPositionMaterialExposureClickDoMapper {
    /**
     * @Title: getListByAdPositionMaterialId
     * @Description: ctr调节根据广告位对应物料id获取对应的广告位物料曝光点击关系
     * @param adPositionMaterialId
     * @return java.util.List<com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo>
     */
    List<AdapiAdPositionMaterialExposureClickDo> getListByAdPositionMaterialId(@Param("adPositionMaterialId") Long adPositionMaterialId);

    /**
     * @Title: updateByAdPositionMaterialId
     * @Description: ctr调节根据广告位物料id更新对应的广告位物料曝光点击关系
     * @param adapiAdPositionMaterialExposureClickDo
     * @return int
     */
    int updateByAdPositionMaterialId(AdapiAdPositionMaterialExposureClickDo adapiAdPositionMaterialExposureClickDo);

}
