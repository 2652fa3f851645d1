/*
 * Runs on the UI thread when the 5-second location timeout fires: if the SingleUpdateListener has
 * already received a fix it does nothing, otherwise it cancels the listener, which reports a null
 * location.
 */
package com.mivinor.pmt.common.location;

class LocationTimeoutRunnable implements Runnable {

    final LocationTimeoutTask task;

    LocationTimeoutRunnable(LocationTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        System.out.println("YCFLocationVender listener timeout");
        LocationProvider2.SingleUpdateListener listener = task.listener;
        if (listener.done) {
            System.out.println("YCFLocationVender listener is done cancel ignore");
            return;
        }
        listener.cancel();
    }
}
