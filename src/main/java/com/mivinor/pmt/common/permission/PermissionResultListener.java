/*
 * Receives the three outcomes PermissionUtils.handleRequestResult reports for a runtime permission
 * request, each tagged with the request code that was asked.
 */
package com.mivinor.pmt.common.permission;

import java.util.List;

public interface PermissionResultListener {    
    void onPermissionsGranted(int requestCode, String[] perms);

    void onPermissionsDenied(int requestCode, List<String> perms, List<String> deniedPerms, List<String> permanetlyDeniedPerms);

    void onPermissionsRationale(int requestCode, List<String> permanetlyDeniedPerms);
}
