/*
 * Loads an XunfeiApiConfigDo by an Integer key, not a Long.
 */
package com.zennerix.adapi.dal.ad_api_material.mapper;

import com.zennerix.adapi.dal.ad_api_material.model.XunfeiApiConfigDo;

public interface XunfeiApiConfigDoMapper {
    XunfeiApiConfigDo selectByPrimaryKey(Integer id);
}
