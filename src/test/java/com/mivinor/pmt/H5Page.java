package com.mivinor.pmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.lang.reflect.Method;

/** Test helper: an H5 page of the app, whose script calls the app as a page would (no JavaScript runs here). */
final class H5Page {
    private H5Page() {}

    /** The page's WebView. */
    static WebView webView(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The page's script calls window.ykJsBridge.callNative({ntMethod, ntParams}). */
    static void callNative(WebView web, String method, String params) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("ykJsBridge");
        Method callNative = bridge.getClass().getMethod("callNative", String.class);
        callNative.setAccessible(true);
        callNative.invoke(bridge, "{\"ntMethod\":\"" + method + "\",\"ntParams\":" + params + "}");
    }
}
