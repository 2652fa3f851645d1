package com.mivinor.pmt.common;

import android.content.Context;

import com.sollavex.utils.PrefsHelper;

/**
 * 应用的本地配置项（服务器下发的开关、H5/RN 存的值、各页面的标记），都在同一个 prefs 文件里。
 * getString 对不存在的 key 返回 ""。
 */
public class PreferenceStore {

    private static final String NAME = "app_preferences";
    // 路由拦截规则与 RouterPageStore 的规则列表放在同一个文件
    private static final String ROUTER_PAGES = "ROUTER_PAGES";
    // 省市区数据的有效期：一天
    private static final long REGIONS_EXPIRE_MS = 24L * 60 * 60 * 1000;

    private final PrefsHelper prefs;

    public PreferenceStore(Context context) {
        prefs = new PrefsHelper(context, NAME);
    }

    private static PrefsHelper open(Context context) {
        return new PrefsHelper(context, NAME);
    }

    public static void putString(Context context, String key, String value) {
        open(context).putString(key, value);
    }

    public static String getString(Context context, String key) {
        return open(context).getString(key);
    }

    public static void putInt(Context context, String key, int value) {
        open(context).putInt(key, value);
    }

    public static int getInt(Context context, String key) {
        return open(context).getIntOrZero(key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        open(context).putBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return open(context).getBoolean(key);
    }

    public static void putDouble(Context context, String key, double value) {
        open(context).putDouble(key, value);
    }

    public static double getDouble(Context context, String key) {
        return open(context).getDouble(key);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveUnionId(Context context, String unionId) {
        putString(context, "unionId", unionId);
    }

    /**
     * 存一条路由拦截规则：url 包含 key 时跳到 pageId
     */
    public static void putRouterPage(Context context, String key, String pageId) {
        new PrefsHelper(context, ROUTER_PAGES).putString(key, pageId);
    }

    public static String getRouterPageTarget(Context context, String key) {
        return new PrefsHelper(context, ROUTER_PAGES).getString(key);
    }

    public String getString(String key) {
        return prefs.getString(key);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    /**
     * 记录省市区数据从服务器更新的时间
     */
    public void markRegionsUpdated() {
        prefs.putLong("regionsUpdateTime", System.currentTimeMillis());
    }

    public boolean isRegionsExpired() {
        long updateTime = prefs.getLong("regionsUpdateTime");
        return System.currentTimeMillis() - updateTime > REGIONS_EXPIRE_MS;
    }

    public boolean isWithdrawWechat() {
        return prefs.getBoolean("withdrawWechat");
    }

    public void setWithdrawWechat(boolean withdrawWechat) {
        prefs.putBoolean("withdrawWechat", withdrawWechat);
    }

    public boolean hasWithdrawAgreement() {
        return prefs.getBoolean("withdrawAgreement");
    }

    public void setWithdrawAgreement(boolean agreed) {
        prefs.putBoolean("withdrawAgreement", agreed);
    }
}
