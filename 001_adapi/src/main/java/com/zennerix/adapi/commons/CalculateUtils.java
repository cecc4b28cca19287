/*
 * Computes ratios rounded half-up as Double values and uses them to fill click-through rate and
 * period-over-period growth fields. The material overload copies properties into a BaseRiseCtrBo,
 * runs the shared calculation, then copies the six result fields back. main runs it with a zero
 * previous period.
 */
package com.zennerix.adapi.commons;

import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialCtrDo;
import com.zennerix.adapi.facade.model.BaseRiseCtrBo;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.springframework.beans.BeanUtils;

public class CalculateUtils {

    /**
     * Defaults to four decimal places; for example, 1 / 3 gives 0.3333.
     */
    public static Double divide(Long a, Long b) {
        return divide(a, b, 4);
    }

    /**
     * Returns null instead of throwing when either value is missing or the divisor is zero, so
     * callers get an absent ratio. The division is done in double before rounding half-up to
     * scale.
     */
    public static Double divide(Long a, Long b, int scale) {
        if (a == null || b == null || b == 0) {
            return null;
        }
        return new BigDecimal(a * 1.0 / b).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * ctr is always set from the current counts, but the rise fields are set only when a previous
     * period is given. Example: 10 clicks and 100 exposures against a previous 5 and 100 give ctr
     * 0.1, clicknumRise (10-5)/5 = 1.0, exposurenumRise 0.0 and ctrRise (0.1-0.05)/0.05 = 1.0.
     */
    public static void calculateRise(BaseRiseCtrBo baseRiseCtr, LastCtrInfoBo lastCtrInfo) {
        baseRiseCtr.setCtr(divide(baseRiseCtr.getClicknum(), baseRiseCtr.getExposurenum(), 4));
        if (lastCtrInfo == null) {
            return;
        }
        // 设置点击量环比
        baseRiseCtr.setClicknumRise(divide(baseRiseCtr.getClicknum() - lastCtrInfo.getTotalClicknum(), lastCtrInfo.getTotalClicknum(), 4));
        // 设置曝光量环比
        baseRiseCtr.setExposurenumRise(divide(baseRiseCtr.getExposurenum() - lastCtrInfo.getTotalExposurenum(), lastCtrInfo.getTotalExposurenum(), 4));
        // 设置ctr环比
        Double lastCtr = divide(lastCtrInfo.getTotalClicknum(), lastCtrInfo.getTotalExposurenum(), 4);
        // A missing or zero previous ctr leaves ctrRise untouched, which avoids dividing by zero.
        if (lastCtr != null && lastCtr != 0 && baseRiseCtr.getCtr() != null) {
            baseRiseCtr.setCtrRise(new BigDecimal((baseRiseCtr.getCtr() - lastCtr) / lastCtr).setScale(4, RoundingMode.HALF_UP).doubleValue());
        }
    }

    /**
     * Results are copied back field by field because the calculation writes into a separate
     * BaseRiseCtrBo.
     */
    public static void calculateRise(AdPositionMaterialCtrDo adMaterial, LastCtrInfoBo lastCtrInfo) {
        BaseRiseCtrBo baseRiseCtr = new BaseRiseCtrBo();
        BeanUtils.copyProperties(adMaterial, baseRiseCtr);
        calculateRise(baseRiseCtr, lastCtrInfo);
        adMaterial.setClicknum(baseRiseCtr.getClicknum());
        adMaterial.setExposurenum(baseRiseCtr.getExposurenum());
        adMaterial.setCtr(baseRiseCtr.getCtr());
        adMaterial.setClicknumRise(baseRiseCtr.getClicknumRise());
        adMaterial.setExposurenumRise(baseRiseCtr.getExposurenumRise());
        adMaterial.setCtrRise(baseRiseCtr.getCtrRise());
    }

    /**
     * With zero previous totals, every divide by a previous count returns null, so only ctr (0.1)
     * ends up filled.
     */
    public static void main(String[] args) {
        AdPositionMaterialCtrDo adMaterial = new AdPositionMaterialCtrDo();
        adMaterial.setExposurenum(100L);
        adMaterial.setClicknum(10L);
        adMaterial.setCtr(0.1);
        LastCtrInfoBo lastCtrInfo = new LastCtrInfoBo();
        lastCtrInfo.setTotalExposurenum(0L);
        lastCtrInfo.setTotalClicknum(0L);

        calculateRise(adMaterial, lastCtrInfo);

        System.out.println(adMaterial);
    }
}
