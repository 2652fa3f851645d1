/*
 * Declares the Retrofit service for the login screens: phone verification codes, phone login,
 * WeChat login, phone binding, checking a security key and fetching a start-screen ad. Each method
 * returns an RxJava 1 Observable of YcfHttpResponse. The presenters subscribe to it on an io
 * scheduler and unwrap the response themselves. Every endpoint is written as a full URL, so
 * Retrofit ignores the base URL of the service instance.
 */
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginApi {

    /**
     * The four POST calls that take a request body are marked SecureApi(encryptedBody = true). The
     * two calls that pass securityKey as a query parameter are not.
     */
    @SecureApi(encryptedBody = true)
    @POST("https://api.service.example/appapi/public/bindingPhone")
    Observable<YcfHttpResponse<LoginResult>> bindPhone(@Body BindPhoneRequest request);

    @SecureApi(encryptedBody = true)
    @POST("https://api.service.example/appapi/public/sendLoginSmsCode")
    Observable<YcfHttpResponse<GetVerificationCodeResult>> sendVerificationCode(@Body GetVCodeRequest request);

    @SecureApi(encryptedBody = true)
    @POST("https://api.service.example/appapi/public/userLogin")
    Observable<YcfHttpResponse<LoginResult>> login(@Body LoginRequest request);


    @SecureApi(encryptedBody = true)
    @POST("https://api.service.example/appapi/public/loginByWechat")
    Observable<YcfHttpResponse<LoginResult>> loginByWechat(@Body WXLoginRequest request);


    @POST("https://api.service.example/appapi/public/verifySecurityKey")
    Observable<YcfHttpResponse<LoginResult>> verifySecurityKey(@Query("securityKey") String securityKey);

    @GET("https://api.service.example/appapi/advertise/getStartAd")
    Observable<YcfHttpResponse<AdInfoList>> getStartAd(@Query("securityKey") String securityKey,
                                                @Query("cityName") String cityName);
}
