/*
 * Login response fields behind read-only getters, except fromWechatId, which callers can overwrite
 * after the object is received.
 */
package com.sollavex.net.entity.login;

public class LoginResult {
    private int fromWechatId;
    private String headerImgUrl;
    private boolean isPromoter;
    private boolean isShowFunMoney;
    private String nickName;
    /**
     * No setter changes this value, so getSecurityKey always returns whatever the field was first
     * given.
     */
    private String securityKey;
    private String unionId;

    public int getFromWechatId() {
        return fromWechatId;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getUnionId() {
        return unionId;
    }

    public boolean isPromoter() {
        return isPromoter;
    }

    public boolean isShowFunMoney() {
        return isShowFunMoney;
    }

    public void setFromWechatId(int fromWechatId) {
        this.fromWechatId = fromWechatId;
    }
}
