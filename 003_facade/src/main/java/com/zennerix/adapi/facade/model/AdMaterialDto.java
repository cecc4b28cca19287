/*
 * Serializable Lombok data holder that pairs a material's display fields with its traffic counts
 * for one media ad position and date.
 */
package com.zennerix.adapi.facade.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AdMaterialDto implements Serializable {

    /**
     * id and materialId are separate fields, so the two must not be swapped when the object is
     * filled.
     */
    private Long id;

    private Long materialId;

    /**
     * 媒体广告位id
     **/
    private Long mediaAdPositionId;

    /**
     * 广告位id
     **/
    private String adPositionId;

    /**
     * 时间
     **/
    private String dateTime;

    /**
     * 素材名称
     */
    private String name;

    /**
     * 主素材url路径
     */
    private String imgUrl;

    /**
     * 素材资源大小
     */
    private String size;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 标题
     */
    private String title;

    /**
     * 介绍文案
     */
    private String introduction;


    /**
     * 图片列表
     **/
    private List<ImageDto> images;

    /**
     * 请求
     **/
    private Integer requestNum;

    /**
     * pv
     **/
    private Integer pvNum;
    /**
     * 曝光数
     **/

    private Integer exposeNum;
    /**
     * 点击数
     **/
    private Integer clickNum;

    /**
     * 曝光UV
     **/
    private Integer exposeUvNum;

    /**
     * 点击UV
     **/
    private Integer clickUvNum;

    /**
     * 点击率
     **/
    private String clickRate;
    /**
     * clickRate and pvRate are strings, so whoever fills this object computes and formats the
     * rates.
     */
    private String pvRate;
}
