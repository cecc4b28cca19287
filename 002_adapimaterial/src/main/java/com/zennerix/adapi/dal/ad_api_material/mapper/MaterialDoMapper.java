/*
 * Material rows: an insert, a lookup by a Long primary key, and updates by key, either selective
 * or full.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.MaterialDo;

public interface MaterialDoMapper {
    int insertSelective(MaterialDo record);

    MaterialDo selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(MaterialDo record);

    int updateByPrimaryKey(MaterialDo record);
}
