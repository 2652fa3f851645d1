/*
 * Describes one product as a flat set of fields that are read and written through getters and
 * setters. Four nested types hold the refund deadline, the album text, the album images and the
 * per-SKU price and stock rows. The Gson annotation import shows the class is used with Gson,
 * which by default matches each JSON key to a field of the same name, so renaming a field changes
 * the key it reads. No method validates or derives anything: each getter returns the stored value
 * or reference, and each setter overwrites it.
 */
package com.sollavex.net.entity.productdetail.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetailNew {

    /**
     * When Gson finds no key for a field, a String, List or object field stays null, and an int,
     * double or boolean field stays 0, 0.0 or false. Callers therefore cannot tell an absent int
     * from a real 0.
     */
    private String activityId;
    /**
     * The price fields mix types: activityPrice and retailPrice are int, while sellPrice is
     * double. A JSON number with a fraction, such as 12.5, fails Gson's int parsing and aborts the
     * whole read. The double field accepts both 12 and 12.5.
     */
    private int activityPrice;
    private String address;
    private String cateId;
    private String cloudId;
    private String coverPic;
    private int customerInfo;
    private String goodId;
    private String goodsAlias;
    private String goodsName;
    private int historySale;
    private String hotelCertificate;
    private String hotelId;
    private String hotelLogo;
    private String hotelName;
    private String imageTxt;
    private int invoice;
    private String invoiceCopy;
    /**
     * isCalendar and isCollect are Strings, while most other is-prefixed flags here are ints. Gson
     * reads a JSON number or boolean sent for these two as text, for example "1", so comparisons
     * must use string equality.
     */
    private String isCalendar;
    private String isCollect;
    private int isHasCustomerService;
    private int isPresell;
    /**
     * This is the only boolean among the product-level fields. Gson accepts true, false, or a
     * string that it passes through Boolean.parseBoolean, but it rejects a JSON number such as 1.
     */
    private boolean isQueueOpen;
    private int isSetRemind;
    private int isShowSaleCount;
    private int isSupportOnlineReserve;
    private String jumpLink;
    /**
     * Latitude and longitude are stored as Strings, so any numeric use needs parsing by the
     * caller, and that parsing can fail on malformed text.
     */
    private String latitude;
    /**
     * limitSale and limitStock are Strings, while stockNum and maxNum are ints, so comparing them
     * needs a conversion the class does not perform.
     */
    private String limitSale;
    private String limitStock;
    private String longitude;
    /**
     * No relation to stockNum is enforced, so a maxNum above the stock is stored as given.
     */
    private int maxNum;
    private int needEmail;
    private int needIdCard;
    private String phone;
    private int postage;
    private String productSourceType;
    private String productType;
    private String purchaseNotice;
    /**
     * Shares its name with the boolean field in PriceAndStockNumBean but is typed String here. The
     * two fields are filled independently.
     */
    private String queueNameSec;
    private int retailPrice;
    private double sellPrice;
    /**
     * Each PriceAndStockNumBean row also has its own skuId, and nothing here ties this value to
     * any row in priceAndStockNum.
     */
    private int skuId;
    private String statusIs;
    /**
     * stockNum and stockShow are separate ints. The class does not derive either one from the
     * other, nor from the per-row stockNum values.
     */
    private int stockNum;
    private int stockShow;
    private int tripCertificate;
    private int tripEmail;
    private int tripName;
    private int tripPhone;
    /**
     * The validity start and end are plain ints. This class neither orders them nor checks that
     * the end comes after the start, so callers must keep the pair consistent.
     */
    private int validityEndTime;
    private int validityStartTime;
    private String wxQrCode;
    private String productParameter;
    /**
     * album and priceAndStockNum are typed lists, so Gson builds AlbumBean and
     * PriceAndStockNumBean objects for their elements. Their order is whatever the JSON array
     * gives.
     */
    private List<AlbumBean> album;
    private List<PriceAndStockNumBean> priceAndStockNum;
    /**
     * These wildcard lists give Gson no element type. Under its default settings, elements arrive
     * as generic values: maps for objects, lists for arrays, and Strings, Doubles or Booleans for
     * scalars. Callers must check the runtime class before casting.
     */
    private List<?> credentials;
    private List<?> officialGuarantee;
    private List<?> restrictionDetails;
    private List<?> standardList;
    private AlbumDataBean albumData;
    private int canRefund;
    private int refundType;
    /**
     * Stays null when the key is absent, so callers must check getRefundEndTime before reading
     * days or time. canRefund and refundType are independent ints, and no code here makes them
     * agree with this object.
     */
    private RefundEndTimeBean refundEndTime;

    public String getActivityId() {
        return activityId;
    }

    public int getActivityPrice() {
        return activityPrice;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the stored list, not a copy, so changes made through the returned list show up in
     * this object.
     */
    public List<AlbumBean> getAlbum() {
        return album;
    }

    public AlbumDataBean getAlbumData() {
        return albumData;
    }

    public int getCanRefund() {
        return canRefund;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public List<?> getCredentials() {
        return credentials;
    }

    public int getCustomerInfo() {
        return customerInfo;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodsAlias() {
        return goodsAlias;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getHistorySale() {
        return historySale;
    }

    public String getHotelCertificate() {
        return hotelCertificate;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getHotelLogo() {
        return hotelLogo;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getImageTxt() {
        return imageTxt;
    }

    public int getInvoice() {
        return invoice;
    }

    public String getInvoiceCopy() {
        return invoiceCopy;
    }

    public String getIsCalendar() {
        return isCalendar;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public int getIsHasCustomerService() {
        return isHasCustomerService;
    }

    public int getIsPresell() {
        return isPresell;
    }

    public int getIsSetRemind() {
        return isSetRemind;
    }

    public int getIsShowSaleCount() {
        return isShowSaleCount;
    }

    public int getIsSupportOnlineReserve() {
        return isSupportOnlineReserve;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLimitSale() {
        return limitSale;
    }

    public String getLimitStock() {
        return limitStock;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getNeedEmail() {
        return needEmail;
    }

    public int getNeedIdCard() {
        return needIdCard;
    }

    public List<?> getOfficialGuarantee() {
        return officialGuarantee;
    }

    public String getPhone() {
        return phone;
    }

    public int getPostage() {
        return postage;
    }

    public List<PriceAndStockNumBean> getPriceAndStockNum() {
        return priceAndStockNum;
    }

    public String getProductParameter() {
        return productParameter;
    }

    public String getProductSourceType() {
        return productSourceType;
    }

    public String getProductType() {
        return productType;
    }

    public String getPurchaseNotice() {
        return purchaseNotice;
    }

    public String getQueueNameSec() {
        return queueNameSec;
    }

    public RefundEndTimeBean getRefundEndTime() {
        return refundEndTime;
    }

    public int getRefundType() {
        return refundType;
    }

    public List<?> getRestrictionDetails() {
        return restrictionDetails;
    }

    public int getRetailPrice() {
        return retailPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public int getSkuId() {
        return skuId;
    }

    public List<?> getStandardList() {
        return standardList;
    }

    public String getStatusIs() {
        return statusIs;
    }

    public int getStockNum() {
        return stockNum;
    }

    public int getStockShow() {
        return stockShow;
    }

    public int getTripCertificate() {
        return tripCertificate;
    }

    public int getTripEmail() {
        return tripEmail;
    }

    public int getTripName() {
        return tripName;
    }

    public int getTripPhone() {
        return tripPhone;
    }

    public int getValidityEndTime() {
        return validityEndTime;
    }

    public int getValidityStartTime() {
        return validityStartTime;
    }

    public String getWxQrCode() {
        return wxQrCode;
    }

    /**
     * Gson sets the field directly rather than calling accessors, so this getter's doubled prefix
     * does not affect parsing, and callers must use the name exactly as written.
     */
    public boolean isIsQueueOpen() {
        return isQueueOpen;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityPrice(int activityPrice) {
        this.activityPrice = activityPrice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here, and passing
     * null clears the album.
     */
    public void setAlbum(List<AlbumBean> album) {
        this.album = album;
    }

    public void setAlbumData(AlbumDataBean albumData) {
        this.albumData = albumData;
    }

    public void setCanRefund(int canRefund) {
        this.canRefund = canRefund;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setCredentials(List<?> credentials) {
        this.credentials = credentials;
    }

    public void setCustomerInfo(int customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodsAlias(String goodsAlias) {
        this.goodsAlias = goodsAlias;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setHistorySale(int historySale) {
        this.historySale = historySale;
    }

    public void setHotelCertificate(String hotelCertificate) {
        this.hotelCertificate = hotelCertificate;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelLogo(String hotelLogo) {
        this.hotelLogo = hotelLogo;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setImageTxt(String imageTxt) {
        this.imageTxt = imageTxt;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public void setInvoiceCopy(String invoiceCopy) {
        this.invoiceCopy = invoiceCopy;
    }

    public void setIsCalendar(String isCalendar) {
        this.isCalendar = isCalendar;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsHasCustomerService(int isHasCustomerService) {
        this.isHasCustomerService = isHasCustomerService;
    }

    public void setIsPresell(int isPresell) {
        this.isPresell = isPresell;
    }

    public void setIsQueueOpen(boolean isQueueOpen) {
        this.isQueueOpen = isQueueOpen;
    }

    public void setIsSetRemind(int isSetRemind) {
        this.isSetRemind = isSetRemind;
    }

    public void setIsShowSaleCount(int isShowSaleCount) {
        this.isShowSaleCount = isShowSaleCount;
    }

    public void setIsSupportOnlineReserve(int isSupportOnlineReserve) {
        this.isSupportOnlineReserve = isSupportOnlineReserve;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLimitSale(String limitSale) {
        this.limitSale = limitSale;
    }

    public void setLimitStock(String limitStock) {
        this.limitStock = limitStock;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setNeedEmail(int needEmail) {
        this.needEmail = needEmail;
    }

    public void setNeedIdCard(int needIdCard) {
        this.needIdCard = needIdCard;
    }

    public void setOfficialGuarantee(List<?> officialGuarantee) {
        this.officialGuarantee = officialGuarantee;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    /**
     * Like setAlbum, stores the given list reference itself rather than a copy.
     */
    public void setPriceAndStockNum(List<PriceAndStockNumBean> priceAndStockNum) {
        this.priceAndStockNum = priceAndStockNum;
    }

    public void setProductParameter(String productParameter) {
        this.productParameter = productParameter;
    }

    public void setProductSourceType(String productSourceType) {
        this.productSourceType = productSourceType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPurchaseNotice(String purchaseNotice) {
        this.purchaseNotice = purchaseNotice;
    }

    public void setQueueNameSec(String queueNameSec) {
        this.queueNameSec = queueNameSec;
    }

    /**
     * Passing null removes the refund deadline object, after which getRefundEndTime returns null.
     */
    public void setRefundEndTime(RefundEndTimeBean refundEndTime) {
        this.refundEndTime = refundEndTime;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setRestrictionDetails(List<?> restrictionDetails) {
        this.restrictionDetails = restrictionDetails;
    }

    public void setRetailPrice(int retailPrice) {
        this.retailPrice = retailPrice;
    }

    /**
     * Accepts any double, including negative values or NaN, and stores it unchecked.
     */
    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setStandardList(List<?> standardList) {
        this.standardList = standardList;
    }

    public void setStatusIs(String statusIs) {
        this.statusIs = statusIs;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public void setStockShow(int stockShow) {
        this.stockShow = stockShow;
    }

    public void setTripCertificate(int tripCertificate) {
        this.tripCertificate = tripCertificate;
    }

    public void setTripEmail(int tripEmail) {
        this.tripEmail = tripEmail;
    }

    public void setTripName(int tripName) {
        this.tripName = tripName;
    }

    public void setTripPhone(int tripPhone) {
        this.tripPhone = tripPhone;
    }

    public void setValidityEndTime(int validityEndTime) {
        this.validityEndTime = validityEndTime;
    }

    public void setValidityStartTime(int validityStartTime) {
        this.validityStartTime = validityStartTime;
    }

    public void setWxQrCode(String wxQrCode) {
        this.wxQrCode = wxQrCode;
    }

    /**
     * Holds the refund deadline as two strings plus an int type. Nothing here parses days or time
     * or combines them, so interpreting them is left to callers.
     */
    public static class RefundEndTimeBean {

        private String days;
        private String time;
        private int type;

        public String getDays() {
            return days;
        }

        public String getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Wraps a single string whose JSON key is set by the annotation on its field.
     */
    public static class AlbumDataBean {

        /**
         * Gson uses the name in this annotation, not albumText, as the JSON key when reading and
         * writing the field, so renaming the Java field leaves the key unchanged.
         */
        @SerializedName("")
        private String albumText;

        public String getAlbumText() {
            return albumText;
        }

        public void setAlbumText(String albumText) {
            this.albumText = albumText;
        }
    }

    /**
     * Describes one album image. cover and sort are ints with no range checks, and nothing here
     * sorts the album list by sort or picks the cover entry, so both jobs fall to callers.
     */
    public static class AlbumBean {

        private int cover;
        private int sort;
        private String url;

        public int getCover() {
            return cover;
        }

        public int getSort() {
            return sort;
        }

        public String getUrl() {
            return url;
        }

        public void setCover(int cover) {
            this.cover = cover;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Describes one SKU row with its own prices and stock, kept apart from the product-level price
     * and stock fields. price is double, while activityPrice and skuPrice are ints, so a
     * fractional number in either int field fails Gson parsing just as at the product level.
     */
    public static class PriceAndStockNumBean {

        private int activityPrice;
        private double price;
        /**
         * Is boolean here, while the product-level queueNameSec is a String. Gson accepts true,
         * false or a string parsed with Boolean.parseBoolean, and it rejects a JSON number.
         */
        private boolean queueNameSec;
        private int skuId;
        private String skuName;
        private int skuPrice;
        /**
         * Held as opaque text; nothing here splits it or matches it against standardList.
         */
        private String specIdKey;
        /**
         * Is read per row, and this class never sums the rows into the product-level stockNum.
         */
        private int stockNum;

        public int getActivityPrice() {
            return activityPrice;
        }

        public double getPrice() {
            return price;
        }

        public int getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public int getSkuPrice() {
            return skuPrice;
        }

        public String getSpecIdKey() {
            return specIdKey;
        }

        public int getStockNum() {
            return stockNum;
        }

        public boolean isQueueNameSec() {
            return queueNameSec;
        }

        public void setActivityPrice(int activityPrice) {
            this.activityPrice = activityPrice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setQueueNameSec(boolean queueNameSec) {
            this.queueNameSec = queueNameSec;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setSkuPrice(int skuPrice) {
            this.skuPrice = skuPrice;
        }

        public void setSpecIdKey(String specIdKey) {
            this.specIdKey = specIdKey;
        }

        public void setStockNum(int stockNum) {
            this.stockNum = stockNum;
        }
    }
}
