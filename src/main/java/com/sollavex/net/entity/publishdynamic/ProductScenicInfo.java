/*
 * Holds a place-and-item record: city, description, location, prices, a commission record, store
 * details and item id, name and type. All 24 fields have both a getter and a setter, with no
 * checks and no derived values. Position is stored twice, as latitude/longitude and as lat/lng,
 * all strings. The class never keeps the two pairs in step.
 */
package com.sollavex.net.entity.publishdynamic;

public class ProductScenicInfo {

    private String city;
    private String description;
    private double distance;
    private int hotelScenicId;
    private String hotelScenicName;
    private String latitude;
    private String longitude;
    /**
     * minPrice is a double while price is an int, so comparing the two needs a conversion. price
     * can hold no fractional part.
     */
    private double minPrice;
    private YongJinInfo showSellComm;
    /**
     * weChatId is a String here, unlike the int field of the same name in ProductInfo and
     * PromotionRecord.
     */
    private String weChatId;
    private double score;
    /**
     * lng and lat are independent of longitude and latitude, so calling setLat("30.1") leaves
     * getLatitude unchanged.
     */
    private String lng;
    private String lat;
    /**
     * The snake_case fields keep their spelling in their accessors, as in getBuy_limit_pre_time
     * and setItem_name. Renaming a field therefore changes the method names callers use.
     */
    private int buy_limit_pre_time;
    private String attachUrl;
    private int price;
    private String item_name;
    /**
     * hotelId is a String, while hotelScenicId, scenicId and storeId are ints.
     */
    private String hotelId;
    private int scenicId;
    private int active_type;
    private int item_id;
    private int item_type;
    /**
     * storeId is an int here, whereas DynamicPublishInfo takes its storeId as a String.
     */
    private int storeId;
    private String storeName;

    public int getActive_type() {
        return active_type;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public int getBuy_limit_pre_time() {
        return buy_limit_pre_time;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public double getDistance() {
        return distance;
    }

    public String getHotelId() {
        return hotelId;
    }

    public int getHotelScenicId() {
        return hotelScenicId;
    }

    public String getHotelScenicName() {
        return hotelScenicName;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getLat() {
        return lat;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLng() {
        return lng;
    }

    public String getLongitude() {
        return longitude;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public int getPrice() {
        return price;
    }

    public int getScenicId() {
        return scenicId;
    }

    public double getScore() {
        return score;
    }

    public YongJinInfo getShowSellComm() {
        return showSellComm;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public void setActive_type(int active_type) {
        this.active_type = active_type;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setBuy_limit_pre_time(int buy_limit_pre_time) {
        this.buy_limit_pre_time = buy_limit_pre_time;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelScenicId(int hotelScenicId) {
        this.hotelScenicId = hotelScenicId;
    }

    public void setHotelScenicName(String hotelScenicName) {
        this.hotelScenicName = hotelScenicName;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setShowSellComm(YongJinInfo showSellComm) {
        this.showSellComm = showSellComm;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }
}
