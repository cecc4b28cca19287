/*
 * Writes AdPositionMaterialCtrDo rows: one insert and two updates by primary key, one selective
 * and one full; it has no reads.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialCtrDo;

public interface AdPositionMaterialCtrDoMapper {
    int insertSelective(AdPositionMaterialCtrDo record);

    int updateByPrimaryKeySelective(AdPositionMaterialCtrDo record);

    int updateByPrimaryKey(AdPositionMaterialCtrDo record);
}
