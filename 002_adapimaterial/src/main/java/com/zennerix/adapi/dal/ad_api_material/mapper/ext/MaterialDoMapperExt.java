package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.MaterialDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.MaterialDo;
import com.zennerix.adapi.facade.model.MaterialDto;
import com.zennerix.adapi.facade.model.MaterialRo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 广告素材表 mapper 映射接口
 */
public interface MaterialDoMapperExt extends MaterialDoMapper {

    /**
     * @param queryDto 广告素材Q表交互类
     * @Title: getList
     * @Description: 获取 广告素材列表 封装类(不带合同信息，主要是封装广告侧关系id)
     * @return java.util.List<com.zennerix.adapi.facade.model.MaterialRo>
     */
    List<MaterialRo> getList(MaterialDto queryDto);

    /**
     * Bulk delete by primary key that returns the number of rows removed. The list is bound under
     * the name "ids", so that name must stay in step with the mapped SQL.
     */
    int deletes(@Param("ids") List<Long> ids);

    /**
     * @param materialDoList 广告素材Do列表
     * @Title: insertBatch
     * @Description: 批量插入
     * @return int
     */
    int insertBatch(@Param("insertRecords") List<MaterialDo> materialDoList);



}
