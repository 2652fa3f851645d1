package com.sollavex.utils;

import android.content.Context;
import android.content.res.Resources;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /**
     * The system's status_bar_height in px, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
