/*
 * Declares extra MyBatis statements for an ad-position material's dated statistics rows, beyond
 * those of the base mapper. One aggregates a material's figures for a date into a LastCtrInfoBo,
 * one fetches a single row by material id and date, and one inserts many rows at once.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.AdPositionMaterialCtrDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialCtrDo;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AdPositionMaterialCtrDoMapperExt extends AdPositionMaterialCtrDoMapper {
    /**
     * @Title: sumCtrInfoByPositionIdAndDate
     * @Description: 根据对应广告位的物料id和对应日期，汇总对应时间段内对应广告位物料的eCPM、点击量、曝光量、点击率、点击量上涨幅度、
     *                   曝光量上涨幅度、点击率上涨幅度
     * @param adPositionMaterialId
     * @param queryDate
     * @return
     */
    LastCtrInfoBo sumCtrInfoByPositionIdAndDate(@Param("adPositionMaterialId") Long adPositionMaterialId, @Param(
            "queryDate") String queryDate);

    /**
    * 查询对应物料指定时间的点击率，历史ctr
    * @param adMaterialId
    * @param date
    * @return
    */
    AdPositionMaterialCtrDo findByAdMaterialIdAndDate(@Param("adMaterialId") Long adMaterialId, @Param("date") String date);

    /**
     * The list is bound under the name records, so the mapped statement must loop over that name.
     */
    int batchInsert(@Param("records") List<AdPositionMaterialCtrDo> records);

}
