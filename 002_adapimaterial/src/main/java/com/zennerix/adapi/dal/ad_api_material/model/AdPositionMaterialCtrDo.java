/*
 * Plain data holder for one dated statistics row of an ad-position material: clicks, exposures,
 * CTR, their rises, a string record date and manual click and exposure offsets. It has only
 * getters and setters, so nothing here keeps clicknum, exposurenum and ctr consistent; whoever
 * fills it must do that.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import java.util.Date;

/**
 * Every field is a boxed type, so unset values read as null rather than zero, and unboxing a
 * getter result without a check throws NullPointerException.
 */
public class AdPositionMaterialCtrDo {
    private Long id;
    /**
     * 广告位物料id
     */
    private Long adPositionMaterialId;
    /**
     * 点击数
     */
    private Long clicknum;
    /**
     * 曝光数
     */
    private Long exposurenum;
    /**
     * 点击率
     */
    private Double ctr;

    /**
     * The rise fields are Double while the counts are Long, so a rise need not be a whole number.
     */
    private Double exposurenumRise;

    private Double clicknumRise;

    private Double ctrRise;


    /**
     * 记录日期
     */
    private String dateTime;


    private Date created;

    /**
     * The manual offsets sit apart from clicknum and exposurenum, and no accessor here adds them
     * into those counts.
     */
    private Long manualClickOffset;
    private Long manualExposureOffset;

    public Double getExposurenumRise() {
        return exposurenumRise;
    }

    public void setExposurenumRise(Double exposurenumRise) {
        this.exposurenumRise = exposurenumRise;
    }

    public Double getClicknumRise() {
        return clicknumRise;
    }

    public void setClicknumRise(Double clicknumRise) {
        this.clicknumRise = clicknumRise;
    }

    public Double getCtrRise() {
        return ctrRise;
    }

    public void setCtrRise(Double ctrRise) {
        this.ctrRise = ctrRise;
    }

    public Long getManualClickOffset() {
        return manualClickOffset;
    }

    public void setManualClickOffset(Long manualClickOffset) {
        this.manualClickOffset = manualClickOffset;
    }

    public Long getManualExposureOffset() {
        return manualExposureOffset;
    }

    public void setManualExposureOffset(Long manualExposureOffset) {
        this.manualExposureOffset = manualExposureOffset;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAdPositionMaterialId() {
        return adPositionMaterialId;
    }

    public void setAdPositionMaterialId(Long adPositionMaterialId) {
        this.adPositionMaterialId = adPositionMaterialId;
    }

    public Long getClicknum() {
        return clicknum;
    }

    public void setClicknum(Long clicknum) {
        this.clicknum = clicknum;
    }

    public Long getExposurenum() {
        return exposurenum;
    }

    public void setExposurenum(Long exposurenum) {
        this.exposurenum = exposurenum;
    }

    public Double getCtr() {
        return ctr;
    }

    public void setCtr(Double ctr) {
        this.ctr = ctr;
    }

    /**
     * The date is kept as a String with no parsing or format check, so it must be written in the
     * form the queries compare against.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
