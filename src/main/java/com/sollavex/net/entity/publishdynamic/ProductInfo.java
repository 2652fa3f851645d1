/*
 * Describes a product for listing: activity and goods ids, names, location strings, prices,
 * scores, start and end times, and four YongJinInfo commission records. Every field has a getter.
 * Most also have setters, but agencyComm, appAgencyComm and appSellComm have getters only. Ids are
 * mixed in type, with activityId, hotelId and skuId as strings while goodsId, cateId,
 * hotelScenicId and weChatId are ints, so callers must match each one's type.
 */
package com.sollavex.net.entity.publishdynamic;

public class ProductInfo {
    private int activeType;
    private String activityId;
    private String activityName;
    private String attachUrl;
    private int cateId;
    private String city;
    private double distance;
    private int goodsId;
    private String goodsName;
    private String hotelId;
    private int hotelScenicId;
    /**
     * isActivity, isMultiSpec and isReserve are ints, not booleans. This class gives no meaning to
     * their values, and the setters accept any number.
     */
    private int isActivity;
    private int isMultiSpec;
    private int isReserve;
    /**
     * latitude and longitude are strings and must be converted before any numeric use. distance is
     * a separate double that this class never computes from them.
     */
    private String latitude;
    private String longitude;
    private double minPrice;
    private int weChatId;
    private double score;
    private String skuId;
    /**
     * All four commission records are null until assigned, and only sellComm has a setter in this
     * class.
     */
    private YongJinInfo agencyComm;
    private YongJinInfo appAgencyComm;
    private YongJinInfo appSellComm;
    private YongJinInfo sellComm;

    public int getActiveType() {
        return activeType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public YongJinInfo getAgencyComm() {
        return agencyComm;
    }

    public YongJinInfo getAppAgencyComm() {
        return appAgencyComm;
    }

    public YongJinInfo getAppSellComm() {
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

    public double getDistance() {
        return distance;
    }

    public long getEndTime() {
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

    public double getScore() {
        return score;
    }

    public YongJinInfo getSellComm() {
        return sellComm;
    }

    public String getSkuId() {
        return skuId;
    }

    public double getSortScore() {
        return sortScore;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getWeChatId() {
        return weChatId;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * setDistance takes an int, which Java widens into the double field, so a fraction cannot pass
     * through this setter. setDistance(3) makes getDistance return 3.0.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelScenicId(int hotelScenicId) {
        this.hotelScenicId = hotelScenicId;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public void setIsMultiSpec(int isMultiSpec) {
        this.isMultiSpec = isMultiSpec;
    }

    public void setIsReserve(int isReserve) {
        this.isReserve = isReserve;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSellComm(YongJinInfo sellComm) {
        this.sellComm = sellComm;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * setSortScore also takes an int and widens it into the double field. setSortScore(7) makes
     * getSortScore return 7.0.
     */
    public void setSortScore(int sortScore) {
        this.sortScore = sortScore;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWeChatId(int weChatId) {
        this.weChatId = weChatId;
    }

    /**
     * These three fields are declared after the methods that use them. Java resolves fields
     * anywhere in the class body, so the accessors above work against them.
     */
    private long endTime;
    private long startTime;
    private double sortScore;
}
