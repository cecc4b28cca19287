package com.zennerix.adapi.facade.model;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description 媒体广告位素材dto
 */
@Data
public class MediaAdPositionMaterialDto implements Serializable {

    /**
     * ID
     */
    private Long id;

    /**
     * 广告位ID
     */
    private String adPositionId;

    /**
     * 素材ID
     */
    private Integer materialId;

    /**
     * 素材名称
     */
    private String materialName;

    /**
     * APP名称
     */
    private String appName;

    /**
     * 日期
     */
    private String dateTime;

    /**
     * 广告位名称
     */
    private String adPositionName;

    /**
     * 尺寸
     */
    private String imageSize;

    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * 媒体类型
     */
    private String mediaType;

    /**
     * 媒体分类
     */
    private String mediaClass;

    /**
     * 媒体子分类
     */
    private String mediaChildClass;

    /**
     * 素材数量
     */
    private Integer materialNum;

    /**
     * 广告位类型
     */
    private String positionType;

    /**
     * 对接类型
     */
    private Integer dockingMethod;

    /**
     * 素材类型
     */
    private String materialType;

    /**
     * AE代码
     */
    private String mediaAeCode;

    /**
     * AE名称
     */
    private String mediaAeName;

    /**
     * 防止封代码
     */
    private String antiSealing;

    /**
     * 请求数量
     */
    private Integer requestNum;

    /**
     * 消耗量
     */
    private Integer pvNum;

    /**
     * 曝光量
     */
    private Integer exposeNum;

    /**
     * 点击量
     */
    private Integer clickNum;

    /**
     * 曝光UV量
     */
    private Integer exposeUvNum;

    /**
     * 点击UV量
     */
    private Integer clickUvNum;

    /**
     * 点击率
     */
    private String clickRate;

    /**
     * 转化率
     */
    private String pvRate;

}
