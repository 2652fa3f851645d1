/*
 * Receives callbacks from the WeChat SDK. The launching intent and any later one go to
 * IWXAPI.handleIntent with this activity as handler, and the activity closes when handleIntent
 * returns false. Requests go to WxEventDispatcher. Each response goes to the dispatcher, the share
 * client and the mini-program launcher in turn, and then the activity finishes.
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
import com.mivinor.pmt.common.share.WeChatShareClient;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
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
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
		WxEventDispatcher.getInstance().onResp(resp);
		WeChatShareClient.handleResponse(this, resp);
		WxMiniProgramLauncher.handleMiniProgramResponse(this, resp);
		finish();
	}
}
