/*
 * Runs a Runnable on the main thread by posting it through a new Handler bound to the main Looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static void post2(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
