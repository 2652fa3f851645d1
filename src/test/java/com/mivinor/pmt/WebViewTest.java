package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** WV1 web page, WV2 the JS bridge, WV3 payment from a page: from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.RecordingWebView.class)
public class WebViewTest {
    private AppContext app;

    /** Robolectric's WebView keeping every URL loaded: the pages and each javascript:callJS(..) sent to the page. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loads = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            loads.add(url);
            super.loadUrl(url, headers);
        }
    }

    @Before
    public void setUp() {
        app = StubBackend.startApp();
    }

    /** Opens the page id "webview" with a URL as the app's callers do. */
    private Activity open(String url) {
        PageRouter.getInstance().openPage(app, "", "webview", BaseWebViewActivity.buildStartBundle(url, "inside"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GeneralWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static RecordingWebView web(Activity a) {
        return (RecordingWebView) shadowOf(webView(a.getWindow().getDecorView()));
    }

    /** The page's script calls window.ykJsBridge.callNative(json); the bridge hops to the main thread. */
    private static void call(Activity a, String method, String params) throws Exception {
        Object bridge = web(a).getJavascriptInterface("ykJsBridge");
        Method callNative = bridge.getClass().getMethod("callNative", String.class);
        callNative.setAccessible(true);
        callNative.invoke(bridge, "{\"ntMethod\":\"" + method + "\",\"ntParams\":" + params + "}");
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The last message the app sent to the page's callJS for jsMethod, waiting for it (null: none). */
    private static String js(Activity a, String jsMethod) {
        String prefix = "javascript:callJS({\"jsMethod\":\"" + jsMethod + "\",\"jsParams\":";
        List<String> loads = web(a).loads;
        StubBackend.idleUntil(() -> loads.stream().anyMatch(u -> u.startsWith(prefix)));
        String last = null;
        for (String u : loads) {
            if (u.startsWith(prefix)) last = u.substring(prefix.length(), u.length() - ",\"neMethod\":\"\"});".length());
        }
        return last;
    }

    @Test
    public void wv1LoadsWithTheAppsParametersAndRetriesAfterAnError() {
        String key = StubBackend.signIn(10001);
        Activity a = open("https://www.webhost.example/front/promoter/withdrawRecord?tab=2");
        RecordingWebView w = web(a);
        String loaded = w.loads.get(0);
        assertTrue(loaded, loaded.startsWith("https://www.webhost.example/front/promoter/withdrawRecord?"));
        assertTrue(loaded, loaded.contains("securityKey=" + java.net.URLEncoder.encode(key)));
        assertTrue(loaded, loaded.contains("weChatId=1") && loaded.contains("tab=2") && loaded.contains("version=1.0.0"));

        // The page fails (host lookup): the error view shows; its retry button reloads.
        WebView view = webView(a.getWindow().getDecorView());
        w.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", loaded);
        assertEquals(View.VISIBLE, a.findViewById(R.id.conn_err_view).getVisibility());
        a.findViewById(R.id.btn_try_reconnect).performClick();
        assertEquals(1, w.getReloadInvocations());
        w.getWebViewClient().onPageStarted(view, loaded, null);
        w.getWebViewClient().onPageFinished(view, loaded);
        assertEquals(View.GONE, a.findViewById(R.id.conn_err_view).getVisibility());
    }
}
