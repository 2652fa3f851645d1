package com.mivinor.pmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.lang.reflect.Method;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test helper: an H5 page of the app, whose script calls the app as a page would (no JavaScript runs here). */
public final class H5Page {
    private H5Page() {}

    /** Robolectric's WebView, keeping its page's URL while the app runs a script in it, as a real WebView does. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        private String pageUrl;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            if (!url.startsWith("javascript:")) {
                pageUrl = url;
            }
            super.loadUrl(url, headers);
        }

        @Implementation
        protected String getUrl() {
            return pageUrl;
        }
    }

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
