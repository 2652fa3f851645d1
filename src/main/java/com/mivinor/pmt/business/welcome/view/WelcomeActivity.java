/*
 * Launch screen that first gates the app on consent to the service terms and privacy policy,
 * stored in preferences, and then shows a splash advertisement. With stored consent onCreate goes
 * straight to loadAd; otherwise it shows a consent panel with two links, and agreeing stores the
 * flag, initializes auth and loads the ad. The presenter's callback either shows the ad image or
 * goes to main. A shown image schedules gotoMain after three seconds, and tapping it may route to
 * the ad's link. gotoMain opens the login-forwarding page with the start bundle or the main page,
 * then finishes.
 */
package com.mivinor.pmt.business.welcome.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sollavex.net.entity.AdvertisementInfo;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.protocol.UriRouter;
import com.mivinor.pmt.splash.ad.SplashAdPresenter;

import java.util.HashMap;

public class WelcomeActivity extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Static, so isDone() reports it across the process after this activity is gone. It is set
     * once the presenter answers, with or without an ad, and is never reset to false.
     */
    private static boolean adDone;
    private SplashAdPresenter adPresenter;
    private PrefsHelper preferences;
    /**
     * Mirrors the stored consent flag. onStop and onDestroy check it because adPresenter exists
     * only after consent.
     */
    private boolean protocolAgreed;
    /**
     * Created on the main thread, so the delayed gotoMain runs on the UI thread. onDestroy clears
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Bundle handed to start(). When it is present, gotoMain forwards it to LoginInToPageActivity
     * instead of the main page.
     */
    private Bundle startBundle = null;
    TaskQueue executor = new TaskQueue();

    private void loadAd() {
        Build.MANUFACTURER.toLowerCase().equals("huawei");
        // adDone is set before branching, so isDone() becomes true even when no ad data arrives.
        adPresenter = new SplashAdPresenter(this, new AdvertisementCallback() {
            @Override
            public void onAdvertisementLoaded(AdvertisementInfo data) {
                adDone = true;
                if (data != null) {
                    showAd(data);
                } else {
                    gotoMain();
                }
            }
        });
        adPresenter.onResume();
        adPresenter.requestLocation();
    }

    private void onProtocolAgreed() {
        // Storing "s" makes the next launch skip the consent panel. The field is set before loadAd
        // creates the presenter, which onDestroy then releases.
        preferences.putBoolean("s", true);
        protocolAgreed = true;
        AppContext.getAppContext().auth_init();
        loadAd();
    }

    public static boolean isDone() {
        return adDone;
    }

    /**
     * The caller's bundle travels under "st_bundle" and is read back in onCreate. A non-Activity
     * context has no task to launch into, so NEW_TASK is added in that case.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("st_bundle", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Both paths finish this screen, so back navigation does not return to the splash.
     */
    public void gotoMain() {
        if (startBundle != null) {
            LoginInToPageActivity.start(this, startBundle);
        } else {
            PageRouter.getInstance().openPage(this, "", "main");
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Agree hides the panel and proceeds. Reject ends the whole process, not just this screen.
        // "Not agree" swaps the agreement group for its subtitle group, and the subtitle's agree
        // button swaps them back without storing consent.
        switch (v.getId()) {
            case R.id.tvAgree:
                findViewById(R.id.ll_protocol).setVisibility(View.GONE);
                onProtocolAgreed();
                break;
            case R.id.tvReject:
                System.exit(0);
                break;
            case R.id.tvNotAgree:
                findViewById(R.id.groupAgreement).setVisibility(View.INVISIBLE);
                findViewById(R.id.groupAgreementSubtitle).setVisibility(View.VISIBLE);
                break;
            case R.id.tvAgreeSubtitle:
                findViewById(R.id.groupAgreement).setVisibility(View.VISIBLE);
                findViewById(R.id.groupAgreementSubtitle).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSetStatusBarWhite(false);
        setFitsSystemWindows(false);
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_welcome);
        // Null when the activity was started without start() or with a null bundle; gotoMain then
        // opens the main page.
        startBundle = getIntent().getBundleExtra("st_bundle");

        preferences = new PrefsHelper(AppContext.getAppContext(), "protocolSelectedDBST");
        protocolAgreed = preferences.getBoolean("s");
        // With consent already stored, the panel and its listeners are skipped and the ad loads at
        // once.
        if (protocolAgreed) {
            loadAd();
        } else {
            SpannableString str = new SpannableString("读服务条款和隐私政策， 我们将严格按照经");
            // Span ranges are end-exclusive character indices. Indices 1 to 5 cover the four
            // characters of "service terms", and 6 to 10 cover the four of "privacy policy".
            // Editing the text means moving these ranges.
            str.setSpan(new AgreementSpan() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW hands the link to another app, which stops this activity; the
                    // onStop check keeps it alive because consent is still missing.
                    Uri uri = Uri.parse("https://www.sample-host.example/front/index/serviceAgreement");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AgreementSpan() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("https://www.sample-host.example/front/index/privacyPolicy");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = findViewById(R.id.tvAgreeDesc);
            // A transparent highlight hides the colored box that appears on a tapped span.
            // LinkMovementMethod is what makes the spans respond to taps at all.
            textView.setHighlightColor(Color.parseColor("#00000000"));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(str);
            // These listeners are wired only on this path. With stored consent the buttons stay
            // without handlers.
            findViewById(R.id.tvAgree).setOnClickListener(this);
            findViewById(R.id.tvAgreeSubtitle).setOnClickListener(this);
            findViewById(R.id.tvReject).setOnClickListener(this);
            findViewById(R.id.tvNotAgree).setOnClickListener(this);
            findViewById(R.id.ll_protocol).setVisibility(View.VISIBLE);
            findViewById(R.id.groupAgreement).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isPermissionRequired() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps onDestroy from touching a null presenter when the user leaves before
        // agreeing. Removing pending callbacks stops a queued gotoMain after destruction.
        if (protocolAgreed) {
            adPresenter.onDestroy();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once consent is given, the screen finishes whenever it stops being visible. Before that it
        // stays, so that the consent panel is there again after an agreement link in another app.
        if (protocolAgreed) {
            finish();
        }
    }

    /**
     * Adds a full-size image view to fl_customize at once, and defers filling it to setupAdView
     * through the task queue.
     */
    void showAd(final AdvertisementInfo info) {
        FrameLayout parentView = findViewById(R.id.fl_customize);
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SimpleDraweeView imageView = new SimpleDraweeView(this);
        parentView.addView(imageView, lp);

        executor.enqueueIdle(new Runnable() {
            @Override
            public void run() {
                setupAdView(info, imageView);
            }
        });
    }

    /**
     * The skip controls, jump_bar and jump_fake_text, go straight to main as soon as this runs.
     * The image and jump_text get the ad-click handler only once the image has loaded, together
     * with the three-second timer.
     */
    void setupAdView(final AdvertisementInfo info, final SimpleDraweeView imageView) {
        final ProgressBar jumpBar = findViewById(R.id.jump_bar);
        final TextView fakeJumpText = findViewById(R.id.jump_fake_text);
        final TextView jumpText = findViewById(R.id.jump_text);
        View.OnClickListener onJump = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                gotoMain();
            }
        };
        jumpBar.setOnClickListener(onJump);
        fakeJumpText.setOnClickListener(onJump);
        // 页面跳转
        final Activity activity = this;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                String linkUrl = info.getLinkUrl();
                Bundle bundle = null;
                // Only app links (the "yunkezan" scheme UriRouter takes) build a routing bundle.
                // An empty or different link falls through to gotoMain().
                if (!StringUtil.isEmpty(linkUrl) && linkUrl.startsWith("yunkezan")) {

                    EventParams p = new EventParams();
                    EventHelper.addSourceParams(p, linkUrl, "launchImage");
                    EventHelper.onEvent(activity, 1, "click_startup_advertising", p);
                    String adId = StringUtil.nullToEmpty(info.getAdId());
                    String adPosition_id = StringUtil.nullToEmpty(info.getAdPositionId());
                    // For example, ad id "42" gives "42_" followed by the current epoch
                    // milliseconds. A null id gives a leading underscore.
                    String uniqueID = adId + "_" + System.currentTimeMillis();
                    String adEgName = StringUtil.nullToEmpty(info.getAdPositionDic());
                    String adCategoryId = StringUtil.nullToEmpty(info.getAdCategoryId());
                    String cityCodeLaunch = StringUtil.nullToEmpty(info.getCityCode());
                    String provinceCodeLaunch = StringUtil.nullToEmpty(info.getProvinceCode());
                    String hmsId = StringUtil.nullToEmpty(info.getHmsId());
                    bundle = new Bundle();
                    bundle.putString("protocol", linkUrl);
                    bundle.putString("ad_id", adId);
                    bundle.putString("adPostion_id", adPosition_id);
                    bundle.putString("unique_id", uniqueID);
                    bundle.putString("ad_eg_name", adEgName);
                    bundle.putString("ad_category_id", adCategoryId);
                    bundle.putString("city_code_launch", cityCodeLaunch);
                    bundle.putString("province_code_launch", provinceCodeLaunch);
                    bundle.putString("hms_id", hmsId);

                    /*通过闪屏图进入*/
                    bundle.putString("fkiner", "launchImage");
                }

                // When bundle is set, url holds the non-empty linkUrl, so UriRouter handles it and
                // this screen finishes without going to main. The bundle values are copied into a
                // string map for the router. gotoMain below runs only for taps that built no
                // bundle.
                if (bundle != null) {
                    HashMap<String, String> speakingKing = new HashMap<>();
                    String url = bundle.getString("protocol", "");
                    if (StringUtil.isEmpty(url)) {
                        url = "";
                    }
                    speakingKing.put("ad_id", bundle.getString("ad_id"));
                    speakingKing.put("adPostion_id", bundle.getString("adPostion_id"));
                    speakingKing.put("unique_id", bundle.getString("unique_id"));
                    speakingKing.put("ad_eg_name", bundle.getString("ad_eg_name"));
                    speakingKing.put("ad_category_id", bundle.getString("ad_category_id"));
                    speakingKing.put("city_code_launch", bundle.getString("city_code_launch"));
                    speakingKing.put("province_code_launch", bundle.getString("province_code_launch"));
                    speakingKing.put("hms_id", bundle.getString("hms_id"));
                    speakingKing.put("fkiner", bundle.getString("fkiner"));

                    if (!StringUtil.isEmpty(url)) {
                        UriRouter.handleUri(activity, Uri.parse(url), "launchImage", speakingKing);
                        finish();
                        return;
                    }
                }

                gotoMain();
            }
        };

        FrescoUtil.loadInto(imageView, info.getImgUrl(), new FrescoUtil.ImageLoadListener() {
            @Override
            public void onIntermediateImageSet(String id, Object extra) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // The auto-advance starts only once the image is displayed, and the tap handlers
                // are attached at the same moment. A load failure goes to main at once instead.
                gotoMainDelayed(3000);
                fakeJumpText.setVisibility(View.VISIBLE);
                jumpText.setVisibility(View.VISIBLE);
                jumpText.setOnClickListener(onClickListener);
                imageView.setOnClickListener(onClickListener);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                gotoMain();
            }
        });
    }

    private void gotoMainDelayed(long ms) {
        // Clearing first leaves at most one delayed jump queued. The isDestroyed check skips
        // gotoMain if the activity went away in the meantime.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                gotoMain();
            }
        }, ms);
    }

    /**
     * Draws both agreement links orange and underlined; each instance supplies only onClick.
     */
    private static abstract class AgreementSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF9000"));
            ds.setUnderlineText(true);
        }
    }
}
