/*
 * Describes one recommended goods entry: identifiers, names, activity data, commission strings,
 * location, price and scoring values, all exposed through getters only. Its identifier types
 * differ from ProductDetailResult. Here goodsId is an int against the String goodId there,
 * activityId is an int against a String, and skuId is a String against an int. Linking a
 * recommendation to a detail record therefore needs conversion, for example Integer.parseInt on
 * the detail's goodId.
 */
package com.sollavex.net.entity.productdetail.result;

import java.util.List;

public class RecommendGoods {

    private int activeType;
    private int activityId;
    private String activityName;
    /**
     * The commission amounts are Strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    private String agencyComm;
    private String appAgencyComm;
    private String appSellComm;
    private String attachUrl;
    private int cateId;
    private String city;
    private int distance;
    private int endTime;
    private int goodsId;
    private String goodsName;
    private String hotelId;
    private int hotelScenicId;
    private int isActivity;
    private int isMultiSpec;
    private int isReserve;
    /**
     * The coordinates are text while distance is an int, and nothing in this class derives
     * distance from them.
     */
    private String latitude;
    private String longitude;
    /**
     * minPrice is the only price here and is a double, unlike the String prices in
     * ProductDetailResultNew.
     */
    private double minPrice;
    private int score;
    private String sellComm;
    private String skuId;
    private int sortScore;
    private int startTime;
    private String weChatId;
    private List<?> specialGoodsTags;

    public int getActiveType() {
        return activeType;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getAgencyComm() {
        return agencyComm;
    }

    public String getAppAgencyComm() {
        return appAgencyComm;
    }

    public String getAppSellComm() {
        return appSellComm;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public int getCateId() {
        return cateId;
    }

    public String getCity() {
        return city;
    }

    public int getDistance() {
        return distance;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getHotelId() {
        return hotelId;
    }

    public int getHotelScenicId() {
        return hotelScenicId;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public int getIsMultiSpec() {
        return isMultiSpec;
    }

    public int getIsReserve() {
        return isReserve;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public int getScore() {
        return score;
    }

    public String getSellComm() {
        return sellComm;
    }

    public String getSkuId() {
        return skuId;
    }

    public int getSortScore() {
        return sortScore;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public List<?> getSpecialGoodsTags() {
        return specialGoodsTags;
    }
}
