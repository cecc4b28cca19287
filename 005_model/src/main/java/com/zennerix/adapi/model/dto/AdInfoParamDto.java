/*
 * Request parameters for the info-flow float ad: the calling app and entrance, plus device
 * identifiers.
 */
package com.zennerix.adapi.model.dto;

import lombok.Data;

/**
 * 资讯流浮标请求参数
 */
@Data
public class AdInfoParamDto {

    private String appKey;

    private String entranceId;

    private String appType;

    private String imei;

    private String idfa;
}
