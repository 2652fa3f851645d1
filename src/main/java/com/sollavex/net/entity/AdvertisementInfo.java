/*
 * A Serializable record of one advertisement: its category, position and region codes, its image
 * and its link. Only the city, province, image, link URL and link type have setters. The other
 * fields keep whatever value the object was created or deserialized with.
 */
package com.sollavex.net.entity;

import java.io.Serializable;

public class AdvertisementInfo implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable for as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String adCategoryId;// 广告分类ID
    private String adId;// 广告ID
    private String adPositionDic;// 广告位字典值
    private String adPositionId;// 广告所属位置ID
    private String cityCode;// 城市代码
    private String hmsId;
    private String imgUrl;// 广告图片URL
    /**
     * A primitive, so it reads 0 when never assigned.
     */
    private int linkType;// 链接类型
    private String linkUrl;// 链接地址
    private String provinceCode;// 省份代码

    public String getAdCategoryId() {
        return adCategoryId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdPositionDic() {
        return adPositionDic;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getHmsId() {
        return hmsId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    /**
     * Region and link setters let a caller change these values in place on an existing instance.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
