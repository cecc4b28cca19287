/*
 * Inserts one daily click-through row of a media ad position; nothing more.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionCtrDo;

public interface MediaAdPositionCtrDoMapper {
    int insertSelective(MediaAdPositionCtrDo record);
}
