/*
 * Hosts a WebView page and links it to the app in both directions. The page calls
 * JsBridge.callNative with a JSON object holding ntMethod and ntParams. The fragment answers by
 * loading a javascript:callJS(...) URL that JsCaller builds. Each page call moves to the main
 * thread through runWhenReady, is accepted only from the app host or from the first host loaded
 * here, and is dispatched by handleCallNative, which replies through sendToJs. Navigation is taken
 * over in handleUrl, and a URL given before onViewCreated waits in pendingUrl until pageReady is
 * set. Picker, login and poster screens report back through onActivityResult by request code.
 */
package com.mivinor.pmt.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sollavex.net.entity.bridge.AddressMap;
import com.sollavex.net.entity.bridge.AndroidPayType;
import com.sollavex.net.entity.bridge.AppSession;
import com.sollavex.net.entity.bridge.B64Value;
import com.sollavex.net.entity.bridge.BaseProtocol;
import com.sollavex.net.entity.bridge.ChangeCurrentCity;
import com.sollavex.net.entity.bridge.Copy;
import com.sollavex.net.entity.bridge.DecodeAlbumImg;
import com.sollavex.net.entity.bridge.DecodeAlbumImgResult;
import com.sollavex.net.entity.bridge.InvokeAlbumMultiResult;
import com.sollavex.net.entity.bridge.IsTop;
import com.sollavex.net.entity.bridge.MiniPrgResponse;
import com.sollavex.net.entity.bridge.NotificationStatus;
import com.sollavex.net.entity.bridge.NotificationTip;
import com.sollavex.net.entity.bridge.OnViewShow;
import com.sollavex.net.entity.bridge.OpenMiniPrg;
import com.sollavex.net.entity.bridge.Pay;
import com.sollavex.net.entity.bridge.SaveImage;
import com.sollavex.net.entity.bridge.SaveImages;
import com.sollavex.net.entity.bridge.SetCurrentCity;
import com.sollavex.net.entity.bridge.SetGlobalSettings;
import com.sollavex.net.entity.bridge.SetLocation;
import com.sollavex.net.entity.bridge.SetNortificationInfos;
import com.sollavex.net.entity.bridge.SetPayResult;
import com.sollavex.net.entity.bridge.SetReffer;
import com.sollavex.net.entity.bridge.SetSaveImagesResult;
import com.sollavex.net.entity.bridge.SetShareContent;
import com.sollavex.net.entity.bridge.SetShareContentResult;
import com.sollavex.net.entity.bridge.SetShareResult;
import com.sollavex.net.entity.bridge.ShareWithPlatform;
import com.sollavex.net.entity.bridge.ShowMaterialPage;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.bridge.ShowPosterResult;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.bridge.TriggerClick;
import com.sollavex.net.entity.bridge.Url;
import com.sollavex.net.entity.bridge.WebParams;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.PayFragmentBase;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.PayCallback;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.base.ShareCallback;
import com.mivinor.pmt.business.address.MapChooser;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.common.CacheConfig;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.common.NotificationHelper;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.photopickup.view.PhotoPickupActivity_v2;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.common.widget.HybirdWebview;
import com.mivinor.pmt.common.widget.PullToRefreshView;
import com.mivinor.pmt.protocol.UriRouter;
import com.mivinor.pmt.widget.MessageDialogFragment;
import com.mivinor.pmt.wxapi.WxMiniProgramLauncher;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Scheduler;

/**
 * Extends PayFragmentBase. The constructor registers paymentListener through setPayCallback, so
 * the outcomes of startPay, startAliPay and the other payment starts reach the page as
 * setPayResult or setAndroidPayType messages.
 */
public final class WebViewFragment extends PayFragmentBase {
    /**
     * Static, so it is shared by every instance in the process. It stays true until the first
     * onPageFinished of any instance, which means updateAnchorSession is sent for only the first
     * finished page.
     */
    private static boolean firstLoad = true;

    /**
     * Target thread of runWhenReady; the page's bridge calls are delivered here before they touch
     * the WebView.
     */
    private static final Scheduler mainScheduler;
    /**
     * Thread on which runWhenReady emits its trigger item before delivery switches to
     * mainScheduler.
     */
    private static final Scheduler ioScheduler;
    /**
     * Optional hooks set through setListener. Every use checks for null and reads the field at
     * that moment, so a listener set later still applies to later events.
     */
    private WebViewListener listener;
    private WebView webView;
    private JsCaller jsCaller;
    /**
     * Holds the last WebView error for the current load. onPageStarted resets it to 0 and
     * onReceivedError sets it. onPageFinished reveals the page and updates the title only while it
     * is still 0.
     */
    private int errorCode = 0;
    /**
     * Stays false until the end of onViewCreated. Until then loadUrlOrDefer stores URLs in
     * pendingUrl instead of loading them.
     */
    private boolean pageReady;
    /**
     * URL waiting for the view to exist; an empty string means none. loadUrlImpl clears it first.
     * The login-change reload in onResume prefers it over the WebView's original URL.
     */
    private String pendingUrl = "";
    // The host of the first page handed to this screen, the one that the app opened.
    private String openedHost;
    /**
     * Login state seen at onViewCreated or at the last onResume. Any change between two checks, in
     * either direction, triggers a reload.
     */
    private boolean loggedIn = false;
    /**
     * Set just before the login-change reload. doUpdateVisitedHistory then clears the back history
     * once, so Back cannot return to pages loaded under the old login state.
     */
    private boolean clearHistoryPending;
    /**
     * Static, so a setReffer call from one page changes the Referer header sent by loadUrlImpl in
     * every instance for the rest of the process.
     */
    private static String referer;
    /**
     * Queue used in onResume to schedule the login-change reload through enqueueIdle.
     */
    private final TaskQueue uiRunner;
    /**
     * Callback of the single-Uri openFileChooser forms. Only deliverFileResult answers and clears
     * it, and it checks this one before uploadMessageArray.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback from onShowFileChooser that takes an array of Uris. deliverFileResult answers it
     * with a one-element array, or with null on cancel.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Last share payload the page sent through setShareContent. It is null until then and is
     * passed unchecked to getHelper().shareContent by share and by the login-result share path.
     */
    private SetShareContent shareContent;
    /**
     * JSON text handed in through setTicketInfo. It is never null, and getTicketInfo parses it so
     * the page receives it as JSON rather than as a quoted string.
     */
    private String ticketInfo;
    PrefsHelper protocolStore;
    /**
     * True between an openMiniPrg call and the first ACTION_WX_MINI_PRG_RESP broadcast. Only that
     * first broadcast is forwarded to the page.
     */
    private boolean miniPrgPending;
    /**
     * Image URIs from the last multi-pick that returned a list. decodeAlbumImg indexes into it,
     * and it stays null until the first such pick.
     */
    private ArrayList<String> albumImageUris;
    /**
     * Passed to the share helper. It turns channel choices and share outcomes into triggerClick
     * and setShareResult messages for the page.
     */
    private final ShareCallback shareListener;
    private final PayCallback paymentListener;
    /**
     * Registered in onViewCreated and unregistered in onDestroy. It forwards mini-program replies
     * and city auto-location events to the page.
     */
    private final BroadcastReceiver receiver;

    static {
        mainScheduler = rx.android.schedulers.AndroidSchedulers.mainThread();
        ioScheduler = rx.schedulers.Schedulers.io();
        // Default Referer domain. The page can replace it with setReffer.
        referer = "www.pmtapp.example";
    }

    /**
     * All listeners are built here because their fields are final. Nothing in the constructor
     * touches the view, which does not exist yet.
     */
    public WebViewFragment() {
        this.uiRunner = new TaskQueue();
        this.ticketInfo = "";
        this.protocolStore = new PrefsHelper(AppContext.getAppContext(), "protocolSelectedDBST");
        this.protocolStore.getBoolean("s");
        this.miniPrgPending = false;
        this.albumImageUris = null;
        this.shareListener = new ShareCallback() {
            @Override
            public void onChannelSelected(String channel) {
                // Renames the two listed channels before they go to the page: "wechat" becomes
                // "wxShareFriend" and "wechattimeline" becomes "wxShareTimeline". Any other name,
                // for example "wechat_miniprogram", is sent unchanged.
                if (channel.equals("wechat")) {
                    channel = "wxShareFriend";
                }
                else if (channel.equals("wechattimeline")) {
                    channel = "wxShareTimeline";
                }
                final TriggerClick value = new TriggerClick(channel);
                WebViewFragment.this.sendToJs("triggerClick", value);
            }

            @Override
            public void onSuccess(final int platform, final int action, final String message, final String pageUrl) {
                // Share results use code "1" for success, "2" for cancel and "0" for error.
                // Platform and action go out as decimal strings, so platform 3 becomes "3". The
                // message and page URL arguments are not sent.
                final SetShareResult setShareResult = new SetShareResult();
                setShareResult.setCode("1");
                setShareResult.setPlatform(String.valueOf(platform));
                setShareResult.setType(String.valueOf(action));
                WebViewFragment.this.sendToJs("setShareResult", setShareResult);
            }

            @Override
            public void onCancel(final int platform, final int action) {
                final SetShareResult setShareResult = new SetShareResult();
                setShareResult.setCode("2");
                setShareResult.setPlatform(String.valueOf(platform));
                setShareResult.setType(String.valueOf(action));
                WebViewFragment.this.sendToJs("setShareResult", setShareResult);
            }

            @Override
            public void onError(final int platform, final int action, final String message) {
                final SetShareResult setShareResult = new SetShareResult();
                setShareResult.setCode("0");
                setShareResult.setPlatform(String.valueOf(platform));
                setShareResult.setType(String.valueOf(action));
                WebViewFragment.this.sendToJs("setShareResult", setShareResult);
            }
        };
        this.paymentListener = new PayCallback() {
            @Override
            public void onError(final String msg) {
                // Payment results use the same codes as sharing: "0" for an error with its
                // message, "1" for finish, and "2" for cancel.
                final SetPayResult setPayResult = new SetPayResult();
                setPayResult.setCode("0");
                setPayResult.setMsg(msg);
                WebViewFragment.this.sendToJs("setPayResult", setPayResult);
            }

            @Override
            public void onFinish() {
                final SetPayResult setPayResult = new SetPayResult();
                setPayResult.setCode("1");
                WebViewFragment.this.sendToJs("setPayResult", setPayResult);
            }

            @Override
            public void onCancel() {
                final SetPayResult setPayResult = new SetPayResult();
                setPayResult.setCode("2");
                WebViewFragment.this.sendToJs("setPayResult", setPayResult);
            }

            @Override
            public void onPay(final AndroidPayType androidPayType) {
                // Forwards the AndroidPayType object as is, serialized by Gson. This is the reply
                // to a getAndroidPayType call, which runs queryAndroidPayType.
                WebViewFragment.this.sendToJs("setAndroidPayType", androidPayType);
            }
        };
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String action = intent.getAction();
                if (action.equals("ACTION_WX_MINI_PRG_RESP")) {
                    // A reply is forwarded only while a mini program opened from this fragment is
                    // still unanswered. The flag is cleared before sending, so a second broadcast
                    // is ignored.
                    if (WebViewFragment.this.miniPrgPending) {
                        WebViewFragment.this.miniPrgPending = false;
                        final String stringExtra = intent.getStringExtra("WX_MINI_PRG_RESP_DATA");
                        final MiniPrgResponse miniPrgResponse = new MiniPrgResponse();
                        miniPrgResponse.setRawResponseStr(stringExtra);
                        WebViewFragment.this.sendToJs("setMiniPrgResponse", miniPrgResponse);
                    }
                }
                else if (action.equals("com.mivinor.pmt.ACTION_AUTO_LOCATION_CITY")) {
                    // An auto-location broadcast pushes the app's selected city to the page, as a
                    // changeCurrentCity message.
                    WebViewFragment.this.pushCurrentCity();
                }
            }
        };
        // Hooks the payment callbacks into PayFragmentBase, so every payment started from
        // handleCallNative reports back to this page.
        this.setPayCallback(this.paymentListener);
    }

    /**
     * Returns false only for an empty URL. Every other URL counts as handled, so when this runs
     * from shouldOverrideUrlLoading the WebView never navigates by itself. A scheme matched by no
     * branch below is dropped without loading.
     */
    private boolean handleUrl(final String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        // The listener gets the first chance. When it returns true, none of the built-in handling
        // runs.
        if (this.listener != null && this.listener.shouldIntercept(url)) {
            return true;
        }
        final BasePermissionActivity permissionActivity = this.getPermissionActivity();
        if (url.startsWith("tel:")) {
            // The dial intent is built only inside the Runnable handed to requestPermission2
            // together with the CALL_PHONE permission. When that Runnable runs depends on
            // requestPermission2.
            this.requestPermission2(5, new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse(url));
                    // Starts the dialer only when some activity can handle the intent. This avoids
                    // the ActivityNotFoundException that startActivity throws otherwise.
                    if (intent.resolveActivity(permissionActivity.getPackageManager()) != null) {
                        WebViewFragment.this.startActivity(intent);
                    }
                }
            }, null, new String[] { "android.permission.CALL_PHONE" });
        }
        else if (url.startsWith("yunkezan://")) {
            UriRouter.handleUri(permissionActivity, Uri.parse(url), "inside");
        }
        else if (url.startsWith("weixin://wap/pay?")) {
            // Uses the same installed flag that getGlobalSettings reports to the page. Any value
            // other than "1" shows the install prompt and drops the URL.
            if (ClientInfo.getInstance().getWxInstalled().equals("1")) {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                permissionActivity.startActivity(intent);
            }
            else {
                this.showMessage("请先安装微信！");
            }
        }
        else if (url.startsWith("alipays://platformapi")) {
            // When ClickGuard reports the app missing, the user sees an install prompt and the URL
            // is dropped.
            if (ClickGuard.isAlipayInstalled(permissionActivity)) {
                final Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                intent2.setData(Uri.parse(url));
                permissionActivity.startActivity(intent2);
            }
            else {
                this.showMessage("请先安装支付宝！");
            }
        }
        else if (url.startsWith("http") || url.startsWith("https")) {
            // Web links go back through loadUrlOrDefer rather than being left to the WebView.
            // In-page navigation therefore also gets the Referer header and the BASE_URI rewriting
            // in loadUrlImpl.
            this.loadUrlOrDefer(url);
        }
        return true;
    }

    /**
     * Clears pendingUrl first, logs the load, and rewrites the URL with WebUrlBuilder.buildUrl
     * only when its authority equals BASE_URI's. Any exception, including a null activity at the
     * log call, is printed and swallowed, so a failed load still leaves pendingUrl cleared.
     */
    private void loadUrlImpl(String finalUrl) {
        try {
            this.pendingUrl = "";
            CrashHandler.getInstance(this.getContext()).logPageLoad("webview", this.getActivity().getLocalClassName(), finalUrl);
            final Uri uri = Uri.parse(finalUrl);
            final String authority = WebUrlBuilder.BASE_URI.getAuthority();
            // No rewriting happens when BASE_URI has no authority. A URL on the same authority,
            // such as BASE_URI's host plus "/item", is rewritten, while other hosts load
            // unchanged.
            if (!StringUtil.isEmpty(authority) && authority.equals(uri.getAuthority())) {
                finalUrl = WebUrlBuilder.buildUrl(finalUrl);
            }
            final Map<String, String> map = new HashMap<String, String>();
            // The Referer value is read at each load, so a setReffer call affects only loads that
            // come after it.
            map.put("Referer", WebViewFragment.referer);
            this.webView.loadUrl(finalUrl, map);
            ClientInfo.getInstance().setDeviceId(finalUrl);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openFilePicker(final String acceptType) {
        if (StringUtil.nullToEmpty(acceptType).contains("video")) {
            PageRouter.getInstance().openPageForResult(this, "", "video_pickup", 56325);
        }
        else {
            PageRouter.getInstance().openPageForResult(this, "", "photo_pickup", 56324);
        }
    }

    /**
     * Sends nothing when the app has no selected city. Otherwise it sends the city and province
     * names and codes as changeCurrentCity.
     */
    private void pushCurrentCity() {
        final SelectLocationResult selectLocation = CityInfoOperation.getInstance().getSelectLocation();
        if (null != selectLocation) {
            final ChangeCurrentCity changeCurrentCity = new ChangeCurrentCity(selectLocation.getCityName(), selectLocation.getCityCode(), selectLocation.getProvinceName(), selectLocation.getProvinceCode());
            this.sendToJs("changeCurrentCity", changeCurrentCity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.webView) {
            ((ViewGroup)this.webView.getParent()).removeView(this.webView);
            this.webView.removeAllViews();
            this.webView.destroy();
        }
        this.getActivity().unregisterReceiver(this.receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard before the page is paused, then tells the page it is hidden
        // through a method-only onViewHide message.
        KeyboardUtils.hideSoftInput(this.getActivity());
        if (null != this.webView) {
            this.webView.onPause();
            this.callJsMethod("onViewHide");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != this.webView) {
            this.webView.onResume();
            CrashHandler.getInstance(this.getContext()).logResume("webview", this.getActivity().getLocalClassName());
            // Compares the state from the last check with the current one. For example, a login
            // completed on another screen while this page was paused turns false into true and
            // schedules a reload.
            final boolean loggedIn = this.loggedIn;
            this.loggedIn = UserSession.getInstance().isLoggedIn();
            if (loggedIn != this.loggedIn) {
                // login state changed: reload the page and drop the old history
                this.uiRunner.enqueueIdle(new Runnable() {
                    @Override
                    public void run() {
                        // The task runs later, so it first checks that the fragment can still use
                        // its views.
                        if (WebViewFragment.this.isUnavailable()) {
                            return;
                        }
                        WebViewFragment.this.clearHistoryPending = true;
                        // Reloads the deferred URL if one is waiting, or else the WebView's
                        // original URL. The load goes through loadUrlImpl, so the Referer header
                        // and rewriting apply.
                        WebViewFragment.this.loadUrlImpl(StringUtil.isEmpty(WebViewFragment.this.pendingUrl) ? WebViewFragment.this.webView.getOriginalUrl() : WebViewFragment.this.pendingUrl);
                    }
                });
            }
            final OnViewShow onViewShow = new OnViewShow();
            onViewShow.setPageUrl(this.webView.getUrl());
            this.sendToJs("onViewShow", onViewShow);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns false when the view is not created yet, as well as when there is no history.
     */
    boolean canGoBack() {
        return null != this.webView && this.webView.canGoBack();
    }

    /**
     * Goes back one entry and returns true, or returns false when there is no WebView or no
     * history, leaving the caller to handle Back itself.
     */
    boolean goBack() {
        if (null != this.webView && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Sends a message with only jsMethod, for example {"jsMethod":"onViewHide"}. It is dropped
     * when the fragment is unavailable or before onViewCreated has made jsCaller.
     */
    void callJsMethod(final String jsMethod) {
        if (!this.isUnavailable() && null != this.jsCaller) {
            this.jsCaller.evaluateJs(JsCaller.buildJsMethodOnly(jsMethod));
        }
    }

    /**
     * Drops the URL when the fragment is unavailable or the URL is empty. The first URL's host is
     * kept in openedHost for the fragment's life and is never reset. Before the view exists only
     * the latest URL is kept, because each call overwrites pendingUrl.
     */
    void loadUrlOrDefer(final String url) {
        if (this.isUnavailable()) {
            return;
        }
        if (StringUtil.isEmpty(url)) {
            return;
        }
        if (this.openedHost == null) {
            this.openedHost = Uri.parse(url).getHost();
        }
        if (this.pageReady) {
            this.loadUrlImpl(url);
            return;
        }
        this.pendingUrl = url;
    }

    /**
     * A logged-in user shares at once. Otherwise the login screen opens with request 56323,
     * carrying the channel, and onActivityResult reads the channel back and shares after login
     * succeeds.
     */
    void share(final String shareChannel) {
        if (UserSession.getInstance().isLoggedIn()) {
            this.getHelper().shareContent(this.shareContent, shareChannel, this.shareListener);
        }
        else {
            PageRouter.getInstance().openPageForResult(this, "", "login", 56323, LoginActivity_v2.buildStartBundle(shareChannel));
        }
    }

    void setTicketInfo(final String ticketInfo) {
        // Null becomes an empty string, so the field is never null.
        this.ticketInfo = StringUtil.nullToEmpty(ticketInfo);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    // runs the task on the main thread after a hop through the io scheduler
    private void runWhenReady(final Runnable runnable) {
        // The emitted WritableNativeMap is only a trigger and its contents are never read.
        // JavascriptInterface methods run on a WebView background thread, so this hop is what puts
        // handleCallNative and its WebView calls on the main thread. An exception inside the
        // runnable is not caught here.
        rx.Observable.create(new rx.Observable.OnSubscribe<WritableMap>() {
            @Override
            public void call(final rx.Subscriber<? super WritableMap> subscriber) {
                subscriber.onNext(new WritableNativeMap());
                subscriber.onCompleted();
            }
        }).subscribeOn(WebViewFragment.ioScheduler).observeOn(WebViewFragment.mainScheduler).subscribe(new rx.Subscriber<WritableMap>() {
            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onNext(WritableMap writableMap) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Can be called at any time; each event reads the current value.
     */
    public void setListener(final WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the message when the fragment is unavailable or before onViewCreated has created
     * jsCaller. The parameters are serialized by JsCaller.buildJsMessage.
     */
    void sendToJs(final String jsMethod, final Object jsParams, final Object o2, final Object o3) {
        if (this.isUnavailable()) {
            return;
        }
        if (null != this.jsCaller) {
            this.jsCaller.evaluateJs(JsCaller.buildJsMessage(jsMethod, jsParams, o2, o3));
        }
    }

    /**
     * Runs on the main thread after the host check in JsBridge. The listener may claim a call by
     * returning true. Method names that match no case are ignored, and the replies go to the page
     * as separate messages through sendToJs.
     */
    void handleCallNative(final String method, final String params) {
        if (this.listener != null && this.listener.interceptCall(method, params)) {
            return;
        }
        final Context context = this.getContext();
        final Activity permissionActivity = this.getPermissionActivity();
        // Fallback top value for isTop when the parameters cannot be parsed.
        final int n = 0;
        String s5 = "";
        switch (method) {
            case "isTop": {
                // A missing or empty parameter string gives a null IsTop, and the cast below
                // requires the layout's WebView to be a HybirdWebview.
                final IsTop isTop = new Gson().fromJson(params, IsTop.class);
                ((HybirdWebview)this.webView).setIsTop(isTop != null ? isTop.getTop() : n);
                break;
            }
            case "getLocation": {
                final SetLocation setLocation = new SetLocation();
                // Reads the last cached location from GsonStore. The reply has success 1 with
                // coordinates and place names, or success 0 alone when nothing is cached.
                final SimpleBdLocation simpleBdLocation = (SimpleBdLocation)new GsonStore<>(AppContext.getAppContext(), "SimpleBdLocation", SimpleBdLocation.class).get();
                if (simpleBdLocation != null) {
                    setLocation.setSuccess(1);
                    setLocation.setLatitude(simpleBdLocation.getLatitude());
                    setLocation.setLongitude(simpleBdLocation.getLongitude());
                    setLocation.setCity(simpleBdLocation.getCity());
                    setLocation.setProvince(simpleBdLocation.getProvince());
                    setLocation.setDistrict(simpleBdLocation.getDistrict());
                }
                else {
                    setLocation.setSuccess(0);
                }
                this.sendToJs("setLocation", setLocation);
                break;
            }
            case "setCurrentCity": {
                final SetCurrentCity setCurrentCity = new Gson().fromJson(params, SetCurrentCity.class);
                final SelectLocationResult selectLocation = CityInfoOperation.getInstance().getSelectLocation();
                // Pushes the app's city back only when the page's city name is not contained in
                // the app's selected name. A page name "Lin" against a selected "Lin City" sends
                // nothing, while "Ora" against "Lin City" sends changeCurrentCity.
                if (setCurrentCity != null && selectLocation != null && !selectLocation.getCityName().contains(setCurrentCity.getCityName())) {
                    this.pushCurrentCity();
                }
                break;
            }
            case "setReffer": {
                final SetReffer setReffer = new Gson().fromJson(params, SetReffer.class);
                // An empty domain leaves the current Referer in place.
                if (!StringUtil.isEmpty(setReffer.getDomain())) {
                    WebViewFragment.referer = setReffer.getDomain();
                }
                break;
            }
            case "setShareContent": {
                // Stored without checks and acknowledged at once with ready true. Empty parameters
                // store a null payload.
                this.shareContent = new Gson().fromJson(params, SetShareContent.class);
                final SetShareContentResult setShareContentResult = new SetShareContentResult();
                setShareContentResult.setReady(true);
                this.sendToJs("setShareContentResult", setShareContentResult);
                break;
            }
            case "showPoster": {
                final ShowPoster showPoster = new Gson().fromJson(params, ShowPoster.class);
                if (showPoster != null) {
                    // Posters from the "invitationArea" page are shared directly. Any other poster
                    // opens PosterActivity2 with request 56327, which replies with
                    // showPosterResult.
                    if (showPoster.getFromWebPage() != null && showPoster.getFromWebPage().equals("invitationArea")) {
                        this.getHelper().sharePoster(showPoster, this.shareListener);
                        break;
                    }
                    PosterActivity2.start6(this, showPoster, 56327);
                }
                break;
            }
            case "pay": {
                final Pay pay = new Gson().fromJson(params, Pay.class);
                if (pay != null) {
                    // Only the request payment part is passed on; the result comes back through
                    // paymentListener.
                    this.startPay(pay.getRequestPayment());
                }
                break;
            }
            case "uppay":
                // This call and the next three payment calls pass the raw parameter string through
                // unchanged.
                this.startUnionPay(params);
                break;
            case "androidPay":
                this.startAndroidPay(params);
                break;
            case "getAndroidPayType":
                // Answered through paymentListener.onPay as a setAndroidPayType message.
                this.queryAndroidPayType();
                break;
            case "alipay":
                this.startAliPay(params);
                break;
            case "cmb_alipay":
                this.startCmbAliPay(params);
                break;
            case "login": {
                // A logged-in user follows the URL through handleUrl right away. Otherwise login
                // opens with request 56321 carrying the URL, and onActivityResult runs handleUrl
                // on it after a successful login.
                final Url url = new Gson().fromJson(params, Url.class);
                if (url != null) {
                    final String url2 = url.getUrl();
                    if (UserSession.getInstance().isLoggedIn()) {
                        this.handleUrl(url2);
                        break;
                    }
                    PageRouter.getInstance().openPageForResult(this, "", "login", 56321, LoginActivity_v2.buildStartBundle(url2));
                }
                break;
            }
            case "logout":
                // Logs out and then opens the main page through PageRouter.
                UserSession.getInstance().logout();
                PageRouter.getInstance().openPage(permissionActivity, "", "main");
                break;
            case "getGlobalSettings": {
                // Reports whether the messaging app is installed, the same flag handleUrl checks
                // before opening weixin pay links.
                final SetGlobalSettings setGlobalSettings = new SetGlobalSettings();
                setGlobalSettings.setWxInstalled(ClientInfo.getInstance().getWxInstalled());
                this.sendToJs("setGlobalSettings", setGlobalSettings);
                break;
            }
            case "invokeAlbum":
                // Single-image pick with request 56322. onActivityResult decodes the image and
                // replies with setAlbumBase64.
                PageRouter.getInstance().openPageForResult(this, "", "photo_pickup", 56322);
                break;
            case "showPage": {
                final BaseProtocol baseProtocol = new Gson().fromJson(params, BaseProtocol.class);
                if (baseProtocol != null) {
                    final String protocol = baseProtocol.getProtocol();
                    if (!StringUtil.isEmpty(protocol)) {
                        UriRouter.handleUri(permissionActivity, Uri.parse(protocol), "inside");
                    }
                }
                break;
            }
            case "saveImage": {
                final SaveImage saveImage = new Gson().fromJson(params, SaveImage.class);
                if (saveImage != null && !StringUtil.isEmpty(saveImage.getImgUrl())) {
                    // Saves without sending any result back to the page.
                    this.saveImageQuietly(saveImage.getImgUrl());
                }
                break;
            }
            case "saveImages": {
                final SaveImages saveImages = new Gson().fromJson(params, SaveImages.class);
                if (saveImages != null && saveImages.getImgUrls() != null) {
                    // Replies setSaveImagesResult with success "1", or "0" on cancel or error.
                    // Only an error carries a message.
                    this.saveImages(saveImages.getImgUrls(), new SaveImageCallback() {
                        @Override
                        public void onCancel() {
                            final SetSaveImagesResult setSaveImagesResult = new SetSaveImagesResult();
                            setSaveImagesResult.setSuccess("0");
                            setSaveImagesResult.setMsg("");
                            WebViewFragment.this.sendToJs("setSaveImagesResult", setSaveImagesResult);
                        }

                        @Override
                        public void onSuccess(final String msg) {
                            final SetSaveImagesResult setSaveImagesResult = new SetSaveImagesResult();
                            setSaveImagesResult.setSuccess("1");
                            setSaveImagesResult.setMsg("");
                            WebViewFragment.this.sendToJs("setSaveImagesResult", setSaveImagesResult);
                        }

                        @Override
                        public void onError(final String msg) {
                            final SetSaveImagesResult setSaveImagesResult = new SetSaveImagesResult();
                            setSaveImagesResult.setSuccess("0");
                            setSaveImagesResult.setMsg(msg);
                            WebViewFragment.this.sendToJs("setSaveImagesResult", setSaveImagesResult);
                        }
                    });
                }
                break;
            }
            case "showLinkShare":
                // Shares the current share payload with an empty channel name.
                this.share("");
                break;
            case "sentWebParamsToApp": {
                final WebParams webParams = new Gson().fromJson(params, WebParams.class);
                if (webParams != null) {
                    UserSession.getInstance().saveWebParams(webParams.getUserId(), webParams.getOpenId());
                }
                break;
            }
            case "showAddressMap": {
                final AddressMap addressMap = new Gson().fromJson(params, AddressMap.class);
                if (addressMap != null) {
                    // Only errors are shown, as a message on the base activity. Dismissal and a
                    // chosen map app need no reply to the page.
                    new MapChooser(this.getContext(), new MapChooser.MapCallback() {
                        @Override
                        public void onError(final String message) {
                            WebViewFragment.this.getBaseActivity().showMessage(message);
                        }

                        @Override
                        public void onDismissed() {
                        }

                        @Override
                        public void onMapChosen(final String tag) {
                        }
                    }, null).showMapChooser(Double.valueOf(addressMap.getLatitude()), Double.valueOf(addressMap.getLongitude()), addressMap.getTitle());
                }
                break;
            }
            case "showMaterialPage": {
                final ShowMaterialPage showMaterialPage = new Gson().fromJson(params, ShowMaterialPage.class);
                if (showMaterialPage != null) {
                    ProductMaterialActivity.start(permissionActivity, showMaterialPage);
                }
                break;
            }
            case "updateUserInfo":
                UserSession.getInstance().refreshUserInfo();
                break;
            case "showDiscoveryPage":
                DiscoverActivity.start(permissionActivity);
                break;
            case "getRemainFlag": {
                // Uses NotificationManagerCompat and replies setRemainFlag with "1" or "0".
                // getNortificationInfos answers a similar question through NotificationHelper
                // under another message name.
                final String s6 = NotificationManagerCompat.from(permissionActivity).areNotificationsEnabled() ? "1" : "0";
                final NotificationStatus notificationStatus = new NotificationStatus();
                notificationStatus.setFlag(s6);
                this.sendToJs("setRemainFlag", notificationStatus);
                break;
            }
            case "shareWithPlatform": {
                final ShareWithPlatform shareWithPlatform = new Gson().fromJson(params, ShareWithPlatform.class);
                if (shareWithPlatform != null) {
                    // Platform 0 maps to "wechat", 1 to "wechattimeline" and 2 to
                    // "wechat_miniprogram". Any other number, or unparsable parameters, leaves the
                    // channel empty, and share still runs.
                    switch (shareWithPlatform.getPlatform()) {
                        case 0: {
                            s5 = "wechat";
                            break;
                        }
                        case 1: {
                            s5 = "wechattimeline";
                            break;
                        }
                        case 2: {
                            s5 = "wechat_miniprogram";
                            break;
                        }
                    }
                }
                this.share(s5);
                break;
            }
            case "invokeAlbumMulti": {
                final Bundle bundle = new Bundle();
                bundle.putString("mode", "multi");
                // Multi-pick with request 56326. onActivityResult stores the URIs and replies with
                // their count, and the page then asks for each image by index through
                // decodeAlbumImg.
                PageRouter.getInstance().openPageForResult(this, "", "photo_pickup", 56326, bundle);
                break;
            }
            case "decodeAlbumImg": {
                final DecodeAlbumImg decodeAlbumImg = new Gson().fromJson(params, DecodeAlbumImg.class);
                // The index must satisfy 0 <= index < size, so after 3 images only 0, 1 and 2 are
                // decoded. An index out of range, or one sent before any multi-pick, gets no reply
                // at all.
                if (decodeAlbumImg != null && this.albumImageUris != null && decodeAlbumImg.getIndex() >= 0 && decodeAlbumImg.getIndex() < this.albumImageUris.size()) {
                    final int index = decodeAlbumImg.getIndex();
                    PhotoPickupActivity_v2.decodeBitmap(0, Uri.parse(this.albumImageUris.get(index)), "B64", new PhotoPickupActivity_v2.Callback2() {
                        @Override
                        public void onSuccess(final int requestId, final String b64) {
                            // The decode callback may arrive off the main thread, so the reply
                            // hops back. It checks availability again because the fragment may
                            // have gone in the meantime.
                            WebViewFragment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (WebViewFragment.this.isUnavailable()) {
                                        return;
                                    }
                                    final DecodeAlbumImgResult decodeAlbumImgResult = new DecodeAlbumImgResult();
                                    decodeAlbumImgResult.setSuccess(true);
                                    decodeAlbumImgResult.setIndex(index);
                                    decodeAlbumImgResult.setB64Value(b64);
                                    WebViewFragment.this.sendToJs("decodeAlbumImgResult", decodeAlbumImgResult);
                                }
                            });
                        }

                        @Override
                        public void onFail(final int requestId) {
                            WebViewFragment.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (WebViewFragment.this.isUnavailable()) {
                                        return;
                                    }
                                    final DecodeAlbumImgResult decodeAlbumImgResult = new DecodeAlbumImgResult();
                                    decodeAlbumImgResult.setSuccess(false);
                                    decodeAlbumImgResult.setIndex(index);
                                    WebViewFragment.this.sendToJs("decodeAlbumImgResult", decodeAlbumImgResult);
                                }
                            });
                        }
                    });
                }
                break;
            }
            case "toWeixinApp":
                ClickGuard.openWeChat(permissionActivity);
                break;
            case "getSelectCity": {
                final SelectLocationResult selectLocation = CityInfoOperation.getInstance().getSelectLocation();
                if (selectLocation != null) {
                    // Sends the selected location object as is, or nothing when no city is
                    // selected.
                    this.sendToJs("setSelectCity", selectLocation);
                }
                break;
            }
            case "getNortificationInfos": {
                final SetNortificationInfos setNortificationInfos = new SetNortificationInfos();
                setNortificationInfos.setOpened(NotificationHelper.isNotificationEnabled(permissionActivity));
                this.sendToJs("setNortificationInfos", setNortificationInfos);
                break;
            }
            case "showNortificationOpenGuide":
                NotificationHelper.showOpenGuide(permissionActivity);
                break;
            case "showNotificationDialog": {
                final NotificationTip notificationTip = new Gson().fromJson(params, NotificationTip.class);
                if (notificationTip != null) {
                    // The first button only closes the dialog; the second also opens the system
                    // screen described below. Both button labels come from string resources.
                    BaseActivity.buildConfirmDlg(notificationTip.getTitle(), notificationTip.getContent(), permissionActivity.getString(2131689714), new MessageDialogFragment.OnDialogButtonClickListener() {
                        @Override
                        public void onClick2(final MessageDialogFragment dialog, final View view) {
                            dialog.dismiss();
                        }
                    }, permissionActivity.getString(2131689716), new MessageDialogFragment.OnDialogButtonClickListener() {
                        @Override
                        public void onClick2(final MessageDialogFragment dialog, final View view) {
                            dialog.dismiss();
                            // open this app's system settings page
                            final Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The settings screen is opened for this app's own package name.
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            intent.addFlags(268435456);
                            WebViewFragment.this.startActivity(intent);
                        }
                    }).show(this.getFragmentManager());
                }
                break;
            }
            case "getTicketInfo":
                // Parsing turns the stored ticket text into a JsonElement, so Gson embeds it as
                // JSON in jsParams.
                this.sendToJs("setTicketInfo", new Gson().fromJson(this.ticketInfo, JsonElement.class));
                break;
            case "openMiniPrg": {
                // The flag is set before the launch so the broadcast reply can be matched to this
                // request.
                this.miniPrgPending = true;
                final OpenMiniPrg openMiniPrg = new Gson().fromJson(params, OpenMiniPrg.class);
                WxMiniProgramLauncher.launchMiniProgram(context, openMiniPrg.getUid(), openMiniPrg.getPath());
                break;
            }
            case "copy": {
                final Copy copy = new Gson().fromJson(params, Copy.class);
                if (copy == null || StringUtil.isEmpty(copy.getContent())) {
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                StringUtil.copyToClipboard(context, copy.getContent());
                break;
            }
            default:
                break;
        }
    }

    /**
     * jsParams is inserted as raw text, so it must already be valid JSON. Like the other
     * overloads, it drops the message when the fragment is unavailable or jsCaller is missing.
     */
    void sendToJs(final String jsMethod, final String jsParams) {
        if (this.isUnavailable()) {
            return;
        }
        if (null != this.jsCaller) {
            this.jsCaller.evaluateJs(JsCaller.buildJsMessage(jsMethod, jsParams));
        }
    }

    void sendToJs(final String jsMethod, final Object jsParams) {
        // Serializes the parameters with Gson through the four-argument overload.
        this.sendToJs(jsMethod, jsParams, "", null);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Inflates the fragment layout; the view lookups in onViewCreated depend on the IDs in
        // this layout.
        return layoutInflater.inflate(2131492973, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final Activity baseActivity = this.getBaseActivity();
        this.webView = view.findViewById(2131297263);
        this.webView.getLayerType();
        // Created here, so every sendToJs before this point is dropped.
        this.jsCaller = new JsCaller(this.webView);
        final PullToRefreshView pullToRefreshView = view.findViewById(2131296932);
        final ProgressBar progressBar = view.findViewById(2131296869);
        final View viewById = view.findViewById(2131296464);
        final Button button = view.findViewById(2131296401);
        // A pull-to-refresh gesture and the retry button both reload the current page. viewById is
        // the error view, hidden again when the next load starts.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WebViewFragment.this.webView.reload();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                WebViewFragment.this.webView.reload();
            }
        });
        this.webView.setDrawingCacheEnabled(true);
        final WebSettings settings = this.webView.getSettings();
        // The app's own user agent part is appended after the WebView default with a space, as
        // built by buildUserAgent.
        settings.setUserAgentString(buildUserAgent(settings));
        settings.setJavaScriptEnabled(true);
        // WebSettings keeps only the last value set, so where a setter below is called more than
        // once, as with cache mode, built-in zoom and save password, the later call decides.
        settings.setCacheMode(-1);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(-1);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(CacheConfig.webCachePath);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(2);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text zoom at 100 percent; older versions use the TextSize setting instead.
            settings.setTextZoom(100);
        }
        else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The page reaches the app as ykJsBridge.callNative(json); JsBridge is the only bridge
        // object this code adds.
        this.webView.addJavascriptInterface(new JsBridge(this.webView, this.listener), "ykJsBridge");
        // Removes any interfaces registered under these three names, so page script cannot reach
        // them through this WebView.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(final WebView webView, final String url, final boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                if (WebViewFragment.this.clearHistoryPending) {
                    WebViewFragment.this.webView.clearHistory();
                    WebViewFragment.this.clearHistoryPending = false;
                }
            }

            @Override
            public void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebViewFragment.this.errorCode = 0;
                viewById.setVisibility(View.GONE);
                ((HybirdWebview)WebViewFragment.this.webView).setIsTop(0);
                if (WebViewFragment.this.listener != null) {
                    WebViewFragment.this.listener.onPageStarted2(url);
                }
            }

            @Override
            public void onPageFinished(final WebView webView, final String url) {
                super.onPageFinished(webView, url);
                // The page is revealed and the title updated only when no error was recorded
                // during this load. The session messages below are sent either way.
                if (WebViewFragment.this.errorCode == 0) {
                    pullToRefreshView.setRefreshing(false);
                    WebViewFragment.this.webView.setVisibility(View.VISIBLE);
                    viewById.setVisibility(View.GONE);
                    WebViewFragment.this.updateHistoryTitle(webView.getTitle());
                }
                final AppSession appSession = new AppSession();
                // The timestamp is the current time in milliseconds since the epoch, written as a
                // decimal string.
                appSession.setSessionTimestamp(String.valueOf(new Timestamp(System.currentTimeMillis()).getTime()));
                WebViewFragment.this.jsCaller.evaluateJs(JsCaller.buildJsMessage("fks", appSession, "", null));
                WebViewFragment.this.jsCaller.evaluateJs(JsCaller.buildJsMessage("getWebParams", appSession, "", null));
                if (WebViewFragment.firstLoad) {
                    // Sent only for the first finished page in the process, because firstLoad is
                    // static.
                    WebViewFragment.this.jsCaller.evaluateJs(JsCaller.buildJsMessage("updateAnchorSession", appSession, "", null));
                }
                if (WebViewFragment.this.listener != null) {
                    // The listener receives firstLoad before it is reset, so it sees true exactly
                    // once per process.
                    WebViewFragment.this.listener.onPageFinished2(WebViewFragment.firstLoad, url);
                }
                WebViewFragment.firstLoad = false;
            }

            @Override
            public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                WebViewFragment.this.errorCode = errorCode;
                // Only the listed error codes switch to the error view. Other codes are still
                // recorded, which keeps onPageFinished from revealing the page.
                if (errorCode == -2 || errorCode == -3 || errorCode == -4 || errorCode == -5 || errorCode == -6 || errorCode == -7 || errorCode == -11 || errorCode == -8) {
                    pullToRefreshView.setRefreshing(false);
                    WebViewFragment.this.webView.setVisibility(View.GONE);
                    viewById.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                // Every navigation goes through handleUrl, which returns true for any non-empty
                // URL, so the WebView never loads pages on its own.
                return WebViewFragment.this.handleUrl(url);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView webView, final boolean isDialog, final boolean isUserGesture, final Message message) {
                // new windows are loaded in this WebView instead
                final WebView webView2 = new WebView(webView.getContext());
                // The temporary WebView never loads anything. Its first navigation is sent to
                // loadUrlOrDefer on the main WebView, and returning true stops the temporary one
                // from loading.
                webView2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                        WebViewFragment.this.loadUrlOrDefer(url);
                        return true;
                    }
                });
                ((WebView.WebViewTransport)message.obj).setWebView(webView2);
                message.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(final WebView webView, final int newProgress) {
                // Progress from 0 to 99 shows the bar. A value of 100 or more, or below 0, fills
                // the bar and hides it 300 ms later.
                if (newProgress >= 0 && newProgress < 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setProgress(100);
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300L);
                }
            }

            @Override
            public void onReceivedTitle(final WebView webView, final String title) {
                // Titles go through updateHistoryTitle, which blanks empty titles and titles that
                // look like URLs.
                WebViewFragment.this.updateHistoryTitle(title);
            }

            @Override
            @Keep
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> uploadMessageArray, final WebChromeClient.FileChooserParams fileChooserParams) {
                String[] acceptTypes;
                String s;
                if (fileChooserParams != null && (acceptTypes = fileChooserParams.getAcceptTypes()) != null && acceptTypes.length > 0) {
                    s = acceptTypes[0];
                }
                else {
                    s = "";
                }
                WebViewFragment.this.uploadMessageArray = uploadMessageArray;
                WebViewFragment.this.openFilePicker(s);
                return true;
            }

            // These single-Uri forms are not part of the public WebChromeClient API. @Keep keeps
            // them from being removed or renamed by code shrinking.
            @Keep
            public void openFileChooser(final ValueCallback<Uri> uploadMessage) {
                WebViewFragment.this.uploadMessage = uploadMessage;
                WebViewFragment.this.openFilePicker(null);
            }

            @Keep
            public void openFileChooser(final ValueCallback<Uri> uploadMessage, final String acceptType) {
                WebViewFragment.this.uploadMessage = uploadMessage;
                WebViewFragment.this.openFilePicker(acceptType);
            }

            // The capture hint is ignored; only the accept type picks the picker.
            @Keep
            public void openFileChooser(final ValueCallback<Uri> uploadMessage, final String acceptType, final String capture) {
                WebViewFragment.this.uploadMessage = uploadMessage;
                WebViewFragment.this.openFilePicker(acceptType);
            }
        });
        // Set only after the clients and bridge are installed. From here on, loadUrlOrDefer loads
        // at once.
        this.pageReady = true;
        // Baseline for the login-change check in onResume.
        this.loggedIn = UserSession.getInstance().isLoggedIn();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivinor.pmt.ACTION_AUTO_LOCATION_CITY");
        intentFilter.addAction("ACTION_WX_MINI_PRG_RESP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later take a flags argument when registering a receiver, hence the
            // separate call.
            baseActivity.registerReceiver(this.receiver, intentFilter, 4);
        }
        else {
            baseActivity.registerReceiver(this.receiver, intentFilter);
        }
        // Loads the URL deferred before the view existed.
        if (!StringUtil.isEmpty(this.pendingUrl)) {
            this.loadUrlImpl(this.pendingUrl);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a successful login for the "login" bridge call, the URL saved in the login intent
        // is followed.
        if (requestCode == 56321 && resultCode == Activity.RESULT_OK && intent != null) {
            this.handleUrl(LoginActivity_v2.getLoginReason(intent));
        }
        else if (requestCode == 56322 && resultCode == Activity.RESULT_OK && intent != null && intent.getBundleExtra("params") != null) {
            // The picked image is decoded to base64 on its way to the page. The loading indicator
            // is hidden on success and on failure; a failure shows a message instead of replying
            // to the page.
            final Uri parse = Uri.parse(intent.getBundleExtra("params").getString("imgUri", ""));
            this.showLoading();
            PhotoPickupActivity_v2.decodeBitmap(0, parse, "B64", new PhotoPickupActivity_v2.Callback2() {
                @Override
                public void onSuccess(final int requestId, final String result) {
                    WebViewFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (WebViewFragment.this.isUnavailable()) {
                                return;
                            }
                            WebViewFragment.this.hideLoading();
                            final B64Value b64Value = new B64Value();
                            b64Value.setB64Value(result);
                            WebViewFragment.this.sendToJs("setAlbumBase64", b64Value);
                        }
                    });
                }

                @Override
                public void onFail(final int requestId) {
                    WebViewFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (WebViewFragment.this.isUnavailable()) {
                                return;
                            }
                            WebViewFragment.this.hideLoading();
                            WebViewFragment.this.showMessage(" \u56fe\u7247\u89e3\u7801\u5931\u8d25\uff01");
                        }
                    });
                }
            });
        }
        else if (requestCode == 56323 && resultCode == Activity.RESULT_OK) {
            final String loginReason = LoginActivity_v2.getLoginReason(intent);
            // Runs the share that waited for login, using the channel carried through the login
            // screen.
            this.getHelper().shareContent(this.shareContent, loginReason, this.shareListener);
        }
        else if (requestCode == 56326) {
            // Always replies, even on cancel, with success false and count 0 unless an OK result
            // brings a bundle. The stored URIs change only when the result includes a list.
            final InvokeAlbumMultiResult invokeAlbumMultiResult = new InvokeAlbumMultiResult();
            invokeAlbumMultiResult.setSuccess(false);
            invokeAlbumMultiResult.setCount(0);
            if (resultCode == Activity.RESULT_OK && intent.getBundleExtra("params") != null) {
                invokeAlbumMultiResult.setSuccess(true);
                final ArrayList<String> stringArrayList = intent.getBundleExtra("params").getStringArrayList("imgUris");
                if (stringArrayList != null) {
                    this.albumImageUris = stringArrayList;
                    invokeAlbumMultiResult.setCount(stringArrayList.size());
                }
            }
            this.sendToJs("invokeAlbumMultiResult", invokeAlbumMultiResult);
        }
        else if (requestCode == 56324) {
            // A cancel or missing bundle still answers the chooser with null, so the page is not
            // left waiting for a file.
            if (resultCode == Activity.RESULT_OK && intent.getBundleExtra("params") != null) {
                this.deliverFileResult(true, Uri.parse(intent.getBundleExtra("params").getString("imgUri", "")));
            }
            else {
                this.deliverFileResult(false, null);
            }
        }
        else if (requestCode == 56325) {
            if (resultCode == Activity.RESULT_OK && intent.getBundleExtra("params") != null) {
                this.deliverFileResult(true, Uri.parse(intent.getBundleExtra("params").getString("videoUri", "")));
            }
            else {
                this.deliverFileResult(false, null);
            }
        }
        else if (requestCode == 56327) {
            final ShowPosterResult showPosterResult = new ShowPosterResult();
            // Only RESULT_OK counts as "ok"; any other result code is reported as "cancel".
            showPosterResult.setResult(resultCode == Activity.RESULT_OK ? "ok" : "cancel");
            this.sendToJs("showPosterResult", showPosterResult);
        }
    }

    /**
     * Appends CacheConfig.userAgent to the WebView default with a space between, so a default "A"
     * and an app part "B" give "A B".
     */
    private static String buildUserAgent(final WebSettings webSettings) {
        final StringBuilder sb = new StringBuilder(webSettings.getUserAgentString());
        sb.append(" ");
        sb.append(CacheConfig.userAgent);
        return sb.toString();
    }

    /**
     * Empty titles, and titles that match a web URL pattern such as "example.com/page", are sent
     * as "" so that a bare URL is not shown as a title.
     */
    private void updateHistoryTitle(final CharSequence charSequence) {
        if (this.listener == null) {
            return;
        }
        if (TextUtils.isEmpty(charSequence)) {
            this.listener.setPageTitle("");
        }
        else if (Patterns.WEB_URL.matcher(charSequence).matches()) {
            this.listener.setPageTitle("");
        }
        else {
            this.listener.setPageTitle(charSequence.toString());
        }
    }

    /**
     * Answers whichever chooser callback is set, uploadMessage first, and clears it so each
     * request is answered once. A success wraps the URI in a one-element array for the array form.
     * When the fragment is unavailable it returns without answering.
     */
    void deliverFileResult(final boolean success, final Uri uri) {
        try {
            if (this.isUnavailable()) {
                return;
            }
            if (success) {
                final Uri[] array = { uri };
                if (this.uploadMessage != null) {
                    this.uploadMessage.onReceiveValue(array[0]);
                    this.uploadMessage = null;
                }
                else if (this.uploadMessageArray != null) {
                    this.uploadMessageArray.onReceiveValue(array);
                    this.uploadMessageArray = null;
                }
            }
            else if (this.uploadMessage != null) {
                this.uploadMessage.onReceiveValue(null);
                this.uploadMessage = null;
            }
            else if (this.uploadMessageArray != null) {
                this.uploadMessageArray.onReceiveValue(null);
                this.uploadMessageArray = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Object exposed to page script as ykJsBridge. callNative is its only method that script can
     * call.
     */
    private final class JsBridge
    {
        JsBridge(final WebView webView, final WebViewListener webViewListener) {
        }

        @JavascriptInterface
        public void callNative(final String json) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final String method = jsonObject.optString("ntMethod");
                final String params = jsonObject.has("ntParams") ? jsonObject.getJSONObject("ntParams").toString() : "";
                WebViewFragment.this.runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only a page of the app's host, or of the host that the app opened here, may
                            // call the app; a page of another site, reached by a link, is not answered.
                            final String pageUrl = WebViewFragment.this.webView.getUrl();
                            // The check runs on the main thread when the task runs, so it uses the
                            // page URL current at that time. A null openedHost never matches.
                            final String host = Uri.parse(StringUtil.nullToEmpty(pageUrl)).getHost();
                            if (WebUrlBuilder.isAppHost(pageUrl) || (host != null && host.equalsIgnoreCase(WebViewFragment.this.openedHost))) {
                                WebViewFragment.this.handleCallNative(method, params);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends messages to the page by loading javascript: URLs into the WebView it was built with.
     */
    private static final class JsCaller
    {
        final WebView webView;

        JsCaller(final WebView webView) {
            this.webView = webView;
        }

        /**
         * For "onViewHide" this gives {"jsMethod":"onViewHide"}. The name is inserted unescaped.
         */
        static String buildJsMethodOnly(final String jsMethod) {
            final StringBuilder sb = new StringBuilder();
            sb.append("{\"jsMethod\":\"");
            sb.append(jsMethod);
            sb.append("\"}");
            return sb.toString();
        }

        /**
         * An empty message, which is what the builders return on failure, sends nothing. Otherwise
         * the page must define a global callJS function to receive it.
         */
        void evaluateJs(final String js) {
            if (!StringUtil.isEmpty(js)) {
                final StringBuilder sb = new StringBuilder();
                sb.append("javascript:callJS(");
                sb.append(js);
                sb.append(");");
                this.webView.loadUrl(sb.toString());
            }
        }

        /**
         * jsParams is the Gson JSON of the object, and a null object becomes null in the text. The
         * result has the form {"jsMethod":"name","jsParams":{...},"neMethod":""}, with neMethod
         * always empty.
         */
        static String buildJsMessage(final String jsMethod, final Object jsParams, final Object obj2, final Object obj3) {
            try {
                return "{\"jsMethod\":\"" + jsMethod + "\",\"jsParams\":" + new Gson().toJson(jsParams) + ",\"neMethod\":\"" + "" + "\"}";
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }

        /**
         * Same layout as the other builder, but jsParams is inserted as raw text.
         */
        static String buildJsMessage(final String jsMethod, final String jsParams) {
            try {
                final StringBuilder sb = new StringBuilder();
                sb.append("{\"jsMethod\":\"");
                sb.append(jsMethod);
                sb.append("\",\"jsParams\":");
                sb.append(jsParams);
                sb.append(",\"neMethod\":\"");
                sb.append("");
                sb.append("\"}");
                return sb.toString();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Hooks the hosting screen can install to see page events and to claim URLs or bridge calls
     * before this fragment handles them.
     */
    interface WebViewListener
    {
        /**
         * Called from onPageStarted with the URL that started loading.
         */
        void onPageStarted2(final String url);

        /**
         * Receives the static firstLoad flag, which is true only for the first finished page in
         * the process.
         */
        void onPageFinished2(final boolean h5Login, final String url);

        /**
         * Returning true stops handleCallNative from handling the call itself.
         */
        boolean interceptCall(final String method, final String params);

        /**
         * Receives "" for empty titles or titles that look like URLs.
         */
        void setPageTitle(final String title);

        /**
         * Returning true makes handleUrl report the URL as handled without doing anything else.
         */
        boolean shouldIntercept(final String url);
    }
}
