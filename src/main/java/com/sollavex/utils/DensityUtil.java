package com.sollavex.utils;

import android.content.Context;

/**
 * Another name for DisplayUtil.dpToPx.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtil.dpToPx(context, dp);
    }
}
