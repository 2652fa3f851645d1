/*
 * Starts a location request from an activity and delivers the result to a LocationCallback.
 */
package com.mivinor.pmt.common.location;

import android.app.Activity;

public interface LocationProvider {
    void requestLocation(Activity activity, LocationCallback callback);
}
