/*
 * Paged ad-position material query, page 1 of 10 rows unless set; FacadeExample sets only
 * ctrCalcTime and keeps these paging defaults.
 */
package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 广告位素材查询参数: ctrCalcTime is a yyyy-MM-dd day.
 */
@Data
public class AdPositionMaterialDto implements Serializable {

    private int pageNum = 1;

    private int pageSize = 10;

    private String ctrCalcTime;

    private Long mediaAdPositionId;
}
