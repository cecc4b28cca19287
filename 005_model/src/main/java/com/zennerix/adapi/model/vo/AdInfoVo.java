/*
 * Answer for the info-flow float ad: site, image and size, two titles, and click and show links.
 */
package com.zennerix.adapi.model.vo;

import lombok.Data;

/**
 * 资讯流浮标
 */
@Data
public class AdInfoVo {

    private String website;

    private String imgUrl;

    private String size;

    private String mainTitle;

    private String subtitle;

    private String clickLinks;

    private String showLinks;
}
