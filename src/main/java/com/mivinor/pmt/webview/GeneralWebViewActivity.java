/*
 * Concrete web activity that adds navigation back to the native main page. It consumes the
 * appIndex URL and the "toAppIndex" bridge command by opening the main page through PageRouter.
 * When launched from a notification, the launch image or an outside source, back goes to the main
 * page instead of closing once web history is exhausted. onCreate runs the base setup first, then
 * reads the source from the launch bundle and reports it with the URL to EventHelper.
 */
package com.mivinor.pmt.webview;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sollavex.net.entity.bridge.MainPageIdxHash;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.common.router.PageRouter;

/**
 * 通用的WebView包装，包括以下功能：
 * <p>
 * 1. 返回时根据启动的来源判断是否回首页
 * <p>
 * 2. 右侧分享按钮根据页面的设置来判断是否显示
 */
public final class GeneralWebViewActivity extends BaseWebViewActivity {

    public static final String PAGE_ID = "webview";


    /**
     * Never null: getString with a default returns "" for a missing key or a null value, and ""
     * means normal back behaviour.
     */
    private String source = "";                              // 启动来源

    /**
     * 回主页
     */
    private void openMainTab(String tabName) {
        Bundle pars = new Bundle();
        if (!StringUtil.isEmpty(tabName)) {
            pars.putString("tabName", tabName);
        }
        PageRouter.getInstance().openPage(this, PAGE_ID, "main", pars);
    }

    /**
     * 拦截URL请求
     *
     * @param url 待拦截的URL
     */
    @Override
    protected final boolean interceptUrl(String url) {

        // Matching is on the path only, so host and query do not matter. nullToEmpty covers a URI
        // that has no path.
        String path = WebUrlBuilder.getUrlPath(url);
        if (StringUtil.nullToEmpty(path).contains("/front/promoter/appIndex")) {
            openMainTab("");
            return true;
        }

        return false;
    }

    /**
     * 点击back按钮
     */
    @Override
    protected boolean shouldInterceptBack() {
        // Any other source, including "", falls through to the base class's default back.
        boolean needToHome = source.equals("appMsgNotification") || source.equals("launchImage") || source.equals("outSide");
        if (needToHome) {
            openMainTab("");
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling super first builds the fragment and starts the URL load before the source is
        // read.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle params = intent.getBundleExtra("params");
            if (params != null) {
                String url = params.getString("url", "");
                source = params.getString("source", "");
                EventHelper.initTracking(this, url, source);
            }
        }
    }

    /**
     * 处理跳转到首页操作
     * {"hashValue":"1"}
     */
    private void handleAppIndex(String params) {
        // Example: {"hashValue":"2"} opens "mine" and "3" opens "orders"; "1" or any other value
        // opens "home". A null parse result returns without navigating, but the command still
        // counts as handled.
        MainPageIdxHash idx = new Gson().fromJson(params, MainPageIdxHash.class);
        if (idx == null) {
            return;
        }

        String toIndex = "home";
        String hashValue = idx.getHashValue();
        if ("1".equals(hashValue)) {
            toIndex = "home";
        } else if ("2".equals(hashValue)) {
            toIndex = "mine";
        } else if ("3".equals(hashValue)) {
            toIndex = "orders";
        }

        openMainTab(toIndex);
    }

    @Override
    protected final boolean handleBridgeCall(String cmd, String params) {
        // Only "toAppIndex" is consumed; every other command returns false so the base activity's
        // built-in handling runs.
        switch (cmd) {
            // 回退到首页，通用处理
            case "toAppIndex": {
                handleAppIndex(params);
                return true;
            }
            default:
                break;
        }
        return false;
    }

}
