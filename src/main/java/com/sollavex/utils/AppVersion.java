/*
 * Reads this package's version code and name from PackageManager and caches each in a static field
 * after the first call. If the package lookup fails, it falls back to fixed values.
 */
package com.sollavex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppVersion {

	private static int versionCode;
	private static String versionName;
	
	public static int getVersionCode(Context context) {
		// 0 doubles as "not loaded yet", so an installed versionCode of 0 is looked up again on
		// every call.
		if (versionCode == 0) {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				versionCode = 100;
			}
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		// A null versionName from the package also leaves the cache unset, so the lookup repeats.
		if (versionName == null) {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				versionName = "v9.9.9";
			}
		}
		return versionName;
	}
}
