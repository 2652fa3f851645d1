package com.sollavex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

/**
 * 防重复点击, plus the small app launchers the click handlers call.
 */
public final class ClickGuard {
    private static final long CLICK_INTERVAL = 500;
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

    // Start one interval back, so the very first click always passes.
    private static long lastFastClick = -CLICK_INTERVAL;
    private static long lastRapidClick = -CLICK_INTERVAL;

    private ClickGuard() {
    }

    /**
     * True when called again within 500 ms of the last call that returned false; such a call does
     * not move the window.
     */
    public static synchronized boolean isFastClick() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastFastClick < CLICK_INTERVAL) {
            return true;
        }
        lastFastClick = now;
        return false;
    }

    /**
     * Same rule as isFastClick, with its own clock, so the two guards do not block each other.
     */
    public static synchronized boolean isRapidClick() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastRapidClick < CLICK_INTERVAL) {
            return true;
        }
        lastRapidClick = now;
        return false;
    }

    public static boolean isAlipayInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开微信. Does nothing when WeChat is not installed.
     */
    public static void openWeChat(Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer. No service number is known here, so it opens empty. False when no app
     * can dial.
     */
    public static boolean callPhone(Context context) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 跳转到应用详情设置页, where the user can grant the storage permission.
     */
    public static void onClickAction(Context context) {
        openAppDetails(context, context.getPackageName());
    }

    /**
     * False when the system download manager is disabled, or missing.
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        final int state;
        try {
            state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOADS_PACKAGE);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * Opens the download manager's details page, where it can be enabled again; the app list when
     * that page is missing.
     */
    public static void openDownloadManagerSettings(Context context) {
        try {
            openAppDetails(context, DOWNLOADS_PACKAGE);
        } catch (ActivityNotFoundException e) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void openAppDetails(Context context, String packageName) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
