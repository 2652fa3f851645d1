/*
 * Static device and process queries: the SDK level read once at class load, whether a service
 * class is among the running services, and whether the current process is the main one, meaning
 * its name equals the package name.
 */
package com.sollavex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class DeviceUtil {
  private static final int VERSION = Build.VERSION.SDK_INT;

  public static int getSdkVersion() {
    return VERSION;
  }

  public static boolean isServiceRunning(Context mContext, String className) {
    // Empty or null names return false before any system service is touched.
    if ("".equals(className) || className == null) {
      return false;
    }

    ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

    // Only the first 500 running services reported are scanned, and a match needs the exact class
    // name.
    List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(500);

    for (int i = 0; i < serviceList.size(); i++) {
      if (serviceList.get(i).service.getClassName().toString().equals(className)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isMainProcess(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo process : processes) {
        // Finds this process by pid. A secondary process such as "pkg:remote" has a different name
        // and returns false, as does a pid absent from the list.
        if (process.pid == android.os.Process.myPid()) {
          return context.getPackageName().equals(process.processName);
        }
      }
    }
    return false;
  }

  public static boolean isSupported(final Context ctx) {
    // Returns true for every context.
    return true;
  }
}
