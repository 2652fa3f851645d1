/*
 * Adds runtime-permission requests that run a granted or denied Runnable, keyed by request code.
 * requestPermission stores the request and asks PermissionUtils; the system result comes back
 * through onRequestPermissionsResult into handlePermissionResult. That method checks the live
 * permission state, runs one callback and forgets the request.
 */
package com.mivinor.pmt.base;

import com.mivinor.pmt.common.permission.BasePermissionCallback;
import com.mivinor.pmt.common.permission.PermissionUtils;

import java.lang.ref.WeakReference;

public class BasePermissionActivity extends BaseActivity {

    private static class PermissionRequest {
        final WeakReference<BasePermissionActivity> activityRef;
        final Runnable grantedCallback;
        final Runnable deniedCallback;
        final String[] permissions;

        PermissionRequest(BasePermissionActivity activity, Runnable granted, Runnable denied, String... permissions) {
            this.activityRef = new WeakReference<>(activity);
            this.grantedCallback = granted;
            this.deniedCallback = denied;
            this.permissions = permissions;
        }

        /**
         * The granted callback runs in every case: live, destroyed or collected activity.
         */
        final void runGranted() {
            if (activityRef.get() != null) {
                if (activityRef.get().isDestroyed()) {
                    if (grantedCallback != null) {
                        grantedCallback.run();
                    }
                    return;
                }
            }
            if (grantedCallback != null) {
                grantedCallback.run();
            }
        }

        final void runDenied() {
            if (activityRef.get() != null) {
                if (activityRef.get().isDestroyed()) {
                    if (deniedCallback != null) {
                        deniedCallback.run();
                    }
                    return;
                }
            }
            if (deniedCallback != null) {
                deniedCallback.run();
            }
        }

    }

    /**
     * Pending requests by request code; putting a second request with the same code replaces the
     * first, whose callbacks then never run.
     */
    private final androidx.collection.SparseArrayCompat<PermissionRequest> permissionRequests =
            new androidx.collection.SparseArrayCompat<>(4);
    private int pendingRequestCode = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests so their callbacks do not run after destroy.
        permissionRequests.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleRequestResult(this, requestCode, permissions, grantResults, new BasePermissionCallback(this) {
            @Override
            public void onPermissionResult(int requestCode, boolean isSuccess) {
                handlePermissionResult(requestCode, isSuccess);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRequestCode != -1) {
            int c = pendingRequestCode;
            pendingRequestCode = -1;
            handlePermissionResult(c, false);
        }
    }

    protected boolean isPermissionRequired() {
        return true;
    }

    public final void requestPermission(int requestCode, Runnable granted, Runnable denied, String... permissions) {
        boolean allowExec = true;
        // Registered permissions that are not all granted fail at once: denied runs and no system
        // request is made.
        if (PermissionUtils.isPermissionRegistered(permissions) && !PermissionUtils.hasPermissions(this, permissions)) {
            allowExec = false;
        }
        if (!allowExec) {
            if (denied != null) {
                denied.run();
            }
            return;
        }
        permissionRequests.put(requestCode, new PermissionRequest(this, granted, denied, permissions));
        PermissionUtils.requestPermissions(this, requestCode, permissions);
    }

    private final void handlePermissionResult(int requestCode, boolean force) {
        PermissionRequest request = permissionRequests.get(requestCode);
        if (request != null) {
            // Decides by the actual current permission state, not by grantResults, unless force is
            // true.
            if (force || PermissionUtils.hasPermissions(this, request.permissions)) {
                request.runGranted();
            } else {
                request.runDenied();
            }
            // Removed after handling, so a repeated result for the same code does nothing.
            permissionRequests.remove(requestCode);
        }
    }
}
