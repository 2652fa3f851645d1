/*
 * TimerTask run by the location timeout Timer; it only hands the check to LocationTimeoutRunnable
 * on the activity's UI thread, so the listener's cancel and the callback run there rather than on
 * the Timer thread.
 */
package com.mivinor.pmt.common.location;

import android.app.Activity;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {

    final Activity activity;
    final LocationProvider2.SingleUpdateListener listener;

    LocationTimeoutTask(LocationProvider2 locationProvider2, Activity activity,
                        LocationProvider2.SingleUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LocationTimeoutRunnable(this));
    }
}
