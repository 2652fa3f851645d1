/*
 * Drives a WeChat login. login registers this object with WxEventDispatcher and sends an
 * authorization request. WXEntryActivity later hands the client's response to that dispatcher, and
 * onResp exchanges the returned code for user info through WxAuthManager. Outcomes go to the
 * stored callback, to the optional MessageDisplay and to the ResultListener.
 */
package com.mivinor.pmt.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.sollavex.net.entity.login.GetWxUserInfoResult;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.login.api.WeChatApi;

import ui.input.MessageDisplay;
import ui.input.ResultListener;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import app.rest.RestApiService;
import rx.Subscriber;
import rx.Subscription;

public class WxLoginPresenterImpl implements WxLoginPresenter, IWXAPIEventHandler {

	private MessageDisplay view;
	private WxAuthManager wxAuthManager;
	private ResultListener authManager;
	/**
	 * Set only once a code exchange starts, and destroy unsubscribes it so the callback is not
	 * reached after teardown.
	 */
	private Subscription subscription;
	private WxUserInfoCallback callback;
	
	public WxLoginPresenterImpl(Context context, ResultListener authManager) {
		this(context, null, authManager);
	}
	
	public WxLoginPresenterImpl(Context ctx, MessageDisplay view, ResultListener manager) {
		this.view = view;
		this.authManager = manager;

		SchedulerProvider schedulerProvider = DefaultSchedulerProvider.getInstance();	
		WeChatApi userApi = RestApiService.requireInstance().createService(WeChatApi.class);
		
		wxAuthManager = new WxAuthManager(
        		ctx, 
        		schedulerProvider, 
        		userApi, 
        		"YOUR_WECHAT_APP_ID", 
        		"YOUR_WECHAT_APP_SECRET");
	}
	
	@Override
	public void destroy() {
		if (this.subscription!=null) {
			this.subscription.unsubscribe();
		}
		WxEventDispatcher.getInstance().unregister(this);
	}

    @Override
    public void login(WxUserInfoCallback callback) {
    	this.callback = callback;
    	// Registration happens only when the client is installed; otherwise the error is reported
    	// at once and no response is awaited.
    	if (wxAuthManager.isWxAppInstalled()) {
			WxEventDispatcher.getInstance().register(this);
    		wxAuthManager.sendAuthRequest();
		} else {
			if (view != null)
				view.showMessage(R.string.error_wechat_app_not_installed);
			callback.onError(getString(R.string.error_wechat_app_not_installed));
		}
		
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are ignored and leave this object registered, so it keeps waiting
		// for the authorization answer.
		if ((resp instanceof SendAuth.Resp) == false) {
			return;
		}
		// Unregistering on the first auth response keeps a second one from starting another
		// exchange.
		WxEventDispatcher.getInstance().unregister(this);
		// Any nonzero errCode takes the error path without contacting the server.
		if (resp.errCode != 0) {
			if (view!=null)
				view.showMessage(R.string.error_wechat_auth_failed);
			callback.onError(getString(R.string.error_wechat_auth_failed));
		} else {
			// The listener's onFailure runs before the exchange starts, and its onSuccess runs
			// when the exchange ends on either path.
			authManager.onFailure();
			String code = ((SendAuth.Resp) resp).code;
			subscription = wxAuthManager.login(code, "authorization_code")
					.subscribe(new Subscriber<GetWxUserInfoResult>() {
						@Override
						public void onNext(GetWxUserInfoResult wxUserInfo) {
							authManager.onSuccess();
							callback.onSuccess(wxUserInfo);
						}

						@Override
						public void onError(Throwable e) {
							Log.e("WXPresenter", "onError: ", e);
							authManager.onSuccess();
							if (view!=null)
								view.showMessage(R.string.error_wechat_auth_failed);
							callback.onError(getString(R.string.error_wechat_auth_failed));
						}

						@Override
						public void onCompleted() {
						}
					});
		} 
	}
	
	private String getString(int resId) {
		return AppContext.getAppContext().getString(resId);
	}

}
