/*
 * Drives the app's web page activity under Robolectric against the stub backend, playing the
 * page's script by calling the JS bridge directly. Each test opens a page through the app's
 * router, then reads what the app sends back to the page from URLs recorded by the
 * RecordingWebView shadow. call() clears that record before each bridge call, and js() waits for
 * and extracts the latest callJS message. Payment, share and login flows are completed by feeding
 * results back through ShadowActivity or by building the receiving activity from the intent the
 * app started.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import com.mivinor.pmt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayPluginActivity;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.location.SelectLocationResult;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page, its JS bridge and payment from a page: from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.RecordingWebView.class)
public class WebViewTest {
    /**
     * Set afresh before each test by StubBackend.startApp(), so the privacy consent is stored and
     * auth_init() has run before any page opens.
     */
    private AppContext app;

    /** Robolectric's WebView keeping every URL loaded: the pages and each javascript:callJS(..) sent to the page. */
    @Implements(WebView.class)
    public static class RecordingWebView extends H5Page.PageWebView {
        /**
         * Filled in call order and never cleared by the shadow itself; call() and some tests clear
         * it so later checks see only new loads.
         */
        final List<String> loads = new ArrayList<>();

        /**
         * Only the two-argument loadUrl is recorded; the URL is added before the real call so it
         * is kept even if loading fails.
         */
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
    private ActivityController<GeneralWebViewActivity> page(String url) {
        // Goes through PageRouter, as the app's callers do, so the test checks the intent the
        // router builds rather than one made by hand.
        PageRouter.getInstance().openPage(app, "", "webview", BaseWebViewActivity.buildStartBundle(url, "inside"));
        // Takes the intent the router started on the application; setup() then runs the activity
        // through create, start and resume, so the page has begun loading when page() returns.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GeneralWebViewActivity.class, intent).setup();
    }

    private Activity open(String url) {
        return page(url).get();
    }

    /** WeChat answers the app's pay request at the app's entry activity, as WeChat sends it. */
    private void weChatAnswers(BaseResp resp) {
        // Builds the message WeChat would send: it is aimed at this app's package and
        // WXPayEntryActivity, and the app id in the content matches the one in the test order.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new Bundle();
        // The response's fields travel in the bundle; the entry activity is then built from the
        // intent that send() started, which is where the answer gets handled.
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, answer);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private void installAlipay() {
        // Registering the package makes the app's installed check pass for this package; without
        // it the bridge takes the not-installed path seen in payFailuresReachThePage.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
    }

    private static RecordingWebView web(Activity a) {
        // The cast holds because @Config registers RecordingWebView as the shadow for every
        // WebView in these tests.
        return (RecordingWebView) shadowOf(H5Page.webView(a));
    }

    /** The page's script calls window.ykJsBridge.callNative(json); the bridge hops to the main thread. */
    private static void call(Activity a, String method, String params) throws Exception {
        // Clearing first means js() afterwards sees only messages sent in answer to this call or
        // to later events.
        web(a).loads.clear();
        H5Page.callNative(H5Page.webView(a), method, params);
        // Twenty idle passes about 10 ms apart give the bridge's hop to the main thread time to
        // run. Answers that arrive later, such as after a WeChat reply, are waited for by js().
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The last message the app sent to the page's callJS for jsMethod since the last call, waiting for it. */
    private static String js(Activity a, String jsMethod) {
        // Keeps only the jsParams value by removing the fixed prefix and the trailing suffix. For
        // example,
        // javascript:callJS({"jsMethod":"setPayResult","jsParams":{"code":"1"},"neMethod":""});
        // yields {"code":"1"}.
        String prefix = "javascript:callJS({\"jsMethod\":\"" + jsMethod + "\",\"jsParams\":";
        List<String> loads = web(a).loads;
        // Waits up to the idleUntil limit for a first matching load; when several match, the loop
        // keeps the last one.
        StubBackend.idleUntil(() -> loads.stream().anyMatch(u -> u.startsWith(prefix)));
        String last = null;
        for (String u : loads) {
            if (u.startsWith(prefix)) last = u.substring(prefix.length(), u.length() - ",\"neMethod\":\"\"});".length());
        }
        return last;
    }

    @Test
    public void loadsWithTheAppsParametersAndRetriesAfterAnError() {
        // Signing in before opening makes the first load carry the issued key, which is checked in
        // URL-encoded form.
        String key = StubBackend.signIn(10001);
        Activity a = open("https://www.webhost.example/front/promoter/withdrawRecord?tab=2");
        RecordingWebView w = web(a);
        String loaded = w.loads.get(0);
        assertTrue(loaded, loaded.startsWith("https://www.webhost.example/front/promoter/withdrawRecord?"));
        assertTrue(loaded, loaded.contains("securityKey=" + java.net.URLEncoder.encode(key)));
        assertTrue(loaded, loaded.contains("weChatId=1") && loaded.contains("tab=2") && loaded.contains("user_type=1"));

        // The page fails (host lookup): the error view shows; its retry button reloads.
        WebView view = H5Page.webView(a);
        // Reporting an error for the loaded URL shows the error view; the retry button must call
        // reload exactly once.
        w.getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", loaded);
        assertEquals(View.VISIBLE, a.findViewById(R.id.conn_err_view).getVisibility());
        a.findViewById(R.id.btn_try_reconnect).performClick();
        assertEquals(1, w.getReloadInvocations());
        // A fresh start and finish of the same URL is what hides the error view again; the page's
        // title then becomes the bar's title.
        w.getWebViewClient().onPageStarted(view, loaded, null);
        w.getWebViewClient().onPageFinished(view, loaded);
        assertEquals(View.GONE, a.findViewById(R.id.conn_err_view).getVisibility());
        w.getWebChromeClient().onReceivedTitle(view, "提现记录");
        assertEquals("提现记录", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());

        // An <input type=file> on the page: the app's photo picker; the picked image goes back to the page.
        List<Uri[]> picked = new ArrayList<>();
        // The callback just collects the Uri arrays it receives, so the picked image can be read
        // back from picked.
        w.getWebChromeClient().onShowFileChooser(view, picked::add, null);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("photo_pickup", pick.intent.getStringExtra("toPageId"));
        Bundle params = new Bundle();
        params.putString("imgUri", "file:///sdcard/Pictures/a.jpg");
        // The picker returns a params bundle holding imgUri, and the app hands that URI to the
        // page's chooser callback.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("params", params));
        assertEquals("file:///sdcard/Pictures/a.jpg", picked.get(0)[0].toString());
    }

    @Test
    public void paysByWeChatAlipayUnionPayAndCmbAlipay() throws Exception {
        ActivityController<GeneralWebViewActivity> c = page("https://www.webhost.example/front/order/pay");
        Activity a = c.get();
        // WeChat: the page's server hands it the order 3DES-encrypted with the app's key.
        Cipher des = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // DESede in CBC mode needs an 8-byte IV, which is what the IV string gives; the
        // server-side encryption is mirrored so the app's decryption succeeds.
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_DES_KEY_PLACEHOLDER".getBytes(), "desede"),
                new IvParameterSpec("12345678".getBytes()));
        String order = "{\"appid\":\"YOUR_WECHAT_APP_ID\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}###1";
        // The ciphertext is Base64-encoded and sent as the requestPayment field, the same shape
        // that payFailuresReachThePage sends undecryptable.
        String pay = "{\"requestPayment\":\"" + Base64.getEncoder().encodeToString(des.doFinal(order.getBytes())) + "\"}";
        call(a, "pay", pay);
        // A PayResp with errCode left at its default reaches the page as code 1, while
        // ERR_USER_CANCEL below reaches it as code 2.
        weChatAnswers(new PayResp());
        assertEquals("{\"code\":\"1\"}", js(a, "setPayResult"));
        call(a, "pay", pay);
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(cancel);
        assertEquals("{\"code\":\"2\"}", js(a, "setPayResult"));
        // Once a payment started, the page's bar offers the way back to the app.
        web(a).getWebViewClient().onPageFinished(H5Page.webView(a), "https://www.webhost.example/front/order/paid");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnBackApp).getVisibility());

        // Alipay: the app is there, the payment service answers unpaid.
        installAlipay();
        // With the package installed, the payment service's unpaid answer reaches the page as code
        // 0 with an empty msg.
        call(a, "alipay", "{\"requestPayment\":\"app_id=2021&biz_content=x\"}");
        assertEquals("{\"code\":\"0\",\"msg\":\"\"}", js(a, "setPayResult"));

        // UnionPay: no wallet; the payment plugin (a stand-in) pays nothing and answers cancel when left.
        call(a, "getAndroidPayType", "{}");
        // An empty object is the answer when no wallet type is available.
        assertEquals("{}", js(a, "setAndroidPayType"));
        call(a, "uppay", "{\"requestPayment\":\"tn-201\"}");
        ShadowActivity.IntentForResult plugin = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UPPayPluginActivity.class.getName(), plugin.intent.getComponent().getClassName());
        UPPayPluginActivity up = Robolectric.buildActivity(UPPayPluginActivity.class, plugin.intent).setup().get();
        // Leaving the plugin produces its own result code and intent, which are forwarded to the
        // page's activity unchanged; the page hears code 2.
        up.onBackPressed();
        shadowOf(a).receiveResult(plugin.intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        assertEquals("{\"code\":\"2\"}", js(a, "setPayResult"));
        // only a test pays: the plugin's success reaches the page as paid
        call(a, "uppay", "{\"requestPayment\":\"tn-202\"}");
        // getNextStartedActivityForResult takes intents off the queue, so this is the plugin
        // started by the second uppay call.
        plugin = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("{\"code\":\"1\"}", js(a, "setPayResult"));

        // CMB Alipay: Alipay opens the order's QR code; back in the app the page asks payResult.
        String cmb = "{\"qrCode\":\"https://qr.alipay.example/bax01\",\"merchantOrderNo\":\"M1001\",\"type\":2}";
        call(a, "cmb_alipay", cmb);
        // The QR code URL is URL-encoded into the url parameter of the started intent's data.
        assertEquals("alipays://platformapi/startApp?appId=20000067&url=https%3A%2F%2Fqr.alipay.example%2Fbax01",
                shadowOf(app).getNextStartedActivity().getDataString());
        // The result is asked only when the activity resumes, hence pause then resume. The stub
        // still has M1001 unpaid, so the page hears code 0.
        c.pause().resume();
        assertEquals("{\"code\":\"0\",\"msg\":\"\"}", js(a, "setPayResult"));
        // Marks the same order number with the same type 2 used in the call, so the next resume
        // reports code 1.
        StubBackend.start().state().orders.markPaid("M1001", 2);
        call(a, "cmb_alipay", cmb);
        c.pause().resume();
        assertEquals("{\"code\":\"1\"}", js(a, "setPayResult"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * also matches styled text, and null means none was found.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View w = withText(((ViewGroup) v).getChildAt(i), text);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void bridgeCommandsAnswerThePage() throws Exception {
        Activity a = open("https://www.webhost.example/front/promoter/share");
        ShadowActivity page = shadowOf(a);
        // No user is signed in during this test until signIn below, which is what sends
        // showLinkShare and login to the login page.
        call(a, "setShareContent", "{\"title\":\"周末游\",\"content\":\"门票特价\",\"url\":"
                + "\"https://www.webhost.example/front/index/ticketProductDetails?goodId=7\",\"imgUrl\":\"https://img.shop.example/t.png\"}");
        assertEquals("{\"isReady\":true}", js(a, "setShareContentResult"));
        // Opened with no ticket info, the page hears null.
        call(a, "getTicketInfo", "{}");
        assertEquals("null", js(a, "setTicketInfo"));
        // Signed out, sharing and login open the login page first; after login the page's URL loads.
        call(a, "showLinkShare", "{}");
        assertEquals(LoginActivity_v2.class.getName(), page.getNextStartedActivityForResult().intent.getComponent().getClassName());
        String mine = "https://www.webhost.example/front/promoter/mine";
        call(a, "login", "{\"url\":\"" + mine + "\"}");
        ShadowActivity.IntentForResult login = page.getNextStartedActivityForResult();
        // The target URL travels as login_reason in the params bundle, so the page can be reloaded
        // with it after login.
        assertEquals(mine, login.intent.getBundleExtra("params").getString("login_reason"));
        // Signing in before the login result is delivered makes the reloaded URL carry the new
        // key.
        String key = StubBackend.signIn(10001);
        page.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("login_reason", mine));
        assertTrue(web(a).loads.stream().anyMatch(u -> u.startsWith(mine + "?") && u.contains(key)));

        // The share's result is read after the call, since the failure comes back through the
        // bridge as well as a toast.
        call(a, "shareWithPlatform", "{\"platform\":0}");
        // Signed in, the share goes to WeChat, which is not installed here: the page hears of the failure.
        assertEquals("{\"code\":\"0\",\"platform\":\"0\",\"type\":\"0\"}", js(a, "setShareResult"));
        assertEquals("分享失败！微信尚未安装！", ShadowToast.getTextOfLatestToast());

        call(a, "showPoster", "{\"url\":\"https://www.webhost.example/front/promoter/inviteC\",\"title\":\"邀请\"}");
        ShadowActivity.IntentForResult poster = page.getNextStartedActivityForResult();
        assertEquals(PosterActivity2.class.getName(), poster.intent.getComponent().getClassName());
        // A RESULT_OK with no data is enough for the page to hear ok.
        page.receiveResult(poster.intent, Activity.RESULT_OK, null);
        assertEquals("{\"result\":\"ok\"}", js(a, "showPosterResult"));

        SelectLocationResult chosen = new SelectLocationResult();
        chosen.setCityName("深圳市");
        chosen.setCityCode("440300");
        chosen.setProvinceName("广东省");
        chosen.setProvinceCode("440000");
        // The answer comes from this stored selection, not from the city the page sends, as the
        // assertion shows.
        new GsonStore<SelectLocationResult>(app, "SelectLocationResult", SelectLocationResult.class).put(chosen);
        call(a, "setCurrentCity", "{\"cityName\":\"广州\"}");
        assertEquals("{\"cityName\":\"深圳市\",\"cityCode\":\"440300\",\"provinceName\":\"广东省\",\"provinceCode\":\"440000\"}",
                js(a, "changeCurrentCity"));

        call(a, "saveImages", "{\"imgUrls\":[\"https://img.shop.example/poster/a1.png\"]}");
        // The save runs only after the dialog's confirm button is clicked, and then the page hears
        // success 1.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("{\"success\":\"1\",\"msg\":\"\"}", js(a, "setSaveImagesResult"));

        call(a, "copy", "{\"content\":\"门票特价 https://s.example/x\"}");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("门票特价 https://s.example/x", clip.getPrimaryClip().getItemAt(0).getText().toString());

        call(a, "showMaterialPage", "{\"goodId\":7,\"productName\":\"门票\"}");
        assertEquals(ProductMaterialActivity.class.getName(), page.getNextStartedActivity().getComponent().getClassName());

        call(a, "getNortificationInfos", "{}");
        assertEquals("{\"isOpened\":true}", js(a, "setNortificationInfos"));
        // Notifications start enabled under Robolectric, so the page first hears true; turning
        // them off changes the answer to false.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        call(a, "getNortificationInfos", "{}");
        assertEquals("{\"isOpened\":false}", js(a, "setNortificationInfos"));
        call(a, "showNotificationDialog", "{\"title\":\"开启通知\",\"content\":\"订单消息不错过\"}");
        // Clicking the dialog's enable button opens this app's details settings screen, identified
        // by a package: URI.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启").performClick();
        Intent settings = page.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Logging out clears the session and sends the app to the main screen.
        call(a, "logout", "{}");
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), page.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenAppPagesOrAskForTheMissingAppAndTheBarFollowsThePage() throws Exception {
        Activity a = open("https://www.webhost.example/front/promoter/share");
        WebView view = H5Page.webView(a);
        WebViewClient client = web(a).getWebViewClient();
        // Returning true means the WebView does not load the link itself; without the app
        // installed, a toast tells the user to install it.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startApp?appId=20000067"));
        assertEquals("请先安装支付宝！", ShadowToast.getTextOfLatestToast());
        installAlipay();
        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startApp?appId=20000067");
        assertEquals("alipays://platformapi/startApp?appId=20000067", shadowOf(app).getNextStartedActivity().getDataString());
        // The app's home page opens the main screen; other web links load in place with the app's parameters.
        client.shouldOverrideUrlLoading(view, "https://www.webhost.example/front/promoter/appIndex?x=1");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        web(a).loads.clear();
        client.shouldOverrideUrlLoading(view, "https://www.webhost.example/front/promoter/mine");
        assertTrue(web(a).loads.get(0).startsWith("https://www.webhost.example/front/promoter/mine?"));
        // A page of another site, reached by a link, gets no answer from the bridge.
        client.shouldOverrideUrlLoading(view, "https://www.outside.example/a");
        call(a, "copy", "{\"content\":\"外站\"}");
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        client.shouldOverrideUrlLoading(view, "https://www.webhost.example/front/promoter/mine");
        // An app link goes through the app's router (by way of the welcome screen until that was once done).
        client.shouldOverrideUrlLoading(view, "yunkezan://discover");
        Intent routed = shadowOf(app).getNextStartedActivity();
        // Either class is accepted because routing goes through the welcome screen until it has
        // been completed once; TestAppContext resets that flag for each test.
        assertTrue(routed.getComponent().getClassName(), routed.getComponent().getClassName().matches(
                ".*\\.(WelcomeActivity|LoginInToPageActivity)"));
        assertEquals("discover", routed.getBundleExtra("st_bundle").getString("EXTRA_TARGET_PAGE"));
        assertEquals("inside", routed.getBundleExtra("st_bundle").getString("ST_EXTRA_SOURCE"));
        // Any other scheme is swallowed.
        web(a).loads.clear();
        // Earlier started intents have all been taken off the queue, so the null below means the
        // ftp link started nothing, and the empty record means nothing loaded.
        assertTrue(client.shouldOverrideUrlLoading(view, "ftp://files.example/a"));
        assertTrue(web(a).loads.isEmpty() && shadowOf(app).getNextStartedActivity() == null);

        // The page's photo gallery shows over it; back closes the gallery first.
        call(a, "showPhotoGallery", "{\"photoUrls\":[\"https://img.shop.example/p1.png\",\"https://img.shop.example/p2.png\"],\"curIndex\":1}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.pvp_poster).getVisibility());
        a.onBackPressed();
        // The first back press hides the gallery and leaves the activity open.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pvp_poster).getVisibility());
        assertFalse(a.isFinishing());

        assertEquals(View.GONE, a.findViewById(R.id.ib_top_share).getVisibility());
        call(a, "showShareBtn", "{\"show\":1}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_top_share).getVisibility());
        call(a, "toAppIndex", "{\"hashValue\":\"2\"}");
        // The hash value 2 maps to the mine tab in the intent's params.
        assertEquals("mine", shadowOf(app).getNextStartedActivity().getBundleExtra("params").getString("tabName"));
    }

    @Test
    public void payFailuresReachThePage() throws Exception {
        Activity a = open("https://www.webhost.example/front/order/pay");
        // The value is valid Base64 that does not decrypt as an order, so the page hears code 0
        // with the decryption message and a toast repeats it.
        call(a, "pay", "{\"requestPayment\":\"bm90IDNERVM=\"}");
        assertEquals("{\"code\":\"0\",\"msg\":\"支付参数解密失败！\"}", js(a, "setPayResult"));
        assertEquals("支付失败！支付参数解密失败！", ShadowToast.getTextOfLatestToast());
        call(a, "alipay", "{\"requestPayment\":\"app_id=2021\"}");
        assertEquals("{\"code\":\"0\",\"msg\":\"您没有安装支付宝，请先下载安装，才能使用支付宝支付\"}", js(a, "setPayResult"));
        // With the package installed, each cmb_alipay failure comes from a missing field: no
        // qrCode gives one message, and no merchantOrderNo gives the other.
        installAlipay();
        call(a, "cmb_alipay", "{\"merchantOrderNo\":\"M1002\",\"type\":2}");
        assertEquals("{\"code\":\"0\",\"msg\":\"无法获取该订单的支付链接！请重新下单\"}", js(a, "setPayResult"));
        call(a, "cmb_alipay", "{\"qrCode\":\"https://qr.alipay.example/bax02\",\"type\":2}");
        assertEquals("{\"code\":\"0\",\"msg\":\"无法获取商户订单号！请重新下单\"}", js(a, "setPayResult"));
    }

    @Test
    public void locationAlbumAndMiniProgramAnswers() throws Exception {
        Activity a = open("https://www.webhost.example/front/promoter/share");
        call(a, "getLocation", "{}");
        // With no stored fix, the page hears success 0 and zero coordinates; the fix stored below
        // is returned field by field.
        assertEquals("{\"success\":0,\"latitude\":0.0,\"longitude\":0.0}", js(a, "setLocation"));
        SimpleBdLocation fix = new SimpleBdLocation();
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("福田区");
        new GsonStore<SimpleBdLocation>(app, "SimpleBdLocation", SimpleBdLocation.class).put(fix);
        call(a, "getLocation", "{}");
        assertEquals("{\"success\":1,\"latitude\":22.54,\"longitude\":114.06,\"city\":\"深圳市\",\"province\":\"广东省\","
                + "\"district\":\"福田区\"}", js(a, "setLocation"));

        // The album's image comes back to the page as Base64 JPEG.
        call(a, "invokeAlbum", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Bundle params = new Bundle();
        params.putString("imgUri", "https://img.shop.example/album/a.png");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("params", params));
        String b64 = js(a, "setAlbumBase64");
        // /9j/ is how Base64 of a JPEG's start-of-image bytes begins, so the picked image is
        // re-encoded as JPEG before it is sent.
        assertTrue(b64, b64.startsWith("{\"b64Value\":\"/9j/"));

        // The mini program's answer (WeChat's launch response) goes on to the page that opened it.
        call(a, "openMiniPrg", "{\"uid\":\"gh_example\",\"path\":\"pages/index\"}");
        // The launch response arrives as a broadcast on the app, and its data string is passed on
        // escaped inside rawResponseStr.
        app.sendBroadcast(new Intent("ACTION_WX_MINI_PRG_RESP").putExtra("WX_MINI_PRG_RESP_DATA", "{\"paid\":1}"));
        assertEquals("{\"rawResponseStr\":\"{\\\"paid\\\":1}\"}", js(a, "setMiniPrgResponse"));
    }
}
