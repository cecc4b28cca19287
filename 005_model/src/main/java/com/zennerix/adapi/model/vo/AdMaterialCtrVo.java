/*
 * Holds click-through statistics for one ad material on one media ad position. It keeps click and
 * exposure counts with a stored ratio for the whole lifetime and for five-minute, two-hour and
 * twenty-four-hour windows, plus a status, a calculation cycle and the image URL. Every accessor
 * only reads or writes its field, and no ratio is computed from the counts here. A caller that
 * changes counts must also set the matching ratio itself.
 */
package com.zennerix.adapi.model.vo;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

@ApiModel(description = "广告素材ctr对象")
public class AdMaterialCtrVo implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Lifetime counts that go with ctr; ctr is not recomputed when these change.
     */
    private long totalClicknum = 0L;

    private long totalExposurenum = 0L;

    /**
     * Starts at 0.9, while every windowed ratio starts at 0, so a new instance reports 0.9 as its
     * overall ratio until setCtr is called.
     */
    private double ctr = 0.9d;

    /**
     * The five-minute window has only current counts, with no previous-period pair like the
     * two-hour and twenty-four-hour windows.
     */
    private long fiveMinutesClicknum = 0L;

    private long fiveMinutesExposurenum = 0L;

    private double fiveMinutesCtr = 0d;

    private long towHoursClicknum = 0L;

    private long towHoursExposurenum = 0L;

    /**
     * Counts of the preceding two-hour period, kept apart from the current counts above; nothing
     * in this class merges them.
     */
    private long towHoursClicknumOfLast = 0L;

    private long towHoursExposurenumOfLast = 0L;

    private double towHoursCtr = 0d;

    private long twentyFourHoursClicknum = 0L;

    private long twentyFourHoursExposurenum = 0L;

    /**
     * Counts of the preceding twenty-four-hour period, held separately in the same way as the
     * two-hour ones.
     */
    private long twentyFourHoursClicknumOfLast = 0L;

    private long twentyFourHoursExposurenumOfLast = 0L;

    private double twentyFourHoursCtr = 0d;

    /**
     * Boxed, so it is null until set, unlike the primitive counts, which default to 0.
     */
    private Integer status;

    /**
     * Defaults to 0 and, like the other fields, is only stored here.
     */
    private long calcCycle = 0L;

    //广告素材id
    private Long adPositionMaterialId;

    //媒体广告位id
    private Long mediaAdPositionId;

    private String imgUrl;


    public long getTotalClicknum() {
        return totalClicknum;
    }

    public void setTotalClicknum(long totalClicknum) {
        this.totalClicknum = totalClicknum;
    }

    public long getTotalExposurenum() {
        return totalExposurenum;
    }

    public void setTotalExposurenum(long totalExposurenum) {
        this.totalExposurenum = totalExposurenum;
    }

    public double getCtr() {
        return ctr;
    }

    /**
     * Stores any double without a range check, so values above 1, negative values or NaN pass
     * through unchanged.
     */
    public void setCtr(double ctr) {
        this.ctr = ctr;
    }

    public long getFiveMinutesClicknum() {
        return fiveMinutesClicknum;
    }

    public void setFiveMinutesClicknum(long fiveMinutesClicknum) {
        this.fiveMinutesClicknum = fiveMinutesClicknum;
    }

    public long getFiveMinutesExposurenum() {
        return fiveMinutesExposurenum;
    }

    public void setFiveMinutesExposurenum(long fiveMinutesExposurenum) {
        this.fiveMinutesExposurenum = fiveMinutesExposurenum;
    }

    public double getFiveMinutesCtr() {
        return fiveMinutesCtr;
    }

    public void setFiveMinutesCtr(double fiveMinutesCtr) {
        this.fiveMinutesCtr = fiveMinutesCtr;
    }

    public long getTowHoursClicknum() {
        return towHoursClicknum;
    }

    public void setTowHoursClicknum(long towHoursClicknum) {
        this.towHoursClicknum = towHoursClicknum;
    }

    public long getTowHoursExposurenum() {
        return towHoursExposurenum;
    }

    public void setTowHoursExposurenum(long towHoursExposurenum) {
        this.towHoursExposurenum = towHoursExposurenum;
    }

    public long getTowHoursClicknumOfLast() {
        return towHoursClicknumOfLast;
    }

    public void setTowHoursClicknumOfLast(long towHoursClicknumOfLast) {
        this.towHoursClicknumOfLast = towHoursClicknumOfLast;
    }

    public long getTowHoursExposurenumOfLast() {
        return towHoursExposurenumOfLast;
    }

    public void setTowHoursExposurenumOfLast(long towHoursExposurenumOfLast) {
        this.towHoursExposurenumOfLast = towHoursExposurenumOfLast;
    }

    public double getTowHoursCtr() {
        return towHoursCtr;
    }

    public void setTowHoursCtr(double towHoursCtr) {
        this.towHoursCtr = towHoursCtr;
    }

    public long getTwentyFourHoursClicknum() {
        return twentyFourHoursClicknum;
    }

    public void setTwentyFourHoursClicknum(long twentyFourHoursClicknum) {
        this.twentyFourHoursClicknum = twentyFourHoursClicknum;
    }

    public long getTwentyFourHoursExposurenum() {
        return twentyFourHoursExposurenum;
    }

    public void setTwentyFourHoursExposurenum(long twentyFourHoursExposurenum) {
        this.twentyFourHoursExposurenum = twentyFourHoursExposurenum;
    }

    public long getTwentyFourHoursClicknumOfLast() {
        return twentyFourHoursClicknumOfLast;
    }

    public void setTwentyFourHoursClicknumOfLast(long twentyFourHoursClicknumOfLast) {
        this.twentyFourHoursClicknumOfLast = twentyFourHoursClicknumOfLast;
    }

    public long getTwentyFourHoursExposurenumOfLast() {
        return twentyFourHoursExposurenumOfLast;
    }

    public void setTwentyFourHoursExposurenumOfLast(long twentyFourHoursExposurenumOfLast) {
        this.twentyFourHoursExposurenumOfLast = twentyFourHoursExposurenumOfLast;
    }

    public double getTwentyFourHoursCtr() {
        return twentyFourHoursCtr;
    }

    public void setTwentyFourHoursCtr(double twentyFourHoursCtr) {
        this.twentyFourHoursCtr = twentyFourHoursCtr;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public long getCalcCycle() {
        return calcCycle;
    }

    public void setCalcCycle(long calcCycle) {
        this.calcCycle = calcCycle;
    }

    public Long getAdPositionMaterialId() {
        return adPositionMaterialId;
    }

    public void setAdPositionMaterialId(Long adPositionMaterialId) {
        this.adPositionMaterialId = adPositionMaterialId;
    }

    public Long getMediaAdPositionId() {
        return mediaAdPositionId;
    }

    public void setMediaAdPositionId(Long mediaAdPositionId) {
        this.mediaAdPositionId = mediaAdPositionId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Stores null and '|'-joined values unchanged, unlike the splitting setter in AdMaterialApiVo.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
