/*
 * Inserts exposure-click rows of media ad positions and lists them through selectByExample, whose
 * parameter is typed only as Object.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.AdapiMediaAdPositionExposureClickDo;

import java.util.List;

public interface AdapiMediaAdPositionExposureClickDoMapper {
    int insertSelective(AdapiMediaAdPositionExposureClickDo record);

    /**
     * Callers pass null: every row.
     */
    List<AdapiMediaAdPositionExposureClickDo> selectByExample(Object example);
}
