/*
 * Settings hub whose rows open other screens, web pages through PageRouter's webview route, a
 * share panel, a cache clear and an update check. Most handlers drop rapid repeat taps through
 * ClickGuard.isFastClick, and the loggingOut and clearingCache flags block overlapping work.
 * AppUpdatePresenter is built in onCreate with an UpdateView that forwards toasts and loading
 * state here and launches NewVersionTipActivity when an update is offered; it is started there and
 * detached in onDestroy. The about row's confirm dialog leads through onDialogConfirm to a
 * CALL_PHONE request and ClickGuard.callPhone.
 */
package com.mivinor.pmt.business.settings.view;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.CleanUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.sollavex.utils.AppVersion;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.ResourceUtil;
import com.sollavex.utils.ThreadPool;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.base.BaseSharePresenter;
import com.mivinor.pmt.base.BaseShareActivity;
import com.mivinor.pmt.business.settings.presenter.AppUpdatePresenter;
import com.mivinor.pmt.business.settings.presenter.UpdateView;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.reactnative.container.ReactNativeHostWrap;
import com.mivinor.pmt.webview.BaseWebViewActivity;

/**
 * 设置页面
 */
public final class SettingsActivity extends BaseShareActivity {
    public static final String PAGE_ID = "settings";
    /**
     * Created on the main thread with the activity, so clearCache's worker can post its result
     * back to the UI thread through it.
     */
    private Handler handler = new Handler();
    private AppUpdatePresenter presenter;
    /**
     * Set once logout starts and never reset, since logout finishes the activity right after; it
     * blocks the rating and logout handlers.
     */
    private boolean loggingOut;
    /**
     * True while the cache-clear worker runs; reset on the main thread when it finishes.
     */
    private boolean clearingCache;

    // 跳转
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ((TextView)findViewById(R.id.textview_version)).setText(ResourceUtil.getString(this, "app_name")+""+AppVersion.getVersionName(this));
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 清除缓存
        findViewById(R.id.box_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearingCache stops a second clear from starting while the first is still on the
                // worker thread.
                if (ClickGuard.isFastClick() || clearingCache) {
                    return;
                }
                clearCache();
            }
        });

        // 隐私
        findViewById(R.id.box_privacy_mgr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingsActivity.this, PrivacyMgrActivity.class));
            }
        });
        // 设置备案信息
        findViewById(R.id.box_ppcl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                startActivity(new Intent(SettingsActivity.this, PPCLActivity.class));
            }
        });
        findViewById(R.id.box_app_help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                PageRouter.getInstance().openPage(SettingsActivity.this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.app-site.example/front/index/sharedList", "inside"));
            }
        });
        // 关于
        findViewById(R.id.box_about_mgr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Request code 0; onDialogConfirm below ignores the code, so confirming leads to
                // the phone call path.
                showComfirmDlg("","","取消","拨打电话",0);
            }
        });
        // 更新安装包
        findViewById(R.id.box_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Results come back through the UpdateView passed to the presenter in onCreate.
                presenter.checkUpdate();
            }
        });
        // 编辑信息
        findViewById(R.id.box_edit_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (!UserSession.getInstance().isLoggedIn()) {
                    showMessage("");
                    return;
                }

                // Promoters and other users get different profile pages on the same site.
                String path =UserSession.getInstance().isPromoter() ? "/front/promoter/edit" : "/front/userCenter/personalData";
                
                PageRouter.getInstance().openPage(SettingsActivity.this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.app-site.example"+path, "inside"));
                
            }
        });
        // 协议
        findViewById(R.id.box_agreement_pact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getInstance().openPage(SettingsActivity.this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.app-site.example/front/index/serviceAgreement", "inside"));
            }
        });
        // 评分
        findViewById(R.id.button_app_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (loggingOut) {
                    return;
                }
                if (!UserSession.getInstance().isLoggedIn()) {
                    showMessage("");
                    return;
                }
                showAppScoringGuide();
                // Logged as event 12002 with typeid 1 after the guide is shown.
                EventParams params = new EventParams();
                params.put("typeid", 1);
                params.put("pagename", "");
                EventHelper.onEvent(SettingsActivity.this, 12002, "", params);
            }
        });
        // 邀请
        findViewById(R.id.box_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invite, like the agreement row, skips the fast-click guard.
                if (!UserSession.getInstance().isLoggedIn()) {
                    showMessage("");
                    return;
                }
                String nickName = UserSession.getInstance().getNickName();
                // Names longer than 8 characters are cut to their first 8 plus "...", so a
                // 10-character name becomes 8 characters and "..."; getNickName must not return
                // null here.
                if (nickName.length() > 8) {
                    nickName = nickName.substring(0, 8) + "...";
                }
                // The user's invite code goes into the download link as a query parameter.
                String url = "https://www.app-site.example/front/index/appDownload?inviteCode=" + UserSession.getInstance().getInviteCode();
                BaseSharePresenter sharePresenter = getSharePresenter();
                sharePresenter.setTitle(nickName+"向你推荐示例APP");
                sharePresenter.setContent("");
                sharePresenter.setThumbUrl("https://cdn.app-site.example/dvb/reactNative/images/share_logo.png");
                sharePresenter.setLinkUrl(url);
                sharePresenter.addChannel("wechat");
                sharePresenter.addChannel("wechattimeline");
                sharePresenter.showSharePanel(null);
            }
        });
        // 注销
        if (UserSession.getInstance().isLoggedIn()) {
            findViewById(R.id.button_logout).setVisibility(View.VISIBLE);
            findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (loggingOut) {
                        return;
                    }
                    logout();
                }
            });
        }
        // 检查自动更新
        this.presenter = new AppUpdatePresenter(this, rx.schedulers.Schedulers.io(), rx.android.schedulers.AndroidSchedulers.mainThread(), new UpdateView() {
            @Override
            public void showToast(String msg) {
                SettingsActivity.this.showMessage(msg);
            }

            @Override
            public void showLoading() {
                SettingsActivity.this.showLoading();
            }

            @Override
            public void hideLoading() {
                SettingsActivity.this.hideLoading();
            }

            @Override
            public void showUpdateDialog(String versionName, String message, boolean force, String downloadUrl) {
                NewVersionTipActivity.start(SettingsActivity.this, versionName, message, downloadUrl, force);
            }

            // Nothing is shown when already up to date, so a manual check on the latest version
            // gives no message from this view.
            @Override
            public void showLatestVersion() {
                // do nothing
            }
        });
        this.presenter.onStart();

        showReactNativeInfo();

        EventHelper.onEvent(this, 12001, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy, pairing with onStart in onCreate.
        this.presenter.detach();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    // 注销
    private void logout() {
        Intent intent = getIntent();
        String pageId = null;
        if (null != intent) {
            pageId = intent.getStringExtra("intent_extra_page_url");
        }
        // Raised before UserSession.logout so handlers that check it ignore taps until finish
        // takes effect.
        loggingOut = true;
        UserSession.getInstance().logout();
        finish();
    }

    private void clearCache() {
        // Set on the main thread before the worker starts; the worker posts back through handler
        // to clear it.
        clearingCache = true;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // 清除所有本地缓存
                CleanUtils.cleanInternalCache();
                CleanUtils.cleanExternalCache();
                SettingsActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before the isDestroyed check so the flag is cleared even when the
                        // activity is gone; only the toast is skipped then.
                        clearingCache = false;
                        if (isDestroyed()) {
                            return;
                        }
                        showMessage("缓存已清除！");
                    }
                });
            }
        });
    }

    /**
     * The React Native bundle version appears only when the Application is a ReactApplication, its
     * host is a ReactNativeHostWrap and a patch bundle is present; otherwise the label keeps its
     * layout visibility.
     */
    private void showReactNativeInfo() {
        Application application = AppContext.getAppContext();
        if (application instanceof ReactApplication) {
            ReactNativeHost reactNativeHost = ((ReactApplication) application).getReactNativeHost();
            if (reactNativeHost instanceof ReactNativeHostWrap) {
                ReactNativeHostWrap reactNativeHostWrap = (ReactNativeHostWrap) reactNativeHost;
                if (!reactNativeHostWrap.hasPatchBundle()) {
                    return;
                }
                String version = reactNativeHostWrap.getVersion();
                TextView textView = findViewById(R.id.link_rn_version_info);
                textView.setVisibility(View.VISIBLE);
                // Concatenation shows a null version as the text null.
                textView.setText(version + "");
            }
        }
    }

    @Override
    protected void onDialogConfirm(int requestCode) {
        super.onDialogConfirm(requestCode);
        // Request code 5 for CALL_PHONE; the runnable is the continuation for that request and
        // shows a message when callPhone returns false.
        requestPermission(5, new Runnable() {
            @Override
            public void run() {
                if (!ClickGuard.callPhone(SettingsActivity.this)) {
                    showMessage("");
                }
            }
        }, null, Manifest.permission.CALL_PHONE);

    }

}
