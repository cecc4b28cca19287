package com.zennerix.adapi.dal.ad_api_material.model;

import java.util.Date;

import lombok.Data;

/**
 * 广告位素材: a material linked to a media ad position; status 0 停用 1 启用 2删除
 */
@Data
public class AdPositionMaterialDo {

    private Long id;

    private Long mediaAdPositionId;

    private Long materialId;

    private String name;

    private String imgUrl;

    private String size;

    private Integer status;

    private Double historyCtr;

    private Date created;

    private Date updated;
}
