/*
 * Holds one promotion entry as plain fields: ids, names, image and link strings, price and
 * commission as text, counters, a category id and a list of album strings. Everything is read
 * through getters, and there is no constructor, no validation and no logic tying one field to
 * another. A caller builds or fills an instance, then reads the values it needs.
 */
package com.sollavex.net.entity.promotion;

import java.util.List;

public class PromotionRecord {

    private int activityId;
    private String city;
    private String facePicUrl;
    private int goodId;
    private String goodsAlias;
    private String goodsName;
    private int hotelId;
    private int hotelScenicId;
    private String miniProgramShareImage;
    private String miniProgramShareTitle;
    private String poster;
    /**
     * price and promoterCommission are strings, so callers get the exact text and must parse it
     * themselves before any arithmetic. A value such as "12.50" is never checked or rounded here.
     */
    private String price;
    private String productLink;
    private String productName;
    private String promoterCommission;
    private int pv;
    private int salesCount;
    private String shareTitle;
    private int skuId;
    /**
     * statusIs is a plain int. Nothing in this class gives its values a meaning, and setStatusIs
     * accepts any number.
     */
    private int statusIs;
    private int weChatId;
    private int cateId;
    /**
     * No initializer or setter assigns album, so getAlbum returns null unless the field is filled
     * by other means. When it is set, the getter hands back the same list reference, not a copy.
     */
    private List<String> album;

    public int getActivityId() {
        return activityId;
    }

    public List<String> getAlbum() {
        return album;
    }

    public int getCateId() {
        return cateId;
    }

    public String getCity() {
        return city;
    }

    public String getFacePicUrl() {
        return facePicUrl;
    }

    public int getGoodId() {
        return goodId;
    }

    public String getGoodsAlias() {
        return goodsAlias;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getHotelId() {
        return hotelId;
    }

    public int getHotelScenicId() {
        return hotelScenicId;
    }

    public String getMiniProgramShareImage() {
        return miniProgramShareImage;
    }

    public String getMiniProgramShareTitle() {
        return miniProgramShareTitle;
    }

    public String getPoster() {
        return poster;
    }

    public String getPrice() {
        return price;
    }

    public String getProductLink() {
        return productLink;
    }

    public String getProductName() {
        return productName;
    }

    public String getPromoterCommission() {
        return promoterCommission;
    }

    public int getPv() {
        return pv;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getStatusIs() {
        return statusIs;
    }

    public int getWeChatId() {
        return weChatId;
    }

    /**
     * Setters exist for only eight fields: city, facePicUrl, price, productName,
     * promoterCommission, pv, salesCount and statusIs. Every other field has a getter only and
     * keeps its default (0 or null) unless filled by means other than these methods.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setFacePicUrl(String facePicUrl) {
        this.facePicUrl = facePicUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPromoterCommission(String promoterCommission) {
        this.promoterCommission = promoterCommission;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setStatusIs(int statusIs) {
        this.statusIs = statusIs;
    }
}
