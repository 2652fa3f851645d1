/*
 * Receives the outcome of a login, either the user-info result or a message string on failure.
 */
package com.mivinor.pmt.wxapi;

import com.sollavex.net.entity.login.GetWxUserInfoResult;

public interface WxUserInfoCallback {

	void onSuccess(GetWxUserInfoResult wxUserInfo);
	
	void onError(String msg);
}
