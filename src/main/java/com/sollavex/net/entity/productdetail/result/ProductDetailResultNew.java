/*
 * Holds a reduced product-detail record in which every top-level scalar is a String, including
 * prices, sale counts, stock limits, flags and queue times, plus lists of guarantee entries and
 * per-SKU price and stock rows. Unlike ProductDetailResult, each top-level field has both a getter
 * and a setter, so an instance can be built by hand as well as filled by a mapper. Callers parse
 * numbers themselves. For example, a sellPrice of "99.5" needs Double.parseDouble before
 * comparison, and a null value makes that call throw NullPointerException while a blank one throws
 * NumberFormatException.
 */
package com.sollavex.net.entity.productdetail.result;

import java.util.List;

public class ProductDetailResultNew {
    private String goodId;
    private String goodsName;
    /**
     * historySale, limitSale and limitStock are ints in ProductDetailResult but text here, so "10"
     * and "010" are different strings even though they parse to the same number.
     */
    private String historySale;
    private String hotelCertificate;
    private String hotelLogo;
    private String hotelName;
    private String imageTxt;
    private String isCollect;
    /**
     * isPresell and isSetRemind are text here but ints in ProductDetailResult; compare them with
     * equals, because == tests object identity rather than content.
     */
    private String isPresell;
    private String isSetRemind;
    private String limitSale;
    private String limitStock;

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getHistorySale() {
        return historySale;
    }

    public void setHistorySale(String historySale) {
        this.historySale = historySale;
    }

    public String getHotelCertificate() {
        return hotelCertificate;
    }

    public void setHotelCertificate(String hotelCertificate) {
        this.hotelCertificate = hotelCertificate;
    }

    public String getHotelLogo() {
        return hotelLogo;
    }

    public void setHotelLogo(String hotelLogo) {
        this.hotelLogo = hotelLogo;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getImageTxt() {
        return imageTxt;
    }

    public void setImageTxt(String imageTxt) {
        this.imageTxt = imageTxt;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }



    public String getLimitSale() {
        return limitSale;
    }

    public void setLimitSale(String limitSale) {
        this.limitSale = limitSale;
    }

    public String getLimitStock() {
        return limitStock;
    }

    public void setLimitStock(String limitStock) {
        this.limitStock = limitStock;
    }

    public List<OfficialGuaranteeBean> getOfficialGuarantee() {
        return officialGuarantee;
    }

    /**
     * The setter stores the given list reference as is, so later changes the caller makes to that
     * list show up in this object.
     */
    public void setOfficialGuarantee(List<OfficialGuaranteeBean> officialGuarantee) {
        this.officialGuarantee = officialGuarantee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<PriceAndStockNumBean> getPriceAndStockNum() {
        return priceAndStockNum;
    }

    public void setPriceAndStockNum(List<PriceAndStockNumBean> priceAndStockNum) {
        this.priceAndStockNum = priceAndStockNum;
    }

    public String getProductParameter() {
        return productParameter;
    }

    public void setProductParameter(String productParameter) {
        this.productParameter = productParameter;
    }

    public String getPurchaseNotice() {
        return purchaseNotice;
    }

    public void setPurchaseNotice(String purchaseNotice) {
        this.purchaseNotice = purchaseNotice;
    }

    public String getQueueEndTime() {
        return queueEndTime;
    }

    public void setQueueEndTime(String queueEndTime) {
        this.queueEndTime = queueEndTime;
    }

    public String getQueueStartTime() {
        return queueStartTime;
    }

    public void setQueueStartTime(String queueStartTime) {
        this.queueStartTime = queueStartTime;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getStockShow() {
        return stockShow;
    }

    public void setStockShow(String stockShow) {
        this.stockShow = stockShow;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * These fields are declared after the accessors that use them, and Java resolves fields
     * regardless of their position in the class body.
     */
    private String phone;
    private String productParameter;
    private String purchaseNotice;
    /**
     * The queue start and end are Strings here versus longs in ProductDetailResult, so moving a
     * value between the two needs Long.parseLong, which throws on null or non-numeric text.
     */
    private String queueEndTime;
    private String queueStartTime;
    private String retailPrice;
    private String sellPrice;
    private String stockShow;
    private String tagName;


    private List<OfficialGuaranteeBean> officialGuarantee;
    private List<PriceAndStockNumBean> priceAndStockNum;

    public String getIsSetRemind() {
        return isSetRemind;
    }

    public void setIsSetRemind(String isSetRemind) {
        this.isSetRemind = isSetRemind;
    }


    public String getIsPresell() {
        return isPresell;
    }

    public void setIsPresell(String isPresell) {
        this.isPresell = isPresell;
    }

    /**
     * This is a separate type from ProductDetailResult.OfficialGuaranteeBean despite identical
     * fields, so a list of one cannot be passed where a list of the other is expected.
     */
    public static class OfficialGuaranteeBean {
        private String icon;
        private String name;
        private String subTitle;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

    /**
     * A per-SKU row mirroring ProductDetailResult.PriceAndStockNumBean. Its prices stay doubles
     * and its skuId and stockNum stay ints, so only the top level of this class is all text.
     */
    public static class PriceAndStockNumBean {
        private double activityPrice;
        private double price;

        public String getQueueNameSec() {
            return queueNameSec;
        }

        public void setQueueNameSec(String queueNameSec) {
            this.queueNameSec = queueNameSec;
        }

        private String queueNameSec;
        private int skuId;
        private String skuName;
        private double skuPrice;
        private String specIdKey;
        private int stockNum;


        public double getActivityPrice() {
            return activityPrice;
        }

        public void setActivityPrice(double activityPrice) {
            this.activityPrice = activityPrice;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getSkuId() {
            return skuId;
        }

        public void setSkuId(int skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public double getSkuPrice() {
            return skuPrice;
        }

        public void setSkuPrice(double skuPrice) {
            this.skuPrice = skuPrice;
        }

        public String getSpecIdKey() {
            return specIdKey;
        }

        public void setSpecIdKey(String specIdKey) {
            this.specIdKey = specIdKey;
        }

        public int getStockNum() {
            return stockNum;
        }

        public void setStockNum(int stockNum) {
            this.stockNum = stockNum;
        }
    }

    /**
     * Holds a day value and a limit as ints, like RestrictionBean's day and limit but without its
     * type field and with setters; both stay 0 until set.
     */
    public static class limitBean{
        private int day;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        private int limit;
    }

}
