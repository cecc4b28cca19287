package com.zennerix.adapi.model.bo;

import com.zennerix.adapi.facade.model.BaseRiseCtrBo;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 广告位素材, with its material's title and introduction and its clicks, exposures and CTR
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AdPositionMaterialBo extends BaseRiseCtrBo {

    private Long id;

    private Long mediaAdPositionId;

    private Long materialId;

    private String name;

    private String imgUrl;

    private String size;

    private Integer status;

    private Double historyCtr;

    private String title;

    private String introduction;

    private Date created;
}
