/*
 * Wraps the SDK login flow around one IWXAPI, which the constructor creates and registers for the
 * app ID. sendAuthRequest asks the installed client for authorization. The code that comes back
 * from that request is later passed to login, which turns it into user info through two chained
 * web calls.
 */
package com.mivinor.pmt.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollavex.net.entity.login.GetWxAccessTokenResult;
import com.sollavex.net.entity.login.GetWxUserInfoResult;
import com.sollavex.net.ext.YcfBusinessError;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.login.api.WeChatApi;

import ui.input.SchedulerProvider;
import rx.Observable;
import rx.functions.Func1;

public class WxAuthManager {

	private IWXAPI api;
	private final Context context;
	private final SchedulerProvider tokenStore;
	private final WeChatApi userApi;
	private final String appId;
	private final String appSecret;

	public WxAuthManager(Context context, SchedulerProvider tokenStore,
						 WeChatApi userApi, String appId, String appSecret) {
		this.context = context;
		// The true argument turns on the SDK's signature check, and the app is registered before
		// any request is sent.
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		this.tokenStore = tokenStore;
		this.userApi = userApi;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public final boolean isWxAppInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * 发送请求
	 */
	public final boolean sendAuthRequest() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_auth";
		return api.sendReq(req);
	}
	
	/**
	 * The chain runs from code to access token and openid, then to user info, then saves the union
	 * id and emits the result once. A response whose isSuccess is false becomes a YcfBusinessError
	 * carrying its errmsg and errcode, which ends the stream. The work runs on the io scheduler
	 * from tokenStore, and the result arrives on its main scheduler.
	 */
	public Observable<GetWxUserInfoResult> login(final String code, String grantType) {
		return userApi.getWxAccessToken(appId, appSecret, code,grantType)
				.subscribeOn(tokenStore.ioScheduler())
				.flatMap(new Func1<GetWxAccessTokenResult, Observable<GetWxUserInfoResult>>() {
					@Override
					public Observable<GetWxUserInfoResult> call(
							GetWxAccessTokenResult result) {
						if (result.isSuccess()) {
							return userApi.getWxUserInfo(result.getAccessToken(), result.getOpenid());
						} else {
							return Observable.error(new YcfBusinessError(
									result.getErrmsg(), result.getErrcode()));
						}
					}
				})
				.flatMap(new Func1<GetWxUserInfoResult, Observable<GetWxUserInfoResult>>() {
					@Override
					public Observable<GetWxUserInfoResult> call(
							GetWxUserInfoResult result) {
						if (result.isSuccess()) {
							// The union id is saved before emitting, so a subscriber's onNext can
							// already read it from PreferenceStore.
							PreferenceStore.saveUnionId(context, result.getUnionid());
							return Observable.just(result);
						} else {
							return Observable.error(new YcfBusinessError(result.getErrmsg(), result.getErrcode()));
						}
					}
				})
				.observeOn(tokenStore.mainScheduler());
	}

}
