/*
 * Paged material query, page 1 of 10 rows unless set, carrying a name and a material type to match
 * on.
 */
package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 素材查询参数
 */
@Data
public class MaterialDto implements Serializable {

    private int pageNum = 1;

    private int pageSize = 10;

    /**
     * 素材名称(模糊匹配)
     */
    private String name;

    private String materialType;
}
