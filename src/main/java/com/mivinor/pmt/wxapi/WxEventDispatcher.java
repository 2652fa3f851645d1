package com.mivinor.pmt.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the WeChat requests and responses that the entry activities receive on to every
 * registered handler. Handlers may unregister themselves while being called.
 */
public class WxEventDispatcher implements IWXAPIEventHandler {

	private static final WxEventDispatcher INSTANCE = new WxEventDispatcher();

	private final CopyOnWriteArrayList<IWXAPIEventHandler> handlers = new CopyOnWriteArrayList<>();

	private WxEventDispatcher() {
	}

	public static WxEventDispatcher getInstance() {
		return INSTANCE;
	}

	public void register(IWXAPIEventHandler handler) {
		handlers.addIfAbsent(handler);
	}

	public void unregister(IWXAPIEventHandler handler) {
		handlers.remove(handler);
	}

	@Override
	public void onReq(BaseReq req) {
		for (IWXAPIEventHandler handler : handlers) {
			handler.onReq(req);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		for (IWXAPIEventHandler handler : handlers) {
			handler.onResp(resp);
		}
	}
}
