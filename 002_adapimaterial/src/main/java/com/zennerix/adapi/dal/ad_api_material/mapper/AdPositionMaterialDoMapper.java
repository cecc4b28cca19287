/*
 * Stores and loads ad-position materials: an insert, a lookup by a Long primary key, and a full
 * update by key.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialDo;

public interface AdPositionMaterialDoMapper {
    int insertSelective(AdPositionMaterialDo record);

    AdPositionMaterialDo selectByPrimaryKey(Long id);

    int updateByPrimaryKey(AdPositionMaterialDo record);
}
