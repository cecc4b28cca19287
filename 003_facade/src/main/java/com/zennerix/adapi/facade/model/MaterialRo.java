/*
 * A material as returned: imgUrl and size strings beside an images list of ImageDto; created is a
 * Date, whereas AdPositionMaterialRo has a createDate string.
 */
package com.zennerix.adapi.facade.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 素材
 */
@Data
public class MaterialRo implements Serializable {

    private Long id;

    private String name;

    private String title;

    private String introduction;

    private String materialType;

    private String imgUrl;

    private String size;

    private List<ImageDto> images;

    private Date created;
}
