/*
 * Static helpers for mini programs. launchMiniProgram builds and sends a WXLaunchMiniProgram.Req.
 * handleMiniProgramResponse, called from WXEntryActivity, rebroadcasts the response's extMsg under
 * the action ACTION_WX_MINI_PRG_RESP.
 */
package com.mivinor.pmt.wxapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.PreferenceStore;

public class WxMiniProgramLauncher {
	
	public static void launchMiniProgram(Context context, String userName, String path) {
		try {
			WXLaunchMiniProgram.Req req = null;

			IWXAPI api =  WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

			req = new WXLaunchMiniProgram.Req();
			req.userName = userName; // 小程序的原始id
			req.path = path;
			// The stored miniPrgType is copied only when it is 1 or 2, so any other value, such as
			// 3, leaves 0.
			req.miniprogramType = 0;
			// 启动小程序的类型
			int type = PreferenceStore.getInt(context, "miniPrgType");
			if (type == 1) {
				req.miniprogramType = 1;
			} else if (type == 2) {
				req.miniprogramType = 2;
			}
			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleMiniProgramResponse(Context context, BaseResp resp) {
		// Only responses of type 19 are cast and broadcast, and others pass through untouched.
		if (resp.getType() == 19) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProgramResp.extMsg; 
			Intent intent = new Intent("ACTION_WX_MINI_PRG_RESP");
			intent.putExtra("WX_MINI_PRG_RESP_DATA", StringUtil.nullToEmpty(extraData));
			context.sendBroadcast(intent);
		}
	}

}
