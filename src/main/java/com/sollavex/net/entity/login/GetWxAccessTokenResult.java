/*
 * Holds an access token response in snake_case fields with no setters. Each getter returns its
 * field unchanged.
 */
package com.sollavex.net.entity.login;

import android.text.TextUtils;

/**
 * Description: 微信 access token 返回结果
 */
public class GetWxAccessTokenResult {
    private String access_token;
    private int errcode;
    private String errmsg;
    private int expires_in;
    private String openid;
    private String refresh_token;
    private String scope;
    private String unionid;

    public String getAccessToken() {
        return access_token;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getExpiresIn() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * Success needs errcode 0 and a null or empty errmsg. Errcode 0 with errmsg "x" fails, and so
     * does errcode 1 with no message.
     */
    public boolean isSuccess() {
        return this.errcode == 0 && TextUtils.isEmpty(this.errmsg);
    }
}
