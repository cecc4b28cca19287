/*
 * Pairs a media ad position id with its total click and exposure counts, in the same shape as
 * AdPositionMaterialCtrVo.
 */
package com.zennerix.adapi.model.vo;

public class MediaAdPositionCtrVo {

    /**
     * Primitive, so an unset id reads as 0; unlike AdMaterialCtrVo, this class does not implement
     * Serializable.
     */
    private long mediaAdPositionId;

    private long totalClicknum;

    private long totalExposurenum;

    public long getMediaAdPositionId() {
        return mediaAdPositionId;
    }

    public void setMediaAdPositionId(long mediaAdPositionId) {
        this.mediaAdPositionId = mediaAdPositionId;
    }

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
}
