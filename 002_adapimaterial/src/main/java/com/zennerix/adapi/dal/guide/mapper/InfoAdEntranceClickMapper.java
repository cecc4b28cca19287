/*
 * Inserts one InfoAdEntranceClick row of daily entrance counts.
 */
package com.zennerix.adapi.dal.guide.mapper;

import com.zennerix.adapi.dal.guide.model.InfoAdEntranceClick;

public interface InfoAdEntranceClickMapper {
    int insertSelective(InfoAdEntranceClick record);
}
