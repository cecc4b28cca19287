/*
 * Daily counts of one appkey and entrance; the property is appkey in lower case here but appKey on
 * InfoAdEntranceBuoy.
 */
package com.zennerix.adapi.dal.guide.model;

import java.util.Date;

import lombok.Data;

/**
 * 资讯流入口每日点击曝光 (dataTime yyyy-MM-dd)
 */
@Data
public class InfoAdEntranceClick {

    private Long id;

    private String appkey;

    private Integer entranceId;

    private String dataTime;

    private Long clicknum;

    private Long exposurenum;

    private Date created;
}
