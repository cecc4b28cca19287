package com.zennerix.adapi.model.bo;

import lombok.Data;

/**
 * Clicks and exposures of an earlier period, which the rises are measured against.
 */
@Data
public class LastCtrInfoBo {

    private Long totalClicknum;

    private Long totalExposurenum;
}
