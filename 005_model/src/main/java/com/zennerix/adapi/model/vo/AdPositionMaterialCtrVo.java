/*
 * Pairs an ad position material id with its total click and exposure counts; no ratio is derived
 * here.
 */
package com.zennerix.adapi.model.vo;

public class AdPositionMaterialCtrVo {

    /**
     * All three fields are primitive longs, so an unset value reads as 0 and never as null.
     */
    private long adPositionMaterialId;

    private long totalClicknum;

    private long totalExposurenum;

    public long getAdPositionMaterialId() {
        return adPositionMaterialId;
    }

    public void setAdPositionMaterialId(long adPositionMaterialId) {
        this.adPositionMaterialId = adPositionMaterialId;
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
