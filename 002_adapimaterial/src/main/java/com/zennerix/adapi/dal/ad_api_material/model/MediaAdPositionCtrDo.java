/*
 * Stored through MediaAdPositionCtrDoMapper.insertSelective, one row per media ad position and
 * day; the day is text, not a Date.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import lombok.Data;

/**
 * 媒体广告位每日点击率 (dateTime yyyy-MM-dd)
 */
@Data
public class MediaAdPositionCtrDo {

    private Long id;

    private Long mediaAdPositionId;

    private Long clicknum;

    private Long exposurenum;

    private Double ctr;

    private String dateTime;
}
