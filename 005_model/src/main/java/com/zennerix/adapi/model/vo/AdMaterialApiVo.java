/*
 * Holds one ad material in the form the ad API returns it: the material and media ad position ids,
 * an image URL, a redirect link, a title, an introduction and a list of images. Only setImgUrl
 * changes its input before storing it; every other accessor reads or writes its field unchanged.
 */
package com.zennerix.adapi.model.vo;

import com.zennerix.adapi.model.BaseModel;
import com.zennerix.adapi.facade.model.ImageDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Swagger reads these annotations to describe the class and each field in the generated API
 * documentation.
 */
@ApiModel(description = "广告素材api返回对象")
public class AdMaterialApiVo extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "广告位素材id")
    private Long adPositionMaterialId;

    @ApiModelProperty(value = "媒体&广告位id")
    private Long mediaAdPositionId;

    @ApiModelProperty(value = "广告素材图片url")
    private String imgUrl;

    @ApiModelProperty(value = "广告跳转链接")
    private String redirectUrl;

    @ApiModelProperty(value = "标题")
    private String title;

    @ApiModelProperty(value = "导语")
    private String introduction;

    @ApiModelProperty(value = "图片集合")
    private List<ImageDto> images;

    public Long getAdPositionMaterialId() {
        return adPositionMaterialId;
    }

    public void setAdPositionMaterialId(Long adPositionMaterialId) {
        this.adPositionMaterialId = adPositionMaterialId;
    }

    public Long getMediaAdPositionId() {
        return mediaAdPositionId;
    }

    public void setMediaAdPositionId(Long mediaAdPositionId) {
        this.mediaAdPositionId = mediaAdPositionId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        // Splits on a literal '|' and keeps the first part, so "a.jpg|b.jpg" is stored as "a.jpg",
        // and a value without '|' is kept whole; imgUrl must not be null, because split is called
        // on it.
        String[] imgUrls = imgUrl.split("\\|");
        this.imgUrl = imgUrls[0];
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<ImageDto> getImages() {
        return images;
    }

    public void setImages(List<ImageDto> images) {
        this.images = images;
    }
}
