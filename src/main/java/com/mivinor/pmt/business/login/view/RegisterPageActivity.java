/*
 * Registration web view page that also checks, on each resume, whether the session's security key
 * already belongs to a promoter. loadIntentParams verifies the key on an IO thread. For a
 * promoter, it saves the login and shows a dialog whose confirmation returns RESULT_OK with
 * fromPageId. handleBridgeCall answers three calls from the page: the registration result, a
 * WeChat authorization request and a jump to a main-page tab. The shared state promoterRedirected
 * stops further checks once the redirect has begun. shouldOpenWX lets the caller read the openWX
 * flag from the result intent.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sollavex.net.entity.bridge.MainPageIdxHash;
import com.sollavex.net.entity.bridge.RegisterSuccess;
import com.sollavex.net.entity.bridge.SetAuthResult;
import com.sollavex.net.entity.login.GetWxUserInfoResult;
import com.sollavex.net.entity.login.LoginResult;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.login.api.LoginApi;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.wxapi.WxLoginPresenterImpl;
import com.mivinor.pmt.wxapi.WxUserInfoCallback;
import app.rest.RestApiService;

import rx.Scheduler;
import rx.Subscriber;

public final class RegisterPageActivity extends BaseWebViewActivity {

    public static final String PAGE_ID = "register";

    /**
     * Meant for this page's result intent; a null intent and a result without the extra both give
     * false.
     */
    public static boolean shouldOpenWX(Intent intent) {
        if (null != intent) {
            return intent.getBooleanExtra("openWX", false);
        }
        return false;
    }

    /**
     * Opens the fixed invite page with an empty source tag. The caller gets RESULT_OK only through
     * the promoter dialog or a registration that is not already marked registered.
     */
    public static void startForResult(Activity host, int requestCode) {
        Intent intent = BaseWebViewActivity.buildStartIntent(host, RegisterPageActivity.class,
                "https://www.promo-host.example/front/promoter/inviteC", "");
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * The request runs on the IO scheduler, and its callbacks come back on the Android main
     * thread, where the loading state and dialog can be touched.
     */
    private static final Scheduler ioScheduler = rx.schedulers.Schedulers.io();
    private static final Scheduler mainScheduler = rx.android.schedulers.AndroidSchedulers.mainThread();

    /**
     * Set once a promoter login is found and never reset, so every later resume skips the check.
     */
    private boolean promoterRedirected = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen repeats the key check until a
        // promoter is found.
        loadIntentParams();
    }

    private void loadIntentParams() {
        if (promoterRedirected) {
            return;
        }
        showLoading();
        // The check sends whatever security key the session currently holds.
        final String token = UserSession.getInstance().getSecurityKey();
        RestApiService.requireInstance()
                .createService(LoginApi.class)
                .verifySecurityKey(token)
                .subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<YcfHttpResponse<LoginResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading indicator is cleared; the page stays open
                        // and the next resume tries again.
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onNext(YcfHttpResponse<LoginResult> response) {
                        // The response can arrive after the activity is destroyed, and returning
                        // here keeps it from touching the loading view or dialog.
                        if (isDestroyed()) {
                            return;
                        }
                        hideLoading();
                        // Only a response code of 1000 with a non-null result, a non-empty key and
                        // the promoter flag leads to the redirect; any other response leaves the
                        // register page as it is.
                        if (response.getCode() == 1000) {
                            LoginResult result = response.getContent();
                            if (result != null && !StringUtil.isEmpty(result.getSecurityKey())
                                    && result.isPromoter()) {
                                promoterRedirected = true;
                                // The key and id are saved before the dialog appears, so the
                                // session is already switched even if the dialog is never
                                // confirmed.
                                UserSession.getInstance().saveLoginInfo(result.getSecurityKey(), result.getFromWechatId(), true, false);
                                showComfirmDlg("提示", "您已是云客，正为你切换到推广商城…", "我知道了", 2809);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onDialogConfirm(int dialogId) {
        super.onDialogConfirm(dialogId);
        // Only the promoter dialog id sets the result and closes the page.
        if (dialogId == 2809) {
            final Intent intent = new Intent();
            intent.putExtra("fromPageId", PAGE_ID);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void openMainPage(String tabName) {
        final Bundle bundle = new Bundle();
        // An empty tabName is simply left out of the bundle, and PAGE_ID is passed as the source
        // page.
        if (!StringUtil.isEmpty(tabName)) {
            bundle.putString("tabName", tabName);
        }
        PageRouter.getInstance().finishAndOpen(this, PAGE_ID, "main", bundle);
    }

    @Override
    protected final boolean handleBridgeCall(String method, String params) {
        // Returns true for the three calls handled here, even when their JSON maps to null, and
        // false for any other method name.
        switch (method) {
            case "setRegisterResult": {
                final RegisterSuccess data = new Gson().fromJson(params, RegisterSuccess.class);
                if (data != null) {
                    // A registered value of "1" closes the page without setting a result or saving
                    // a login here.
                    if ("1".equals(data.getRegistered())) {
                        finish();
                    } else {
                        int fromId = 0;
                        try {
                            // A missing or non-numeric id throws and is swallowed, which leaves 0;
                            // for example, "123" becomes 123, while "abc" or null gives 0.
                            fromId = Integer.valueOf(data.getFromWeChatId());
                        } catch (Exception e) { }
                        UserSession.getInstance().saveLoginInfo(data.getSecurityKey(), fromId, true, false);
                        final Intent intent = new Intent();
                        intent.putExtra("openWX", data.isOpenWX());
                        intent.putExtra("fromPageId", PAGE_ID);
                        setResult(RESULT_OK, intent);
                        finish();
                        // After finishing, an optional success URL opens in a new web view tagged
                        // "inside"; an empty URL opens nothing.
                        String url = data.getRegisterSuccessUrl();
                        if (!StringUtil.isEmpty(url)) {
                            final Bundle bundle = BaseWebViewActivity.buildStartBundle(url, "inside");
                            PageRouter.getInstance().openPage(this, "", "webview", bundle);
                        }
                    }
                }
            }
            return true;
            case "wechatAuth":
                handleWechatAuth(params);
                return true;
            case "toAppIndex":
                handleMainPageHash(params);
                return true;
        }
        return false;
    }

    private void handleMainPageHash(String params) {
        final MainPageIdxHash data = new Gson().fromJson(params, MainPageIdxHash.class);
        if (data != null) {
            final String hashValue = data.getHashValue();
            // Maps "1" to home, "2" to mine and "3" to orders; any other value, including null,
            // also opens home.
            String mainPageTag = "home";
            if ("1".equals(hashValue)) {
                mainPageTag = "home";
            } else if ("2".equals(hashValue)) {
                mainPageTag = "mine";
            } else if ("3".equals(hashValue)) {
                mainPageTag = "orders";
            }
            openMainPage(mainPageTag);
        }
    }

    private void handleWechatAuth(String params) {
        // 用户已经有微信信息 直接返回
        String unionId = UserSession.getInstance().getUnionId();
        String headImgUrl = UserSession.getInstance().getHeadImgUrl();
        String nickName = UserSession.getInstance().getNickName();
        if (!StringUtil.isEmpty(unionId) && !StringUtil.isEmpty(headImgUrl)
                && !StringUtil.isEmpty(nickName)) {
            SetAuthResult result = new SetAuthResult();
            result.setSuccess("1");
            result.setUnionid(unionId);
            result.setHeadImgUrl(headImgUrl);
            result.setNickName(nickName);
            callWebMethod("setAuthResult", result);
            return;
        }

        // 用户没有微信信息 执行获取
        new WxLoginPresenterImpl(this, new ActivityBinder(this)).login(new WxUserInfoCallback() {
            @Override
            public void onSuccess(GetWxUserInfoResult result) {
                SetAuthResult rlt = new SetAuthResult();
                rlt.setSuccess("1");
                rlt.setUnionid(result.getUnionid());
                rlt.setHeadImgUrl(result.getHeadimgurl());
                rlt.setNickName(result.getNickname());
                callWebMethod("setAuthResult", rlt);
            }

            @Override
            public void onError(String msg) {
                SetAuthResult result = new SetAuthResult();
                result.setSuccess("0");
                result.setMsg(msg);
                callWebMethod("setAuthResult", result);
            }
        });
    }

}
