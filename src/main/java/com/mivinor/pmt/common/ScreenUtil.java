package com.mivinor.pmt.common;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
