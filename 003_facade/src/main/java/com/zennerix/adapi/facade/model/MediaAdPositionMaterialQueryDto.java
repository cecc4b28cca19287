package com.zennerix.adapi.facade.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 媒体子广位 查询参数
 */
@Data
public class MediaAdPositionMaterialQueryDto implements Serializable {

    /**
     * 页码, 从1开始, 默认1
     */
    private Integer pageNum = 1;

    /**
     * 分页数量, 默认10
     */
    private Integer pageSize = 10;

    /**
     * 排序方式 如 ASC,DESC 与orderby联合使用
     */
    private String order;

    /**
     * 排序字段名 如 createtime 与order联合使用
     */
    private String orderBy;

    /**
     * 媒体子广位表id
     */
    private String adPositionId;

    /**
     * 广位名称
     */
    private String appName;

    /**
     * 媒体子广位 名称
     */
    private String adPositionName;

    /**
     * 尺寸
     */
    private String imageSize;

    /**
     * 日期
     */
    private String dateTime;

    /**
     * 样式
     */
    private String materialType;

    /**
     * 对接方式
     */
    private Integer dockingMethod;

    /**
     * 需要过滤的广位key
     */
    private List<String> deletedAppKeys;

    /**
     * 媒体ae后台的素材尺寸编码;
     */
    private String mediaAeCode;

    /**
     * 广告位防封标识,多个值，拼接e.g. 6A11,8A22
     */
    private String antiSealing;

}
