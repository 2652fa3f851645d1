/*
 * Holds whether WeChat has been added and a QR code URL; the flag is a Boolean, so it stays null
 * until set.
 */
package com.sollavex.net.entity.withdraw;

/**
 * 绑定微信返回实体
 */

public class GetIsAddWechatResult {

    private Boolean isAdd;
    private String qrcodeUrl;

    public Boolean getAdd() {
        return isAdd;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setAdd(Boolean add) {
        isAdd = add;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }
}
