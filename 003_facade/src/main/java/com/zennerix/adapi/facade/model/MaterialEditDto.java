package com.zennerix.adapi.facade.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 素材编辑参数: images for add and update, imgUrls with sizes for addBatch.
 */
@Data
public class MaterialEditDto implements Serializable {

    private Long id;

    private String name;

    private String title;

    private String introduction;

    private String materialType;

    private List<ImageDto> images;

    private List<String> imgUrls;

    private List<String> sizes;
}
