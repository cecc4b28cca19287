/*
 * Row returned by InfoAdEntranceBuoyMapperExt.getInfoAdEntranceBuoy for an appKey and entranceId:
 * image, size and two titles.
 */
package com.zennerix.adapi.dal.guide.model;

import lombok.Data;

/**
 * 资讯流浮标 of an appKey and entrance
 */
@Data
public class InfoAdEntranceBuoy {

    private Long id;

    private String appKey;

    private Integer entranceId;

    private String img;

    private String size;

    private String mainTitle;

    private String subtitle;
}
