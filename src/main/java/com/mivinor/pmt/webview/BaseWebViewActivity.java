/*
 * Hosts a WebViewFragment in an activity with a top bar (back, share, scroll to top) and a
 * PosterViewPager for viewing and saving images. onCreate either attaches a new fragment or reuses
 * the tagged one. It then installs a listener that sends page titles, URL interception and JS
 * bridge calls back into this activity. loadIntentParams then passes the URL from the "params"
 * bundle to the fragment, and onNewIntent repeats that load. Subclasses change behaviour by
 * overriding handleBridgeCall, interceptUrl and shouldInterceptBack, where returning true consumes
 * the event. Back presses are resolved in a fixed order: gallery, web history, subclass hook, then
 * the system default.
 */
package com.mivinor.pmt.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.sollavex.net.entity.bridge.ShowPhotoGallery;
import com.sollavex.net.entity.bridge.ShowShareBtn;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseShareActivity;
import com.mivinor.pmt.business.poster.widget.PosterViewPager;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.router.RouterPageStore;

import java.util.ArrayList;
import java.util.List;

public class BaseWebViewActivity extends BaseShareActivity {


    /**
     * loadIntentParams reads the URL back under the literal key "url", which matches EXTRA_URL.
     * The source is not read here; subclasses such as GeneralWebViewActivity read it.
     */
    public static Bundle buildStartBundle(String url, String source) {
        Bundle b = new Bundle();
        b.putString(EXTRA_URL, url);
        b.putString(EXTRA_SOURCE, source);
        return b;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes an existing instance on top receive onNewIntent instead of a
     * new copy being stacked. NEW_TASK is added only for non-Activity contexts, because starting
     * an activity from those requires it. The bundle is nested under "params", which is the key
     * loadIntentParams reads.
     */
    public static Intent buildStartIntent(Context context, Class<?> activityClass, String url, String source) {
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = buildStartBundle(url, source);
        intent.putExtra("params", bundle);
        return intent;
    }

    public static final String EXTRA_URL = "url";

    public static final String EXTRA_SOURCE = "source";

    /**
     * Assigned in onCreate, either newly created or the instance the FragmentManager restored
     * under the tag "webViewFragment". evaluateJs, callWebMethod and onBackPressed dereference it,
     * so they must not run before onCreate.
     */
    private WebViewFragment webViewFragment;


    /**
     * 处理JS调用，如果已经处理则返回true，不继续传递
     *
     * @param cmd    方法名
     * @param params 参数列表
     * @return true - 已经处理了这个Bridge调用，不再传给上层页面处理
     */
    protected boolean handleBridgeCall(String cmd, String params) {
        // The base version consumes nothing, so interceptCall falls through to the built-in
        // commands.
        return false;
    }

    /**
     * The script text goes to the fragment unchanged; for example, the scroll button passes
     * "scrollToTop".
     */
    protected final void evaluateJs(String script) {
        webViewFragment.callJsMethod(script);
    }

    protected final void callWebMethod(String name, Object params) {
        webViewFragment.sendToJs(name, params);
    }

    /**
     * 拦截特定的URL
     *
     * @return 如果已处理，则返回true
     */
    protected boolean interceptUrl(String url) {
        return false;
    }


    /**
     * Consulted third in onBackPressed, after the gallery and web history. Returning true skips
     * defaultBackPress.
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Holds the last http(s) URL that shouldIntercept handed to the native router. When
     * onPageFinished2 later reports that same URL, the activity finishes. The field is reset to ""
     * first, so it cannot match again.
     */
    private String lastUrl = "";



    /**
     * Missing values become empty strings. With no intent or no bundle, both values stay "" and
     * are still passed on, so the fragment is always called. Ticket info is set before
     * loadUrlOrDefer runs.
     */
    private void loadIntentParams() {
        Intent it = getIntent();
        Bundle params = null;
        String url = "";
        String ticketInfoJsonStr = "";
        if (it != null && (params = it.getBundleExtra("params")) != null) {
            url = StringUtil.nullToEmpty(params.getString("url", ""));
            ticketInfoJsonStr = StringUtil.nullToEmpty(params.getString("ticketInfoJsonStr", ""));
        }
        webViewFragment.setTicketInfo(ticketInfoJsonStr);
        webViewFragment.loadUrlOrDefer(url);

    }

    /************************保存图片 start***************************/
    protected PosterViewPager posterViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens so page inputs stay visible,
        // and STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_webview);

        // One listener is shared by the three top-bar buttons and dispatches on the view id.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.bv_top_scroll:
                        evaluateJs("scrollToTop");
                        break;
                    case R.id.ib_top_back:
                        onBackPressed();
                        break;
                    case R.id.ib_top_share:
                        webViewFragment.share("");
                        break;
                }
            }
        };
        findViewById(R.id.ib_top_back).setOnClickListener(l);
        findViewById(R.id.ib_top_share).setOnClickListener(l);
        findViewById(R.id.bv_top_scroll).setOnClickListener(l);


        // 以下是保存图片
        posterViewPager = findViewById(R.id.pvp_poster);
        posterViewPager.enableSave();
        posterViewPager.setLoadingTips("图片生成中...");
        posterViewPager.release();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Inside the anonymous listener, `this` would be the listener, so the activity is captured
        // here for the router calls.
        BaseWebViewActivity _this = this;

        // After a configuration change or restore, the FragmentManager already holds the fragment
        // under this tag. Reusing it avoids adding a second WebViewFragment to fl_content.
        Fragment fragment = fragmentManager.findFragmentByTag("webViewFragment");
        if (fragment == null) {
            webViewFragment = new WebViewFragment();
            fragmentTransaction.add(R.id.fl_content, webViewFragment, "webViewFragment");
        } else {
            webViewFragment = (WebViewFragment) fragment;
        }

        // Set in both branches, so a reused fragment is rebound to this activity instance.
        webViewFragment.setListener(new WebViewFragment.WebViewListener() {
            @Override
            public void setPageTitle(String title) {
                TextView textView = findViewById(R.id.tv_top_title);
                textView.setText(title);
            }

            @Override
            public void onPageStarted2(String url) {

            }

            @Override
            public void onPageFinished2(boolean h5Login, String url) {

                // Example: shouldIntercept opened a native page for URL X and stored X. When the
                // WebView then finishes X, this branch closes the web page. Any other URL only
                // updates the back-to-app button.
                if(lastUrl.equals(url)){
                    // 正常跳转成功之后，关闭
                    lastUrl = "";
                    finish();
                }else{
                    // 按需显示返回app按钮
                    final View btnBackApp = findViewById(R.id.btnBackApp);
                    // The button is shown only while the fragment reports a pay delegate. Its
                    // click goes straight to defaultBackPress, skipping the gallery and
                    // web-history steps of onBackPressed.
                    if(webViewFragment.hasPayDelegate()){
                        btnBackApp.setVisibility(View.VISIBLE);
                        btnBackApp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                defaultBackPress();
                            }
                        });
                    }else{
                        btnBackApp.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public boolean shouldIntercept(String url) {
                if(interceptUrl(url)){
                    return true;
                }
                // Only http and https URLs are matched against router rules. Other schemes return
                // false and are left to the fragment.
                if(!url.startsWith("http") && !url.startsWith("https")){
                    return false;
                }
                // 根据URL获取规则匹配的目标页面
                RouterPageStore store = RouterPageStore.getInstance();
                String targetRouterPageId = store.findRouterPageTarget(_this, url);
                if(StringUtil.isEmpty(targetRouterPageId)){
                    return false;
                }


                // The URL's query parameters become the Bundle for the native page. Returning true
                // keeps the WebView from loading the URL itself.
                Bundle pars = RouterPageStore.getInstance().buildBundleFromUrl(url);
                PageRouter.getInstance().openPage(_this, "", targetRouterPageId, pars);

                lastUrl = url;

                return true;
            }

            @Override
            public boolean interceptCall(String method, String data) {
                // The subclass bridge handler runs first. Commands not matched below return false
                // so the fragment can deal with them.
                if (handleBridgeCall(method, data)) {
                    return true;
                }
                switch (method) {
                    case "showShareBtn": {
                        // Gson returns null for null or empty JSON, and that case counts as
                        // handled with no change. show == 1 shows the share button; any other
                        // value hides it.
                        ShowShareBtn shareInfo = new Gson().fromJson(data, ShowShareBtn.class);
                        if (shareInfo == null) {
                            return true;
                        }
                        boolean visible = shareInfo.getShow() == 1;
                        findViewById(R.id.ib_top_share).setVisibility(visible ? View.VISIBLE : View.GONE);
                        return true;
                    }
                    case "back": {
                        onBackPressed();
                        return true;
                    }
                    case "showPhotoGallery": {
                        ShowPhotoGallery showPhotoGallery = new Gson().fromJson(data, ShowPhotoGallery.class);
                        if (showPhotoGallery != null) {
                            // With a video id, the gallery opens on a single empty image entry at
                            // index 0 that carries the video.
                            if (!TextUtils.isEmpty(showPhotoGallery.getVideoFileId())) {
                                MaterialList.Video video = new MaterialList.Video();
                                video.videoFileId = showPhotoGallery.getVideoFileId();
                                ArrayList<String> pic = new ArrayList<>(1);
                                pic.add("");
                                posterViewPager.show(pic, 0, false, video);
                            } else {
                                List<String> photoUrls = showPhotoGallery.getPhotoUrls();
                                if (photoUrls != null) {
                                    ArrayList<String> pic = new ArrayList<>(photoUrls.size());
                                    for (String photoUrl : photoUrls) {
                                        pic.add(photoUrl);
                                    }
                                    // Photos are shown only if the gallery is not already visible
                                    // and curIndex is in range. For example, with 3 URLs and
                                    // curIndex 3 nothing opens, but the call still returns true.
                                    if (!posterViewPager.isShowing() && showPhotoGallery.getCurIndex() >= 0 && showPhotoGallery.getCurIndex() < pic.size()) {
                                        posterViewPager.show(pic, showPhotoGallery.getCurIndex(), false, null);
                                    }
                                }
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        fragmentTransaction.show(webViewFragment);
        // commitAllowingStateLoss lets the commit proceed even after state has been saved, at the
        // cost that this transaction may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();

        loadIntentParams();

    }


    @Override
    public final void onBackPressed() {
        // 界面优先
        if (posterViewPager.isShowing()) {
            posterViewPager.hide();
            return;
        }

        // 后台第二
        if (webViewFragment.goBack()) {
            return;
        }

        // 外部第三
        if (shouldInterceptBack()) {
            return;
        }

        // 默认处理
        defaultBackPress();
    }

    /**
     * Runs the platform back action. It is used as the last step of onBackPressed and by the
     * back-to-app button.
     */
    protected void defaultBackPress() {
        super.onBackPressed();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 银联支付插件由本页面启动，其结果（请求码 10）交给网页的 Fragment 处理
        if (requestCode == 10) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the one in loadIntentParams, see the
        // new URL.
        setIntent(intent);
        loadIntentParams();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the gallery's view holders when the activity is destroyed.
        posterViewPager.clearHolders();
    }

    /**
     * Public so code outside this activity can toggle the image-save permission tip.
     */
    public void showImgSaveAuthTips() {
        findViewById(R.id.img_auth_tips).setVisibility(View.VISIBLE);
    }

    public void hideImgSaveAuthTips() {
        findViewById(R.id.img_auth_tips).setVisibility(View.GONE);
    }

}
