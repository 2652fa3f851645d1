/*
 * Handles the SDK's callbacks like WXEntryActivity, but a response goes only to
 * WeChatPayHelper.sendPayResult and not to WxEventDispatcher, while requests still reach the
 * dispatcher.
 */
package com.mivinor.pmt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivinor.pmt.common.pay.wechat.WeChatPayHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public IWXAPI mWX_api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWX_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
				false);

		try {
			if (!mWX_api.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			// Exceptions while handling the first intent are only printed.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
		boolean result = mWX_api.handleIntent(intent, this);
		if (!result) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		WxEventDispatcher.getInstance().onReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each response closes the activity once the result has been handed on.
		WeChatPayHelper.sendPayResult(this, resp); 
		finish();
	}
}
