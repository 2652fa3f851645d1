/*
 * Describes a user's promoter and sharing standing for a product: product-level commission values
 * and types, int flags for promoter status, sharing, fans and team privilege, a name and a
 * picture, and a per-SKU commission list. Every member is read through getters only. The nested
 * SkuCommListBean repeats the commission fields and adds a skuId, promote ids and a creation time.
 * Nothing here chooses between the product-level and per-SKU values.
 */
package com.sollavex.net.entity.productdetail.result;

import java.util.List;

public class SharePromoterResult {

    /**
     * The commission values and their types are Strings, so a value like "5.00" must be parsed
     * before use, and null means the field was never set.
     */
    private String agencyComm;
    private String appAgencyComm;
    private String appCommType;
    private String appSellComm;
    private String commType;
    private String fansComm;
    private int hasTeamPrivilege;
    private int isHaveFans;
    private int isPromoter;
    private int isShare;
    private String promoterType;
    private String realName;
    private String sellComm;
    private String userPic;
    private List<SkuCommListBean> skuCommList;

    public String getAgencyComm() {
        return agencyComm;
    }

    public String getAppAgencyComm() {
        return appAgencyComm;
    }

    public String getAppCommType() {
        return appCommType;
    }

    public String getAppSellComm() {
        return appSellComm;
    }

    public String getCommType() {
        return commType;
    }

    public String getFansComm() {
        return fansComm;
    }

    public int getHasTeamPrivilege() {
        return hasTeamPrivilege;
    }

    public int getIsHaveFans() {
        return isHaveFans;
    }

    public int getIsPromoter() {
        return isPromoter;
    }

    public int getIsShare() {
        return isShare;
    }

    public String getPromoterType() {
        return promoterType;
    }

    public String getRealName() {
        return realName;
    }

    public String getSellComm() {
        return sellComm;
    }

    public String getUserPic() {
        return userPic;
    }

    public List<SkuCommListBean> getSkuCommList() {
        return skuCommList;
    }

    /**
     * skuId is a String here but an int in ProductDetailResult.PriceAndStockNumBean, so joining
     * the two needs String.valueOf or Integer.parseInt.
     */
    public static class SkuCommListBean {

        private String agencyComm;
        private String appAgencyComm;
        private String appSellComm;
        private String commType;
        /**
         * commType and commissionType are separate Strings, and this class does not relate them.
         */
        private String commissionType;
        private String createTime;
        private String fansComm;
        private String id;
        private String promoteGroupId;
        private String promoteProductId;
        private String sellComm;
        private String skuId;

        public String getAgencyComm() {
            return agencyComm;
        }

        public String getAppAgencyComm() {
            return appAgencyComm;
        }

        public String getAppSellComm() {
            return appSellComm;
        }

        public String getCommType() {
            return commType;
        }

        public String getCommissionType() {
            return commissionType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFansComm() {
            return fansComm;
        }

        public String getId() {
            return id;
        }

        public String getPromoteGroupId() {
            return promoteGroupId;
        }

        public String getPromoteProductId() {
            return promoteProductId;
        }

        public String getSellComm() {
            return sellComm;
        }

        public String getSkuId() {
            return skuId;
        }
    }
}
