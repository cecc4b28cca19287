/*
 * Carries the editable attributes of a media ad position. It shares names and descriptions with
 * MediaAdPositionRo but leaves out that class's material count, click-through figures and material
 * type, and it extends BaseModel instead. Every accessor only stores or returns its field, with no
 * validation or defaulting, so any field may be null.
 */
package com.zennerix.adapi.model.dto;

import com.zennerix.adapi.model.BaseModel;

import io.swagger.annotations.ApiModelProperty;

/**
 * 媒体位
 */
public class MediaAdPositionEditDto extends BaseModel {
    @ApiModelProperty("id")
    private Long id;
    /**
     * Stored exactly as given: nothing here joins or checks the app id and entrance id that the
     * description names.
     */
    @ApiModelProperty("广告位id(appId+app_entrance_id)")
    private String adPositionId;
    @ApiModelProperty("app名称")
    private String appName;
    @ApiModelProperty("广告位名称")
    private String adPositionName;
    @ApiModelProperty("广告位图片素材尺寸")
    private String imageSize;
    @ApiModelProperty("媒体类型")
    private String mediaType;
    @ApiModelProperty("媒体分类")
    private String mediaClass;
    @ApiModelProperty("媒体子分类")
    private String mediaChildClass;
    @ApiModelProperty("广告位类型")
    private String positionType;
    /**
     * Has no Swagger description, unlike the other fields, and its Integer type lets it stay null
     * when the caller omits it.
     */
    private Integer dockingMethod;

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
}
