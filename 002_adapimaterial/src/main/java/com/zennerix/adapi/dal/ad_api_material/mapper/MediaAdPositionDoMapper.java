/*
 * Declares the data-access operations for MediaAdPositionDo rows, which are selected, counted,
 * updated or deleted by Long primary key or by an example object's conditions. MyBatis provides
 * the implementation from mapped statements named after each method.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MediaAdPositionDoMapper {
    long countByExample(MediaAdPositionDoExample example);

    int deleteByExample(MediaAdPositionDoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(MediaAdPositionDo record);

    int insertSelective(MediaAdPositionDo record);

    List<MediaAdPositionDo> selectByExample(MediaAdPositionDoExample example);

    MediaAdPositionDo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") MediaAdPositionDo record, @Param("example") MediaAdPositionDoExample example);

    int updateByExample(@Param("record") MediaAdPositionDo record, @Param("example") MediaAdPositionDoExample example);

    int updateByPrimaryKeySelective(MediaAdPositionDo record);

    int updateByPrimaryKey(MediaAdPositionDo record);
}
