/*
 * Result row of an ad-position material, the stored columns plus title, introduction, images and a
 * createDate string; with callSuper = true, equals and hashCode also compare the inherited counts,
 * CTR and rises.
 */
package com.zennerix.adapi.facade.model;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 广告位素材, with its clicks, exposures and CTR of the queried day
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AdPositionMaterialRo extends BaseRiseCtrBo {

    private Long id;

    private Long mediaAdPositionId;

    private Long materialId;

    private String name;

    private String title;

    private String introduction;

    private String imgUrl;

    private String size;

    private Integer status;

    private Double historyCtr;

    private Date created;

    private List<ImageDto> images;

    private String createDate;
}
