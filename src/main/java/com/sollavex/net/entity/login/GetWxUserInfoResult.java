/*
 * Holds a user profile response plus error fields. setUnionid is the only setter, so every other
 * value stays as first written into the fields.
 */
package com.sollavex.net.entity.login;

import android.text.TextUtils;

import java.util.List;

/**
 * Description: 获取微信用户信息结果
 */
public class GetWxUserInfoResult {
    private int errcode;
    private String errmsg;
    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show in this object.
     */
    public List<String> getPrivilege() {
        return privilege;
    }

    public String getProvince() {
        return province;
    }

    public int getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * Uses the same rule as the token result: errcode 0 and a null or empty errmsg.
     */
    public boolean isSuccess() {
        return this.errcode == 0 && TextUtils.isEmpty(this.errmsg);
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
