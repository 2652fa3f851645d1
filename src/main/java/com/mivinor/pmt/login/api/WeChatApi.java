package com.mivinor.pmt.login.api;

import com.sollavex.net.entity.login.GetWxAccessTokenResult;
import com.sollavex.net.entity.login.GetWxUserInfoResult;

import retrofit2.q.f_2;
import retrofit2.q.s;

import rx.d_2;

/**
 * Calls WeChat's own endpoints, so results are plain types and not YcfHttpResponse.
 */
public interface WeChatApi {

    @f_2("https://api.weixin.qq.com/sns/userinfo")
    d_2<GetWxUserInfoResult> getWxUserInfo(@s("access_token") String accessToken, @s("openid") String openId);

    /**
     * Every argument, grantType included, is passed through as a named parameter.
     */
    @f_2("https://api.weixin.qq.com/sns/oauth2/access_token")
    d_2<GetWxAccessTokenResult> getWxAccessToken(@s("appid") String appId,
                                                 @s("secret") String secret,
                                                 @s("code") String code,
                                                 @s("grant_type") String grantType);

}
