/*
 * Folds the three PermissionResultListener outcomes into a single onPermissionResult(requestCode,
 * granted) for subclasses. A grant reports true after the parent's handling runs, while
 * onPermissionsDenied and onPermissionsRationale both report false without calling the parent, so
 * subclasses implement only onPermissionResult.
 */
package com.mivinor.pmt.common.permission;

import com.mivinor.pmt.base.BaseActivity;

import java.util.List;

public abstract class BasePermissionCallback extends BasePermissionHandler {

    protected BasePermissionCallback(BaseActivity basePermissionHandler) {
        super(basePermissionHandler);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        // The parent only looks up the activity and returns, so it adds nothing before the true
        // result.
        super.onPermissionsGranted(requestCode, perms);
        onPermissionResult(requestCode, true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, List<String> deniedPerms,
                                    List<String> permanetlyDeniedPerms) {
        onPermissionResult(requestCode, false);
    }

    @Override
    public void onPermissionsRationale(int requestCode, List<String> permanetlyDeniedPerms) {
       onPermissionResult(requestCode, false);
    }

    public abstract void onPermissionResult(int requestCode, boolean granted);
}
