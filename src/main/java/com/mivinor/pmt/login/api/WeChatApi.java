/*
 * Declares Retrofit GET calls to WeChat's public OAuth endpoints. getWxAccessToken exchanges an
 * authorization code for an access token, and getWxUserInfo takes that token together with an
 * openid. Unlike LoginApi, results come back bare rather than wrapped in YcfHttpResponse.
 */
package com.mivinor.pmt.login.api;

import com.sollavex.net.entity.login.GetWxAccessTokenResult;
import com.sollavex.net.entity.login.GetWxUserInfoResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WeChatApi {

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<GetWxUserInfoResult> getWxUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<GetWxAccessTokenResult> getWxAccessToken(@Query("appid") String appId,
                                                 @Query("secret") String secret,
                                                 @Query("code") String code,
                                                 @Query("grant_type") String grantType);

}
