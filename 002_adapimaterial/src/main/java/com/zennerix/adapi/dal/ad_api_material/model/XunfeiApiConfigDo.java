/*
 * One API configuration, holding an app id, a key and a domain, keyed by an Integer id.
 */
package com.zennerix.adapi.dal.ad_api_material.model;

import lombok.Data;

/**
 * 讯飞接口配置
 */
@Data
public class XunfeiApiConfigDo {

    private Integer id;

    private String appId;

    private String appKey;

    private String domain;
}
