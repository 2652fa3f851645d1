/*
 * Keeps at most one toast: showMessage cancels the current one and builds the new one from the
 * application context, while the calling context is remembered weakly so that dismissAll cancels
 * only when that same context asks.
 */
package com.mivinor.pmt.common;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 提示信息。同一时间只显示一条，新的替换旧的；页面暂停时 dismissAll 关掉它显示的那条。
 */
public final class ToastUtil {

    private static Toast toast;
    // 显示当前这条提示的页面
    private static WeakReference<Context> owner;

    private ToastUtil() {
    }

    public static void showMessage(Context context, CharSequence message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        owner = new WeakReference<>(context);
        toast.show();
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getText(resId));
    }

    public static void dismissAll(Context context) {
        // Identity check: a context that has been collected, or a different one, leaves the toast
        // showing.
        if (toast != null && owner != null && owner.get() == context) {
            toast.cancel();
            toast = null;
            owner = null;
        }
    }
}
