package com.mivinor.pmt.common;

import android.content.Context;

import com.mivinor.pmt.AppContext;

import app.rest.RestApiService;

/**
 * WebView 缓存和 UA 配置，在应用创建之后才可使用。
 */
public class CacheConfig {
    /**
     * WebView 数据库目录，在应用私有目录下。
     */
    public static String webCachePath = AppContext.getAppContext().getDir("webcache", Context.MODE_PRIVATE).getPath();
    /**
     * 追加在 WebView 自带 UA 之后，与接口请求用的 UA 相同。
     */
    public static String userAgent = RestApiService.getUserAgent();
}
