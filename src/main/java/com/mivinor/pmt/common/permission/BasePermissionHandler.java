/*
 * Base PermissionResultListener that holds its BaseActivity through a WeakReference, so a pending
 * permission handler does not keep the activity in memory; all three outcome methods do nothing
 * here and subclasses override them.
 */
package com.mivinor.pmt.common.permission;

import com.mivinor.pmt.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BasePermissionHandler implements PermissionResultListener {

    private WeakReference<BaseActivity> activityRef;

    public BasePermissionHandler(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] perms) {
        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    /**
     * Returns null once the activity has been garbage collected, so callers must check the result
     * before use.
     */
    public BaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, List<String> deniedPerms,
                                    List<String> permanetlyDeniedPerms) {

    }

    @Override
    public void onPermissionsRationale(int requestCode, List<String> permanetlyDeniedPerms) {

    }


}
