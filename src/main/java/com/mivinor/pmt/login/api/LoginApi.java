package com.mivinor.pmt.login.api;

import com.sollavex.net.entity.AdInfoList;
import com.sollavex.net.entity.login.BindPhoneRequest;
import com.sollavex.net.entity.login.GetVCodeRequest;
import com.sollavex.net.entity.login.GetVerificationCodeResult;
import com.sollavex.net.entity.login.LoginRequest;
import com.sollavex.net.entity.login.LoginResult;
import com.sollavex.net.entity.login.WXLoginRequest;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;

import retrofit2.q.a;
import retrofit2.q.f_2;
import retrofit2.q.n;
import retrofit2.q.s;

import rx.d_2;

/**
 * Login endpoints. Every call wraps its result in YcfHttpResponse, and the presenters treat
 * getCode() == 1000 as success.
 */
public interface LoginApi {

    /**
     * Each of the four calls that take a request body is marked encryptedBody.
     */
    @SecureApi(encryptedBody = true)
    @n("https://api.service.example/appapi/public/bindingPhone")
    d_2<YcfHttpResponse<LoginResult>> bindPhone(@a BindPhoneRequest request);

    @SecureApi(encryptedBody = true)
    @n("https://api.service.example/appapi/public/sendLoginSmsCode")
    d_2<YcfHttpResponse<GetVerificationCodeResult>> sendVerificationCode(@a GetVCodeRequest request);

    @SecureApi(encryptedBody = true)
    @n("https://api.service.example/appapi/public/userLogin")
    d_2<YcfHttpResponse<LoginResult>> login(@a LoginRequest request);


    @SecureApi(encryptedBody = true)
    @n("https://api.service.example/appapi/public/loginByWechat")
    d_2<YcfHttpResponse<LoginResult>> loginByWechat(@a WXLoginRequest request);


    /**
     * Not marked SecureApi. The key travels as the "securityKey" parameter, not in a body.
     */
    @n("https://api.service.example/appapi/public/verifySecurityKey")
    d_2<YcfHttpResponse<LoginResult>> verifySecurityKey(@s("securityKey") String securityKey);

    /**
     * Not marked SecureApi, like verifySecurityKey. Both values go as named parameters.
     */
    @f_2("https://api.service.example/appapi/advertise/getStartAd")
    d_2<YcfHttpResponse<AdInfoList>> getStartAd(@s("securityKey") String securityKey,
                                                @s("cityName") String cityName);
}
