package com.sollavex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

public final class DeviceUtil {
  private static final int VERSION = Build.VERSION.SDK_INT;

  public static int getSdkVersion() {
    return VERSION;
  }

  public static boolean isServiceRunning(Context mContext, String className) {
    if ("".equals(className) || className == null) {
      return false;
    }

    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

    ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(500);

    for (int i = 0; i < serviceList.size(); i++) {
      if (serviceList.get(i).service.getClassName().toString().equals(className)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isSupported(final Context ctx) {
    return true;
  }
}
