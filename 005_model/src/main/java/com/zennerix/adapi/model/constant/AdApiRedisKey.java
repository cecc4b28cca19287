package com.zennerix.adapi.model.constant;

/**
 * Redis key pieces. Every piece starts with ':' and a piece followed by a value ends with one, so
 * redisKey + adPositionMaterialExposure + date + adPositionMaterialId + id gives
 * "adapi:adPositionMaterialExposure:2020-01-01:adPositionMaterialId:1". The patterns give the same
 * keys through String.format.
 */
public class AdApiRedisKey {

    public static final String redisKey = "adapi";

    public static final String adPositionApiMaterial = ":adPositionApiMaterial:";

    public static final String adPositionMaterial = ":adPositionMaterial";

    public static final String mediaAdPositionId = ":mediaAdPositionId:";

    public static final String adPositionMaterialId = ":adPositionMaterialId:";

    public static final String adPositionMaterialExposure = ":adPositionMaterialExposure:";

    public static final String adPositionMaterialClick = ":adPositionMaterialClick:";

    public static final String adPositionMaterialTotalExposure = ":adPositionMaterialTotalExposure:";

    public static final String adPositionMaterialTotalClick = ":adPositionMaterialTotalClick:";

    public static final String mediaAdPositionExposure = ":mediaAdPositionExposure:";

    public static final String mediaAdPositionClick = ":mediaAdPositionClick:";

    public static final String datetime = ":datetime:";

    public static final String opeation = ":opeation:";

    public static final String appKey = ":appKey:";

    public static final String entranceId = ":entranceId:";

    /**
     * (date, adPositionMaterialId)
     */
    public static final String AD_MATERIAL_DAILY_EXPOSURE = redisKey + adPositionMaterialExposure + "%s" + adPositionMaterialId + "%s";

    public static final String AD_MATERIAL_DAILY_CLICK = redisKey + adPositionMaterialClick + "%s" + adPositionMaterialId + "%s";

    /**
     * (adPositionId, adPositionMaterialId)
     */
    public static final String AD_MATERIAL_TOTAL_EXPOSURE = redisKey + adPositionMaterialTotalExposure + "%s" + adPositionMaterialId + "%s";

    public static final String AD_MATERIAL_TOTAL_CLICK = redisKey + adPositionMaterialTotalClick + "%s" + adPositionMaterialId + "%s";

    /**
     * (mediaAdPositionId): the hash of the position's materials
     */
    public static final String AD_MATERIAL_CTR_VO = redisKey + adPositionMaterial + mediaAdPositionId + "%s";
}
