/*
 * Declares extra MyBatis statements for the CTR-adjustment rows that link a media ad position to
 * an ad-position material. Rows are listed, updated and deleted by that pair of ids. The update
 * takes both ids from the AdapiAdPositionMaterialCtrDo passed in, since the record is its only
 * argument. A single row can also be fetched by material id alone, and its click and exposure
 * offsets changed.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.AdapiAdPositionMaterialCtrDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AdapiAdPositionMaterialCtrDoMapperExt extends AdapiAdPositionMaterialCtrDoMapper {
    /**
     * @Title: getListByMediaAdPositionIdAndAdPositionMaterialId
     * @Description: ctr调节根据媒体广告位id和广告位对应物料id获取对应的广告位物料关系
     * @param mediaAdPositionId
     * @param adPositionMaterialId
     * @return java.util.List<com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDo>
     */
    List<AdapiAdPositionMaterialCtrDo> getListByMediaAdPositionIdAndAdPositionMaterialId(@Param("mediaAdPositionId") Long
                                                                                                 mediaAdPositionId, @Param("adPositionMaterialId") Long adPositionMaterialId);


    /**
     * @Title: updateByMediaAdPositionIdAndAdPositionMaterialId
     * @Description: ctr调节根据广告位id和广告位物料id更新对应的广告位物料关系
     * @param adapiAdPositionMaterialCtrDo
     * @return int
     */
    int updateByMediaAdPositionIdAndAdPositionMaterialId(AdapiAdPositionMaterialCtrDo adapiAdPositionMaterialCtrDo);


    /**
     * @Title: deleteByMediaAdPositionIdAndAdPositionMaterialId
     * @Description: 根据广告位id和广告位物料id删除对应的广告位物料关系
     * @param mediaAdPositionId
     * @param adPositionMaterialId
     * @return int
     */
    int deleteByMediaAdPositionIdAndAdPositionMaterialId(@Param("mediaAdPositionId") Long
                                                                   mediaAdPositionId, @Param("adPositionMaterialId") Long adPositionMaterialId);

    /**
     * @Title: updateCtrInfoOffset
     * @Description: 根据广告位物料id更新广告位物料id对应的点击率的调整数据
     * @param adMaterialId
     * @param clickOffset
     * @param exposureOffset
     * @return java.lang.Boolean
     */
    AdapiAdPositionMaterialCtrDo selectByAdMaterialId(@Param("adMaterialId") Long adMaterialId);

    /**
     * Unlike the other writes here, it finds the row by material id alone rather than by the
     * position pair, and it reports a Boolean instead of a row count.
     */
    Boolean updateCtrInfoOffset(@Param("adMaterialId") Long adMaterialId, @Param("clickOffset") Long clickOffset, @Param("exposureOffset") Long exposureOffset);
}
