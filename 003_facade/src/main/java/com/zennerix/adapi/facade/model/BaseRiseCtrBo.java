package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Clicks, exposures and their CTR, with the rises against an earlier period.
 */
@Data
public class BaseRiseCtrBo implements Serializable {

    private Long clicknum;

    private Long exposurenum;

    private Double ctr;

    private Double clicknumRise;

    private Double exposurenumRise;

    private Double ctrRise;
}
