package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.mapper.AdPositionMaterialDoMapper;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialDo;
import com.zennerix.adapi.facade.model.AdPositionMaterialDto;
import com.zennerix.adapi.model.bo.AdPositionMaterialBo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 广告位物料表扩展数据库接口
 */
public interface AdPositionMaterialDoMapperExt extends AdPositionMaterialDoMapper {

    /**
     * 获取 广告位对应的物料 列表（包含历史点击率,可不附带媒体ID）
     *
     * @param dto 查询参数
     * @return 列表
     */
    List<AdPositionMaterialBo> getHistoryMaterialCtr(AdPositionMaterialDto dto);

    /**
     * 获取 广告位对应的物料 列表（包含实时点击率,可不附带媒体ID）
     *
     * @param dto 查询参数
     * @return 列表
     */
    List<AdPositionMaterialBo> getTodayMaterialCtr(AdPositionMaterialDto dto);

    /**
     * 更新广告位物料状态
     * @param id
     * @param status
     * @return
     */
    int updateStatus(@Param("id") Long id, @Param("status") Integer status);

    /**
     * Loads one ad-position material by primary key. With a single-object return type, MyBatis
     * gives null when no row has this id, so callers must check for null before reading fields.
     */
    AdPositionMaterialBo selectInfoById(@Param("id") Long id);
    /**
     * 更新历史点击率
     * @param historyCtr
     * @param id
     * @return
     */
    Boolean updateHistoryCtr(@Param("historyCtr") Double historyCtr,@Param("id") Long id);

    /**
     * 广告位下未删除的物料
     */
    List<AdPositionMaterialDo> selectByAdId(@Param("adId") Long adId);

}
