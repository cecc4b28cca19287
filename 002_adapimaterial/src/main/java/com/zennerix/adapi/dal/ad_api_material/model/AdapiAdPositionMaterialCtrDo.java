/*
 * Plain data holder for one CTR-adjustment row that ties a media ad position to an ad-position
 * material. It carries click and exposure counts over several windows (five minutes, two hours,
 * twenty-four hours, and totals) and a stored CTR per window. For the two-hour and
 * twenty-four-hour spans it also keeps the previous window's counts, and it adds status, an image
 * URL and timestamps. Values are only stored and returned, and nothing here works out a CTR from
 * the counts. Only the image URL setter changes its input, by trimming it.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import java.util.Date;

/**
 * Every field is a boxed type, so an unset value reads as null, and unboxing a getter result
 * without a null check throws NullPointerException.
 */
public class AdapiAdPositionMaterialCtrDo {
    private Long id;

    /**
     * 媒体广告位id
     */
    private Long mediaAdPositionId;

    /**
     * 广告位对应广告位物料id
     */
    private Long adPositionMaterialId;

    /**
     * 更新频次
     */
    private Long calcCycle;

    /**
     * 点击率
     */
    private Double ctr;

    /**
     * 5分钟click num
     */
    private Long fiveMinutesClicknum;

    /**
     * 5分钟Exposure num
     */
    private Long fiveMinutesExposurenum;

    /**
     * 5分钟点击率
     */
    private Double fiveMinutesCtr;

    /**
     * 前2小时click num
     */
    private Long towHoursClicknumLast;

    /**
     * 前2小时Exposure num
     */
    private Long towHoursExposurenumLast;

    /**
     * 2小时click num
     */
    private Long towHoursClicknum;

    /**
     * 2小时Exposure num
     */
    private Long towHoursExposurenum;

    /**
     * 2小时点击率
     */
    private Double towHoursCtr;

    /**
     * 前24小时点击量
     */
    private Long twentyFourHoursClicknumLast;

    /**
     * 24小时点击量
     */
    private Long twentyFourHoursClicknum;

    /**
     * 24小时展现量
     */
    private Long twentyFourHoursExposurenum;

    /**
     * 前24小时展现量
     */
    private Long twentyFourHoursExposurenumLast;

    /**
     * 24小时点击率
     */
    private Double twentyFourHoursCtr;

    /**
     * 总点击量
     */
    private Long totalClicknum;

    /**
     * 总展现量
     */
    private Long totalExposurenum;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 图片url
     */
    private String imgUrl;

    /**
     * 是否删除: null-未删除 ，时间-删除时间
     */
    private Date deleted;

    /**
     * 创建时间
     */
    private Date created;

    /**
     * 更新时间
     */
    private Date updated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * mediaAdPositionId together with adPositionMaterialId is the pair by which the Ext mapper's
     * list, update and delete statements pick rows, so both must be set before the update call.
     */
    public Long getMediaAdPositionId() {
        return mediaAdPositionId;
    }

    public void setMediaAdPositionId(Long mediaAdPositionId) {
        this.mediaAdPositionId = mediaAdPositionId;
    }

    public Long getAdPositionMaterialId() {
        return adPositionMaterialId;
    }

    public void setAdPositionMaterialId(Long adPositionMaterialId) {
        this.adPositionMaterialId = adPositionMaterialId;
    }

    /**
     * No range check is made, so zero, negative and null values are stored as given.
     */
    public Long getCalcCycle() {
        return calcCycle;
    }

    public void setCalcCycle(Long calcCycle) {
        this.calcCycle = calcCycle;
    }

    public Double getCtr() {
        return ctr;
    }

    public void setCtr(Double ctr) {
        this.ctr = ctr;
    }

    public Long getFiveMinutesClicknum() {
        return fiveMinutesClicknum;
    }

    public void setFiveMinutesClicknum(Long fiveMinutesClicknum) {
        this.fiveMinutesClicknum = fiveMinutesClicknum;
    }

    public Long getFiveMinutesExposurenum() {
        return fiveMinutesExposurenum;
    }

    public void setFiveMinutesExposurenum(Long fiveMinutesExposurenum) {
        this.fiveMinutesExposurenum = fiveMinutesExposurenum;
    }

    /**
     * This value is not derived from fiveMinutesClicknum and fiveMinutesExposurenum, so changing
     * those counts leaves it untouched; keep them in step yourself.
     */
    public Double getFiveMinutesCtr() {
        return fiveMinutesCtr;
    }

    public void setFiveMinutesCtr(Double fiveMinutesCtr) {
        this.fiveMinutesCtr = fiveMinutesCtr;
    }

    /**
     * Kept independently of towHoursClicknum: nothing in this class moves the current count into
     * this field, so the caller must roll the window over.
     */
    public Long getTowHoursClicknumLast() {
        return towHoursClicknumLast;
    }

    public void setTowHoursClicknumLast(Long towHoursClicknumLast) {
        this.towHoursClicknumLast = towHoursClicknumLast;
    }

    public Long getTowHoursExposurenumLast() {
        return towHoursExposurenumLast;
    }

    public void setTowHoursExposurenumLast(Long towHoursExposurenumLast) {
        this.towHoursExposurenumLast = towHoursExposurenumLast;
    }

    public Long getTowHoursClicknum() {
        return towHoursClicknum;
    }

    public void setTowHoursClicknum(Long towHoursClicknum) {
        this.towHoursClicknum = towHoursClicknum;
    }

    public Long getTowHoursExposurenum() {
        return towHoursExposurenum;
    }

    public void setTowHoursExposurenum(Long towHoursExposurenum) {
        this.towHoursExposurenum = towHoursExposurenum;
    }

    public Double getTowHoursCtr() {
        return towHoursCtr;
    }

    public void setTowHoursCtr(Double towHoursCtr) {
        this.towHoursCtr = towHoursCtr;
    }

    public Long getTwentyFourHoursClicknumLast() {
        return twentyFourHoursClicknumLast;
    }

    public void setTwentyFourHoursClicknumLast(Long twentyFourHoursClicknumLast) {
        this.twentyFourHoursClicknumLast = twentyFourHoursClicknumLast;
    }

    public Long getTwentyFourHoursClicknum() {
        return twentyFourHoursClicknum;
    }

    public void setTwentyFourHoursClicknum(Long twentyFourHoursClicknum) {
        this.twentyFourHoursClicknum = twentyFourHoursClicknum;
    }

    public Long getTwentyFourHoursExposurenum() {
        return twentyFourHoursExposurenum;
    }

    public void setTwentyFourHoursExposurenum(Long twentyFourHoursExposurenum) {
        this.twentyFourHoursExposurenum = twentyFourHoursExposurenum;
    }

    public Long getTwentyFourHoursExposurenumLast() {
        return twentyFourHoursExposurenumLast;
    }

    public void setTwentyFourHoursExposurenumLast(Long twentyFourHoursExposurenumLast) {
        this.twentyFourHoursExposurenumLast = twentyFourHoursExposurenumLast;
    }

    /**
     * Holds exactly what was last set, including null, with no check that it matches the
     * twenty-four-hour counts.
     */
    public Double getTwentyFourHoursCtr() {
        return twentyFourHoursCtr;
    }

    public void setTwentyFourHoursCtr(Double twentyFourHoursCtr) {
        this.twentyFourHoursCtr = twentyFourHoursCtr;
    }

    /**
     * The totals are separate from the windowed counts, so setting a window count does not raise
     * them.
     */
    public Long getTotalClicknum() {
        return totalClicknum;
    }

    public void setTotalClicknum(Long totalClicknum) {
        this.totalClicknum = totalClicknum;
    }

    public Long getTotalExposurenum() {
        return totalExposurenum;
    }

    public void setTotalExposurenum(Long totalExposurenum) {
        this.totalExposurenum = totalExposurenum;
    }

    /**
     * No allowed values are enforced here; any Integer, null included, is stored.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Leading and trailing whitespace is trimmed, so " a.png " is stored as "a.png", a blank
     * string becomes empty, and null stays null.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl == null ? null : imgUrl.trim();
    }

    /**
     * Deletion is recorded as a timestamp rather than a flag, so a row is restored by setting this
     * back to null.
     */
    public Date getDeleted() {
        return deleted;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    /**
     * This class never sets updated by itself, even when another setter runs.
     */
    public void setUpdated(Date updated) {
        this.updated = updated;
    }
}
