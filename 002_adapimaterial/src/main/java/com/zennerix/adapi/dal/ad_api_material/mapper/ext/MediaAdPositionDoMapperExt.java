/*
 * MyBatis mapper for media ad position records that extends BaseMapper with click-through-rate
 * report queries, bulk deletion, id-range reads and lookups of position ids and sizes.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper.ext;

import com.zennerix.adapi.dal.ad_api_material.base.BaseMapper;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.facade.model.MediaAdPositionDto;
import com.zennerix.adapi.facade.model.MediaAdPositionRo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface MediaAdPositionDoMapperExt extends BaseMapper<MediaAdPositionDo> {

    List<MediaAdPositionRo> getHistoryCtrInfo(MediaAdPositionDto mediaAdPositionDto);

    List<MediaAdPositionRo> getTodayCtrInfo(MediaAdPositionDto mediaAdPositionDto);

    int deletes(@Param("ids") List<Long> ids);

    int updateByAdPositionId(MediaAdPositionDo mediaAdPositionDo);

    /**
     * The statement is declared inline and yields null when no row has the given id.
     */
    @Select("select ad_position_id from media_ad_position where id=#{id}")
    String queryAdPositionIdById(@Param("id") Long id);

    String queryAdPositionIdByAdMaterialId(@Param("adPositionMaterialId") Long adPositionMaterialId);

    Boolean updateHistoryCtrByAdId(@Param("adId")Long adId);

    /**
     * Both bounds reach the statement as startId and endId, so callers can read the table one id
     * block at a time.
     */
    List<MediaAdPositionDo> selectByBlockId(@Param("startId")long startId, @Param("endId")long endId);

    Long selectValidLastId();

    List<MediaAdPositionDo> querySizesByAdPositionIds(@Param("adPositionIds") List<String> adPositionIds);

    int batchUpdateMaterialType(@Param("positionId") String positionId,@Param("materialType") String materialType);

}
