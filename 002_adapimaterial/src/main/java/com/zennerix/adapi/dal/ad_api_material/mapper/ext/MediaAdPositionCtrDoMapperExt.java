package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.MediaAdPositionCtrDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionCtrDo;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;

import org.apache.ibatis.annotations.Param;

/**
 * Like the sibling Ext mappers, this one extends its base mapper, so insertSelective is available
 * beside the methods declared here.
 */
public interface MediaAdPositionCtrDoMapperExt extends MediaAdPositionCtrDoMapper {
    /**
     * @Title: sumCtrInfoInDateByPositionId
     * @Description: 根据对应媒体广告位id和对应日期，汇总对应时间段内对应媒体广告位的eCPM、点击量、曝光量、点击率、点击量上涨幅度、
     *                   曝光量上涨幅度、点击率上涨幅度
     * @param mediaAdPositionId
     * @param startCtrDate
     * @param endCtrDate
     * @return LastCtrInfoBo
     */
    LastCtrInfoBo sumCtrInfoInDateByPositionId(@Param("mediaAdPositionId") Long mediaAdPositionId, @Param(
            "startCtrDate") String startCtrDate, @Param("endCtrDate") String endCtrDate);


    /**
     * 查询对应物料指定时间的点击率，历史ctr
     *
     * @param adMaterialId
     * @param date
     * @return
     */
    MediaAdPositionCtrDo findByAdMaterialIdAndDate(@Param("adMaterialId") Long adMaterialId, @Param("date") String date);

    /**
     * 根据指定日期，更新当天点击率信息
     * @param adId
     * @param date
     * @return
     */
    Boolean updateCtrInfoByMaterial(@Param("adId") Long adId, @Param("date") String date);

    /**
     * Dates are passed as strings, so the format must match the one given to
     * insertCtrInfoByMaterial and updateCtrInfoByMaterial for the same record.
     */
    Boolean isExistByAdIdAndDate(@Param("adId") Long adId, @Param("date") String date);

    Boolean insertCtrInfoByMaterial(@Param("adId") Long adId, @Param("date") String date);
}
