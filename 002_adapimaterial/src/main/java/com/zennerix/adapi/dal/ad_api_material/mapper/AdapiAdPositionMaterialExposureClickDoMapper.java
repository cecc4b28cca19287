/*
 * Declares the data-access operations for AdapiAdPositionMaterialExposureClickDo rows, in the same
 * shape as the other mappers here: lookups and writes by Long primary key or by an example
 * object's conditions. No method has a body; MyBatis builds a proxy that runs the mapped statement
 * matching each method name.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AdapiAdPositionMaterialExposureClickDoMapper {
    /**
     * Returns the number of matching rows as a long, while the write methods return the
     * affected-row count as an int.
     */
    long countByExample(AdapiAdPositionMaterialExposureClickDoExample example);

    int deleteByExample(AdapiAdPositionMaterialExposureClickDoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(AdapiAdPositionMaterialExposureClickDo record);

    int insertSelective(AdapiAdPositionMaterialExposureClickDo record);

    List<AdapiAdPositionMaterialExposureClickDo> selectByExample(AdapiAdPositionMaterialExposureClickDoExample example);

    AdapiAdPositionMaterialExposureClickDo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") AdapiAdPositionMaterialExposureClickDo record, @Param("example") AdapiAdPositionMaterialExposureClickDoExample example);

    int updateByExample(@Param("record") AdapiAdPositionMaterialExposureClickDo record, @Param("example") AdapiAdPositionMaterialExposureClickDoExample example);

    int updateByPrimaryKeySelective(AdapiAdPositionMaterialExposureClickDo record);

    int updateByPrimaryKey(AdapiAdPositionMaterialExposureClickDo record);
}
