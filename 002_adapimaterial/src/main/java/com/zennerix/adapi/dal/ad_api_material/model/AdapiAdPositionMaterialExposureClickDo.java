/*
 * Click and exposure counts of one ad-position material, each a Long, beside a stored Double CTR,
 * keyed by a Long id.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import lombok.Data;

/**
 * 广告位素材当天曝光点击
 */
@Data
public class AdapiAdPositionMaterialExposureClickDo {

    private Long id;

    private Long adPositionMaterialId;

    private Long adPositionMaterialClicknum;

    private Long adPositionMaterialExposurenum;

    private Double adPositionMaterialCtr;
}
