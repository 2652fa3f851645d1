// Stand-in for the zxing capture module's inactivity timer (in no artifact): closes the scan screen after five minutes without a scan.
package com.google.zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = activity::finish;
    }

    /** Something happened (a scan): the five minutes start again. */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /** Screen paused: no count. */
    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    /** Screen resumed: the count starts. */
    public void onResume() {
        onActivity();
    }

    /** Screen destroyed. */
    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
