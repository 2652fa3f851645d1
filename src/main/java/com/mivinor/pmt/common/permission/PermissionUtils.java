/*
 * Helpers around Android runtime permissions. requestPermissions starts a request;
 * handleRequestResult sorts the system's answer into granted, rationale and denied lists and
 * reports one of three PermissionResultListener outcomes. A boolean per permission set in the
 * "REG_PERM_DB" preferences records whether the latest answer for that set refused anything.
 * hasPermissions checks current grants without asking the user.
 */
package com.mivinor.pmt.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sollavex.utils.PrefsHelper;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * A null or empty array requests nothing, so no request is made for that request code.
     */
    public static void requestPermissions(BaseActivity activity, int requestCode, String... permissions) {
        if (permissions != null && permissions.length >= 1) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * The key depends on array order: CAMERA then RECORD_AUDIO gives "req_perm_" plus both full
     * names joined by "_", and the reversed order gives a different key; an empty array gives
     * "req_perm".
     */
    public static String permissionKey(String[] perms) {
        StringBuilder key = new StringBuilder("req_perm");
        for (String p : perms) {
            key.append("_").append(p);
        }
        return key.toString();
    }

    public static boolean isPermissionRegistered(String[] perms) {
        PrefsHelper stateHelper = new PrefsHelper(AppContext.getAppContext(), "REG_PERM_DB");
        return stateHelper.getBoolean(permissionKey(perms));
    }

    public static void markPermissionRegistered(String[] perms) {
        PrefsHelper stateHelper = new PrefsHelper(AppContext.getAppContext(), "REG_PERM_DB");
        stateHelper.putBoolean(permissionKey(perms), true);
    }

    /**
     * 处理权限申请返回
     */
    public static void handleRequestResult(Activity activity, int requestCode, String[]
            permissions, int[] grantResults, PermissionResultListener listener) {
        // Empty result arrays mean the request was cancelled, so nothing is reported.
        if (grantResults.length == 0) {
            return;
        }
        List<String> permittedList = new ArrayList<>();
        List<String> needRationaleList = new ArrayList<>();
        List<String> denyList = new ArrayList<>();
        classifyPermissions(activity, permissions, grantResults, permittedList, needRationaleList,
                denyList);

        // All granted clears the flag and reports granted. Otherwise any refusal that still
        // warrants a rationale reports onPermissionsDenied with all three lists; only when every
        // refusal is without rationale does onPermissionsRationale get the denied list. Example:
        // CAMERA granted and LOCATION refused with rationale false give permitted=[CAMERA] and
        // denyList=[LOCATION], so onPermissionsRationale(requestCode, [LOCATION]).
        if (needRationaleList.isEmpty() && denyList.isEmpty()) {
            clearPermissionRegistration(permissions);
            listener.onPermissionsGranted(requestCode, permissions);
        } else if (!needRationaleList.isEmpty()) {
            markPermissionRegistered(permissions);
            listener.onPermissionsDenied(requestCode, permittedList, needRationaleList, denyList);
        } else if (!denyList.isEmpty()) {
            markPermissionRegistered(permissions);
            listener.onPermissionsRationale(requestCode, denyList);
        }
    }


    private static void classifyPermissions(Activity activity,
                                            String[] perms, int[] grantResults,
                                            List<String> permittedList,
                                            List<String> needRationaleList,
                                            List<String> denyList) {
        RationaleChecker checker = new RationaleChecker() {
            @Override
            public boolean shouldShowRationale(String permission) {
                return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission);
            }
        };
        classifyPermissionsWith(perms, grantResults, permittedList, needRationaleList, denyList, checker);
    }


    /**
     * Lets the classification loop ask the rationale question without holding an Activity itself.
     */
    private static interface RationaleChecker {
        boolean shouldShowRationale(String perm);
    }

    private static void classifyPermissionsWith(String[] perms,
                                                int[] grantResults,
                                                List<String> permittedList,
                                                List<String> needRationaleList,
                                                List<String> denyList,
                                                RationaleChecker checker) {
        // perms and grantResults are parallel arrays read by the same index, so grantResults must
        // be at least as long as perms.
        for (int i = 0, length = perms.length; i < length; i++) {
            String perm = perms[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permittedList.add(perm);
                continue;
            }
            // shouldShowRequestPermissionRationale is false when the user chose not to be asked
            // again, so such permissions land in denyList.
            if (checker.shouldShowRationale(perm)) {
                needRationaleList.add(perm);
            } else {
                denyList.add(perm);
            }
        }
    }

    //判断权限集合
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install time, so no check is made; on newer
        // versions every listed permission must be granted, and an empty array returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores false instead of removing the key, so isPermissionRegistered reads false for a
     * cleared set.
     */
    public static void clearPermissionRegistration(String[] perms) {
        PrefsHelper stateHelper = new PrefsHelper(AppContext.getAppContext(), "REG_PERM_DB");
        stateHelper.putBoolean(permissionKey(perms), false);
    }

}
