/*
 * Full-screen login page offering WeChat login, gated on the agreement checkbox, and phone login
 * through PhoneLoginActivity. WeChat login runs in two stages: wxLoginHelper obtains the WeChat
 * user info, then the presenter logs in with its unionid. Depending on the outcome, it opens
 * BindWXActivity (258) or BindPhoneActivity (259), or refreshes the user session and finishes. Any
 * of the request codes 257, 258 or 259 coming back with RESULT_OK ends this page through
 * finishWithResult. That result carries PAGE_ID and the login reason read at start from the
 * "params" bundle.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sollavex.net.entity.login.GetWxUserInfoResult;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.login.mvp.WeChatLoginPresenter;
import com.mivinor.pmt.login.mvp.WeChatLoginPresenterImpl;
import com.mivinor.pmt.login.mvp.WeChatLoginView;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.wxapi.WxLoginPresenter;
import com.mivinor.pmt.wxapi.WxLoginPresenterImpl;
import com.mivinor.pmt.wxapi.WxUserInfoCallback;
import ui.input.ResultListener;

public class LoginActivity_v2 extends BaseActivity implements View.OnClickListener {

    /**
     * Returned to the caller as the "fromPageId" extra in finishWithResult.
     */
    public final static String PAGE_ID = "login";

    private ResultListener loadingHelper;
    private WeChatLoginPresenter presenter;
    private WxLoginPresenter wxLoginHelper;
    private Boolean agreed = false;

    /**
     * Stays empty unless the starting intent carries a "params" bundle with "login_reason".
     */
    private String loginReason = "";

    /**
     * Reads the top-level "login_reason" extra, which is where finishWithResult puts it in the
     * result intent; a null intent or missing extra gives "".
     */
    public static String getLoginReason(Intent intent) {
        if (intent != null) {
            return StringUtil.nullToEmpty(intent.getStringExtra("login_reason"));
        }
        return "";
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity_v2.class));
    }

    public static void startForReuslt(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity_v2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The reason goes inside a nested "params" bundle, the shape onCreate reads, not as a
     * top-level extra.
     */
    public static void startForReuslt(Activity activity, String loginReason, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity_v2.class);

        Bundle bundle = new Bundle();
        bundle.putString("login_reason", loginReason);

        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the same bundle shape that onCreate expects under the "params" extra.
     */
    public static Bundle buildStartBundle(String loginReason) {
        Bundle bundle = new Bundle();
        bundle.putString("login_reason", loginReason);

        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is phone login, 258 WeChat binding, 259 phone binding; success from any of them
        // counts as a finished login here.
        if ((requestCode == 257 || requestCode == 258 || requestCode == 259) && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btn_go_login:
                // The agreement gate applies only to WeChat login; the phone-login button below
                // proceeds without it.
                if (!agreed){
                    showMessage("请勾选底部的服务和隐私政策");
                    return;
                }
                startWxLogin();
                EventHelper.onEvent(this, 10006, "");
                break;

            case R.id.btn_go_phone_login:
                PhoneLoginActivity.startForResult(this, 257);
                EventHelper.onEvent(this, 10007, "");
                break;

            case R.id.login_serve_link:
                PageRouter.getInstance().openPage(this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.service.example/front/index/serviceAgreement", "inside"));
                break;

            case R.id.rl_agreement_choice:
                agreed = !agreed;
                try {
                    ((ImageView) findViewById(R.id.iv_agreement_choice)).setImageResource(agreed ? R.drawable.ic_agree_blue : R.drawable.ic_un_cect);
                } catch (Exception e){
                    throw e;
                }
                break;

            case R.id.login_privacy_link:
                PageRouter.getInstance().openPage(this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.service.example/front/index/privacyPolicy", "inside"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);

        Intent intent = getIntent();
        // Defaults to true; a caller passing false hides the toolbar's up navigation.
        boolean loginNavEnabled = intent.getBooleanExtra("login_nav_enabled", true);

        Bundle bundle = intent.getBundleExtra("params");
        if (bundle != null) {
            loginReason = bundle.getString("login_reason", "");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(loginNavEnabled);
        actionBar.setDisplayShowHomeEnabled(loginNavEnabled);

        findViewById(R.id.btn_go_login).setOnClickListener(this);
        findViewById(R.id.btn_go_phone_login).setOnClickListener(this);
        findViewById(R.id.login_serve_link).setOnClickListener(this);
        findViewById(R.id.login_privacy_link).setOnClickListener(this);
        findViewById(R.id.rl_agreement_choice).setOnClickListener(this);

        loadingHelper = new ActivityBinder(this);
        final Activity thisActivity = this;
        presenter = new WeChatLoginPresenterImpl(new WeChatLoginView() {
            @Override
            public void onUserNotRegistered(String unionId) {
                BindWXActivity.startForReuslt(thisActivity, unionId, 258);
            }

            @Override
            public void onBindPhoneRequired(String unionId) {
                BindPhoneActivity.startForResult(thisActivity, unionId, 259);
            }

            @Override
            public void showLoginSuccess() {
                // The session's user info is refreshed only on this direct WeChat success; results
                // coming back through onActivityResult finish without this call.
                UserSession.getInstance().refreshUserInfo();
                finishWithResult();
            }
        }, this, loadingHelper);

        wxLoginHelper = new WxLoginPresenterImpl(this, this, loadingHelper);
    }

    private void startWxLogin() {
        // WeChat auth errors surface as a message; on success the unionid is passed on to the
        // presenter, whose view callbacks decide the next screen.
        wxLoginHelper.login(new WxUserInfoCallback() {
            @Override
            public void onSuccess(GetWxUserInfoResult userInfo) {
                presenter.loginByWechat(userInfo.getUnionid());
            }

            @Override
            public void onError(String msg) {
                showMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases both presenters and ends the shared loading helper, which both were given.
        super.onDestroy();
        presenter.destroy();
        wxLoginHelper.destroy();
        loadingHelper.onSuccess();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void finishWithResult() {
        // The reason is written both as a top-level extra and inside a "params" bundle, so readers
        // using either shape, such as getLoginReason, find it.
        Intent intent = new Intent();
        intent.putExtra("fromPageId", PAGE_ID);
        intent.putExtra("login_reason", loginReason);

        Bundle params = new Bundle();
        params.putString("login_reason", loginReason);
        intent.putExtra("params", params);

        setResult(RESULT_OK, intent);
        finish();
    }
}
