/*
 * Row of a media ad position: a String adPositionId beside the Long id, app and position names,
 * image size, media classes, type codes, material count and historyCtr, with creation and update
 * times.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import java.util.Date;

import lombok.Data;

/**
 * 媒体广告位
 */
@Data
public class MediaAdPositionDo {

    private Long id;

    private String adPositionId;

    private String appName;

    private String adPositionName;

    private String imageSize;

    private String mediaType;

    private String mediaClass;

    private String mediaChildClass;

    private String positionType;

    private Integer dockingMethod;

    private String materialType;

    private Integer materialNum;

    private Double historyCtr;

    private Date created;

    private Date updated;
}
