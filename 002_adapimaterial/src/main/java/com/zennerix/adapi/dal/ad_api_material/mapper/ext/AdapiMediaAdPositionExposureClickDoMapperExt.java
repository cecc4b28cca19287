package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.AdapiMediaAdPositionExposureClickDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiMediaAdPositionExposureClickDo;
import com.zennerix.adapi.model.vo.MediaAdPositionCtrVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 媒体位展点统计表扩展Mapper接口
 */
public interface AdapiMediaAdPositionExposureClickDoMapperExt extends AdapiMediaAdPositionExposureClickDoMapper{

    /**
     * 根据媒体位id查询信息
     * @param mediaAdPositionId 媒体位id
     */
    List<AdapiMediaAdPositionExposureClickDo> getListByMediaAdPositionId(@Param("mediaAdPositionId") Long mediaAdPositionId);

    /**
     * 批量根据媒体位id查询信息
     * @param mediaAdPositionIds 媒体位id集
     */
    List<MediaAdPositionCtrVo> getListByMediaAdPositionIds(@Param("mediaAdPositionIds") List<Long> mediaAdPositionIds);

    /**
     * 更新
     * @param adapiMediaAdPositionExposureClickDo
     * @return 是否更新成功
     */
    int updateByMediaAdPositionId(AdapiMediaAdPositionExposureClickDo adapiMediaAdPositionExposureClickDo);

    /**
     * 根据媒体位id删除
     */
    int deleteByMediaAdPositionIdAndAdPositionMaterialId(@Param("mediaAdPositionId")Long mediaAdPositionId);
}
