package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 媒体广告位查询参数: the CTR report covers ctrCalcStartTime to ctrCalcEndTime (yyyy-MM-dd).
 */
@Data
public class MediaAdPositionDto implements Serializable {

    private int pageNum = 1;

    private int pageSize = 10;

    private String ctrCalcStartTime;

    private String ctrCalcEndTime;

    private String adPositionId;

    private String appName;

    private String adPositionName;
}
