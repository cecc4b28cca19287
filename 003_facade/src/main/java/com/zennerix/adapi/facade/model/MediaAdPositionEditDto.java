/*
 * Carries the editable properties of a media ad position as a plain mutable bean, with one getter
 * and one setter per field and a reflective toString. Each setter stores its argument as given
 * with no checks, so any field may be left or set to null.
 */
package com.zennerix.adapi.facade.model;

import io.swagger.annotations.ApiModelProperty;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MediaAdPositionEditDto {

    /**
     * Held as a boxed Long, so a request that omits the id leaves it null rather than 0.
     */
    @ApiModelProperty(value = "id")
    private Long id;

    @ApiModelProperty(value = "广告位id(appId+app_entrance_id)")
    private String adPositionId;

    @ApiModelProperty(value = "app名称")
    private String appName;

    @ApiModelProperty(value = "广告位名称")
    private String adPositionName;

    @ApiModelProperty(value = "广告位图片素材尺寸")
    private String imageSize;

    @ApiModelProperty(value = "媒体类型")
    private String mediaType;

    @ApiModelProperty(value = "媒体分类")
    private String mediaClass;

    @ApiModelProperty(value = "媒体子分类")
    private String mediaChildClass;

    @ApiModelProperty(value = "广告位类型")
    private String positionType;
    // 对接方式
    private Integer dockingMethod;
    // 素材类型
    private String materialType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAdPositionName() {
        return adPositionName;
    }

    public void setAdPositionName(String adPositionName) {
        this.adPositionName = adPositionName;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaClass() {
        return mediaClass;
    }

    public void setMediaClass(String mediaClass) {
        this.mediaClass = mediaClass;
    }

    public String getMediaChildClass() {
        return mediaChildClass;
    }

    public void setMediaChildClass(String mediaChildClass) {
        this.mediaChildClass = mediaChildClass;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    public Integer getDockingMethod() {
        return dockingMethod;
    }

    public void setDockingMethod(Integer dockingMethod) {
        this.dockingMethod = dockingMethod;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    /**
     * Reads every non-static, non-transient field by reflection, so fields added later appear
     * without changing this method. Output is prefixed with the simple class name and shows nulls
     * as <null>, for example MediaAdPositionEditDto[id=1,adPositionId=...,materialType=<null>].
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
