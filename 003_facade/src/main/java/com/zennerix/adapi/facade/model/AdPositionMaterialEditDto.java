/*
 * Edit parameters of ad-position materials: single fields (materialId, imgUrl) sit beside list
 * fields (materialIds, imgUrls, images), together with status, name and the texts of a material.
 */
package com.zennerix.adapi.facade.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 广告位素材编辑参数
 */
@Data
public class AdPositionMaterialEditDto implements Serializable {

    private Long id;

    private Long mediaAdPositionId;

    private Long materialId;

    private List<Long> materialIds;

    private String name;

    private String title;

    private String introduction;

    private String materialType;

    private String imgUrl;

    private List<String> imgUrls;

    private String size;

    private Integer status;

    private List<ImageDto> images;
}
