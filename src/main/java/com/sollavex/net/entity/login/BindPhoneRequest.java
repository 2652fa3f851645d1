package com.sollavex.net.entity.login;

/**
 * Body of bindingPhone: the WeChat unionid with the phone and its SMS code.
 */
public class BindPhoneRequest {
    private String unionid;
    private String phone;
    private String msgCode;

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
}
