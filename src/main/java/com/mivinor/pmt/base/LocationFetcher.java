/*
 * Gets a location after asking for fine and coarse location permission. It uses request code 8
 * through the owning BasePermissionActivity, then asks LocationManager2 for a fix. Results that
 * arrive after the activity is destroyed are dropped. A denial reports a null location. When the
 * activity is MainActivity, a permission tip is shown while the request is pending and hidden when
 * either path completes.
 */
package com.mivinor.pmt.base;

import android.Manifest;

import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.common.location.LocationManager2;
import com.mivinor.pmt.common.permission.PermissionUtils;

public class LocationFetcher {

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    final BasePermissionActivity activity;
    final PermissionFragment fragment;

    public LocationFetcher(BasePermissionActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public void fetchLocation(final LocationCallback callback,
                              final String type, final String requestTag) {
        if (activity == null) {
            return;
        }
        MainActivity temp = null;
        // The tip is shown only when the permissions are neither registered with PermissionUtils
        // nor already granted.
        if (activity != null && activity instanceof MainActivity) {
            temp = (MainActivity) activity;
            boolean havePermission = PermissionUtils.isPermissionRegistered(LOCATION_PERMISSIONS)
                    || PermissionUtils.hasPermissions(activity, LOCATION_PERMISSIONS);
            if (!havePermission) {
                temp.showLocAuthTips();
            }
        }
        final MainActivity mainActivity = temp;

        // Uses the fixed request code 8, so a second fetch before the first is answered replaces
        // the first's callbacks.
        activity.requestPermission(8, new Runnable() {
            @Override
            public void run() {
                if (mainActivity != null) {
                    mainActivity.hideLocAuthTips();
                }
                if (fragment != null) {
                    LocationManager2.getInstance().requestLocation(fragment, new LocationManager2.LocationListener() {
                        @Override
                        public void onLocationResult(SimpleBdLocation simpleBdLocation, String s) {
                            if (fragment.isUnavailable()) {
                                return;
                            }
                            callback.onLocated(simpleBdLocation, s);
                        }
                    }, type, requestTag);
                } else if (activity != null) {
                    LocationManager2.getInstance().requestLocation(activity, new LocationManager2.LocationListener() {
                        @Override
                        public void onLocationResult(SimpleBdLocation simpleBdLocation, String s) {
                            // Drops the fix if the activity was destroyed while the location was
                            // pending.
                            if (activity.isDestroyed()) {
                                return;
                            }
                            callback.onLocated(simpleBdLocation, s);
                        }
                    }, type, requestTag);
                }

            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mainActivity != null) {
                    mainActivity.hideLocAuthTips();
                }
                if (fragment != null) {
                    if (fragment.isUnavailable()) {
                        return;
                    }
                } else if (activity != null) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                }
                // On denial the second argument is the request type, not a message from the
                // location provider.
                callback.onLocated(null, type);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
