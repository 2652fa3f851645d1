/*
 * Holds a product-detail record: product, merchant, price, stock, purchase-rule, refund, queue and
 * activity values, plus nested lists of album images, guarantee entries, per-SKU price and stock
 * rows, specification groups and purchase restrictions. The top-level class has getters but no
 * setters or constructor, and nothing in it assigns a field. Its values therefore stay at Java
 * defaults (0, 0.0, false, null) unless a reflective mapper fills them. Some nested beans add
 * setters, while AlbumBean and RestrictionBean do not. Flags are a mix of int and String, so a
 * yes/no value cannot be tested the same way across fields.
 */
package com.sollavex.net.entity.productdetail.result;

import java.util.List;

public class ProductDetailResult {

    private String address;
    /**
     * The int flags such as canRefund, customerInfo and invoice default to 0 when never set, so an
     * absent flag cannot be told apart from an explicit 0.
     */
    private int canRefund;
    private String cateId;
    private String cloudId;
    private String converPic;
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
     * isCalendar, isCollect and statusIs are Strings, unlike the int flags around them, so callers
     * compare them as text with equals and must handle null when the value is missing.
     */
    private String isCalendar;
    private String isCollect;
    private int isSupportOnlineReserve;
    private String jumpLink;
    private String latitude;
    private int limitSale;
    private int limitStock;
    private String longitude;
    private int maxNum;
    private int needEmail;
    private int needIdCard;
    private String phone;
    private int postage;
    private String productParameter;
    private String productSourceType;
    private String productType;
    private String purchaseNotice;
    /**
     * Prices are doubles, so decimal amounts such as 0.1 are binary approximations; adding several
     * of them can leave a small rounding residue.
     */
    private double retailPrice;
    private double sellPrice;
    /**
     * skuId is an int here, while RecommendGoods and SharePromoterResult carry skuId as a String,
     * so matching across them needs Integer.parseInt or String.valueOf.
     */
    private int skuId;
    private String statusIs;
    private int stockNum;
    private int stockShow;
    private String tagName;
    private int tripCertificate;
    private int tripEmail;
    private int tripName;
    private int tripPhone;
    /**
     * The validity bounds are ints, while the queue bounds further down are longs; this class does
     * not fix a unit for either.
     */
    private int validityEndTime;
    private int validityStartTime;
    private String wxQrCode;
    private List<AlbumBean> album;
    private List<OfficialGuaranteeBean> officialGuarantee;
    private List<PriceAndStockNumBean> priceAndStockNum;
    /**
     * The list elements are the inner 种类Bean, not StandardListBean wrappers, so each element
     * exposes project and standard directly and the wrapper's field never appears here.
     */
    private List<StandardListBean.种类Bean> standardList;
    private List<RestrictionBean> restrictionDetails;
    /**
     * As raw List<?>, credentials and labelList hand callers plain Objects, so element types must
     * be checked at runtime before any cast.
     */
    private List<?> credentials;
    private List<?> labelList;

    /**
     * The queue state is a boolean flag plus long start and end values; ProductDetailResultNew
     * holds the same start and end as Strings.
     */
    private boolean isQueueOpen;
    private long queueEndTime;
    private String queueNameSec;
    private long queueStartTime;


    private int isHasCustomerService;//是否有客服
    private RefundEndTimeBean refundEndTime;
    private int refundType;

    private int isShowSaleCount; // 是否显示销量
    private int isPresell;//是否预售

    /**
     * This is a String, not an int like the other is-prefixed flags, so it is compared as text.
     */
    private String isUseSnapUpSystem;

    /**
     * These activity getters come before their fields, and declaration order in a class body has
     * no effect on access.
     */
    public String getActivityId() {
        return activityId;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public String getActivityType() {
        return activityType;
    }

    /**
     * activityId is a String here but an int in RecommendGoods.
     */
    private String activityId;
    private double activityPrice ;
    private String activityType;


    public String getIsUseSnapUpSystem() {
        return isUseSnapUpSystem;
    }

    public int getIsShowSaleCount() {
        return isShowSaleCount;
    }

    public int getIsPresell() {
        return isPresell;
    }

    public int getIsSetRemind() {
        return isSetRemind;
    }

    private int isSetRemind;//是否设置提醒

    public int getIsHasCustomerService() {
        return isHasCustomerService;
    }


    public int getCustomerInfo() {
        return customerInfo;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getIsCalendar() {
        return isCalendar;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public int getIsSupportOnlineReserve() {
        return isSupportOnlineReserve;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public List<?> getLabelList() {
        return labelList;
    }

    public int getStockNum() {
        return stockNum;
    }

    public int getStockShow() {
        return stockShow;
    }

    public int getNeedEmail() {
        return needEmail;
    }

    public int getNeedIdCard() {
        return needIdCard;
    }

    public String getAddress() {
        return address;
    }

    public int getCanRefund() {
        return canRefund;
    }

    public String getCateId() {
        return cateId;
    }

    public String getConverPic() {
        return converPic;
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

    public String getLatitude() {
        return latitude;
    }

    public int getLimitSale() {
        return limitSale;
    }

    public int getLimitStock() {
        return limitStock;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getPhone() {
        return phone;
    }

    public int getPostage() {
        return postage;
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

    public double getRetailPrice() {
        return retailPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getStatusIs() {
        return statusIs;
    }

    public String getTagName() {
        return tagName;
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
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * object's data; the result is null when never set.
     */
    public List<AlbumBean> getAlbum() {
        return album;
    }

    public List<OfficialGuaranteeBean> getOfficialGuarantee() {
        return officialGuarantee;
    }

    public List<PriceAndStockNumBean> getPriceAndStockNum() {
        return priceAndStockNum;
    }

    public List<StandardListBean.种类Bean> getStandardList() {
        return standardList;
    }


    public List<?> getCredentials() {
        return credentials;
    }

    public List<RestrictionBean> getRestrictionDetails() {
        return restrictionDetails;
    }

    /**
     * Returns null when no refund-end object was set, so callers must check it before calling
     * getDays or getTime.
     */
    public RefundEndTimeBean getRefundEndTime() {
        return refundEndTime;
    }

    public int getRefundType() {
        return refundType;
    }

    public boolean isQueueOpen() {
        return isQueueOpen;
    }

    public long getQueueEndTime() {
        return queueEndTime;
    }

    public String getQueueNameSec() {
        return queueNameSec;
    }

    public long getQueueStartTime() {
        return queueStartTime;
    }

    /**
     * Only url has a getter; cover and sort are held but cannot be read through this class's
     * methods.
     */
    public static class AlbumBean {

        private int cover;
        private int sort;
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * An icon, name and subtitle triple with getters and setters. It has the same shape as the
     * same-named bean in ProductDetailResultNew but is a separate type, so a list of one cannot be
     * assigned to a list of the other.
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
     * One row per SKU with its own price, activity price, SKU price, stock count and queue name.
     * Its skuId, stockNum and queueNameSec sit alongside the outer class's product-level fields of
     * the same names, and nothing here keeps the two levels in step.
     */
    public static class PriceAndStockNumBean {

        private double activityPrice;
        private double price;
        private int skuId;
        private String skuName;
        private double skuPrice;
        private String specIdKey;
        private int stockNum;

        private String queueNameSec;

        public String getQueueNameSec() {
            return queueNameSec;
        }

        public void setQueueNameSec(String queueNameSec) {
            this.queueNameSec = queueNameSec;
        }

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
     * days and time are Strings while type is an int, so a numeric days value needs parsing before
     * any arithmetic.
     */
    public static class RefundEndTimeBean {

        private String days;
        private String time;
        private int type;

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A read-only bean: type is a String, and day and limit are ints that stay 0 when never set.
     */
    public static class RestrictionBean {

        private String type;
        private int day;
        private int limit;

        public String getType() {
            return type;
        }

        public int getLimit() {
            return limit;
        }

        public int getDay() {
            return day;
        }

    }

    /**
     * A wrapper with one field. The outer class's standardList stores 种类Bean elements directly and
     * bypasses this type.
     */
    public static class StandardListBean {

        // the field name is the JSON key
        private 种类Bean 种类;

        public 种类Bean get种类() {
            return 种类;
        }

        public void set种类(种类Bean 种类) {
            this.种类 = 种类;
        }

        /**
         * A specification group made of a project label plus its list of standard entries, each an
         * int id and a name.
         */
        public static class 种类Bean {

            private String project;
            private List<StandardBean> standard;

            public String getProject() {
                return project;
            }

            public void setProject(String project) {
                this.project = project;
            }

            public List<StandardBean> getStandard() {
                return standard;
            }

            public void setStandard(List<StandardBean> standard) {
                this.standard = standard;
            }

            /**
             * id defaults to 0 when never set, so a missing id looks the same as an explicit id of
             * 0.
             */
            public static class StandardBean {

                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
