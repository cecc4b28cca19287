/*
 * The same shape per media ad position: Long click and exposure counts and a Double CTR;
 * AdapiMediaAdPositionExposureClickDoMapper returns these rows.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import lombok.Data;

/**
 * 媒体广告位当天曝光点击
 */
@Data
public class AdapiMediaAdPositionExposureClickDo {

    private Long id;

    private Long mediaAdPositionId;

    private Long mediaAdPositionClicknum;

    private Long mediaAdPositionExposurenum;

    private Double mediaAdPositionCtr;
}
