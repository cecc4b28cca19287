package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * @Package: [com.zennerix.adapi.facade.model]
 * @ClassName: [MaterialDataDto]
 * @Description: [素材对应的数据]
 */
@Data
public class MaterialDataDto implements Serializable {
    /**
     * 投放日期
     */
    private String theDate;
    /**
     * 广告位id
     */
    private String positionId;
    /**
     * 素材id
     */
    private String assetId;
    /**
     * 广告请求次数
     */
    private Integer requestNum;
    /**
     * 页面访问量
     */
    private Integer pvNum;
    /**
     * 广告曝光次数
     */
    private Integer exposeNum;
    /**
     * 广告点击次数
     */
    private Integer clickNum;
    /**
     * 广告曝光人数
     */
    private Integer exposeUvNum;
    /**
     * 广告点击人数
     */
    private Integer clickUvNum;
}
