/*
 * Declares the insert, select, update, delete and count operations for
 * AdapiAdPositionMaterialCtrDo rows. Each row is reached either by its Long primary key or by the
 * conditions carried in an example object. MyBatis supplies the implementation at runtime, binding
 * each method to the mapped statement with the same name.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AdapiAdPositionMaterialCtrDoMapper {
    long countByExample(AdapiAdPositionMaterialCtrDoExample example);

    int deleteByExample(AdapiAdPositionMaterialCtrDoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AdapiAdPositionMaterialCtrDo record);

    int insertSelective(AdapiAdPositionMaterialCtrDo record);

    List<AdapiAdPositionMaterialCtrDo> selectByExample(AdapiAdPositionMaterialCtrDoExample example);

    AdapiAdPositionMaterialCtrDo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AdapiAdPositionMaterialCtrDo record, @Param("example") AdapiAdPositionMaterialCtrDoExample example);

    int updateByExample(@Param("record") AdapiAdPositionMaterialCtrDo record, @Param("example") AdapiAdPositionMaterialCtrDoExample example);

    int updateByPrimaryKeySelective(AdapiAdPositionMaterialCtrDo record);

    int updateByPrimaryKey(AdapiAdPositionMaterialCtrDo record);
}
