/*
 * Holds a promoter's withdrawal threshold data: city commission status, growth threshold, open
 * date, whether total commission passed the threshold, and the threshold amount, each read and
 * written through plain accessors.
 */
package com.sollavex.net.entity.withdraw;

/**
 * 获取提现阈值返回实体
 */

public class GetThresholdResult {

    /**
     * Boolean wrappers stay null when never set, so unboxing a getter result into a boolean would
     * throw a NullPointerException.
     */
    private Boolean isCityCommissionPromoter;
    private int growthThreshold;
    private String openDate;
    private Boolean isTotalCommissionOverThreshold;
    /**
     * A float here, while the city commission bean nested in GetWithdrawalInfoResult keeps its
     * threshold as an int.
     */
    private float withdrawThreshold;

    public Boolean getCityCommissionPromoter() {
        return isCityCommissionPromoter;
    }

    public int getGrowthThreshold() {
        return growthThreshold;
    }

    public String getOpenDate() {
        return openDate;
    }

    public Boolean getTotalCommissionOverThreshold() {
        return isTotalCommissionOverThreshold;
    }

    public float getWithdrawThreshold() {
        return withdrawThreshold;
    }

    public void setCityCommissionPromoter(Boolean cityCommissionPromoter) {
        isCityCommissionPromoter = cityCommissionPromoter;
    }

    public void setGrowthThreshold(int growthThreshold) {
        this.growthThreshold = growthThreshold;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setTotalCommissionOverThreshold(Boolean totalCommissionOverThreshold) {
        isTotalCommissionOverThreshold = totalCommissionOverThreshold;
    }

    public void setWithdrawThreshold(float withdrawThreshold) {
        this.withdrawThreshold = withdrawThreshold;
    }
}
