package com.sollavex.utils;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * dp -> px with the context's density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
