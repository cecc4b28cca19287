package com.zennerix.adapi.dal.ad_api_material.model;

import java.util.Date;

import lombok.Data;

/**
 * 素材: its images as '|'-joined URLs and sizes
 */
@Data
public class MaterialDo {

    private Long id;

    private String name;

    private String title;

    private String introduction;

    private String materialType;

    private String imgUrl;

    private String size;

    private Date created;

    private Date updated;
}
