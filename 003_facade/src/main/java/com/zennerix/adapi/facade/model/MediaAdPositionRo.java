/*
 * Holds one media ad position for returning to API callers, with Swagger descriptions on most
 * fields, and inherits a click-through rate from BaseRiseCtrBo through getCtr(). Nearly every
 * accessor simply stores or returns its field. The exception is the percentage text: getCtrPercent
 * builds it from the inherited rate when that rate is set, and otherwise returns whatever was
 * stored through setCtrPercent. Callers can therefore fill either the rate or the ready-made text.
 */
package com.zennerix.adapi.facade.model;

import io.swagger.annotations.ApiModelProperty;

import java.text.NumberFormat;

/**
 * 媒体位
 */
public class MediaAdPositionRo extends BaseRiseCtrBo {
    @ApiModelProperty("id")
    private Long id;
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
    @ApiModelProperty("媒体素材数量")
    private Integer materialNum;
    @ApiModelProperty("点击率百分比")
    private String ctrPercent;
    @ApiModelProperty("广告位类型")
    private String positionType;
    private Double historyCtr;
    private Integer dockingMethod;
    private String materialType;

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public Integer getDockingMethod() {
        return dockingMethod;
    }

    public void setDockingMethod(Integer dockingMethod) {
        this.dockingMethod = dockingMethod;
    }

    public Double getHistoryCtr() {
        return historyCtr;
    }

    public void setHistoryCtr(Double historyCtr) {
        this.historyCtr = historyCtr;
    }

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

    public Integer getMaterialNum() {
        return materialNum;
    }

    public void setMaterialNum(Integer materialNum) {
        this.materialNum = materialNum;
    }

    public String getCtrPercent() {
        // The inherited rate takes priority over the stored ctrPercent. It is formatted with the
        // default locale's percent format, which multiplies by 100, and it keeps at least two
        // decimal places, so a rate of 0.1234 reads "12.34%" in an English locale. The output
        // follows the JVM's default locale, so separators and the percent sign's position can
        // differ between servers.
        if (getCtr() != null){
            NumberFormat nt = NumberFormat.getPercentInstance();
            //设置百分数精确度保留2位小数点
            nt.setMinimumFractionDigits(2);
            return nt.format(getCtr());
        }
        // Reached only when getCtr() returns null, so the text passed to setCtrPercent is what
        // callers see, and it may be null.
        return ctrPercent;
    }

    /**
     * A value set here is hidden whenever the inherited rate is non-null, because the getter
     * formats that rate instead.
     */
    public void setCtrPercent(String ctrPercent) {
        this.ctrPercent = ctrPercent;
    }

    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }
}
