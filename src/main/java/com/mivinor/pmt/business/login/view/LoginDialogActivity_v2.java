/*
 * Dialog-style login offering the same WeChat and phone routes as the full-screen page, with a
 * close button that finishes without setting a result. WeChat login first gets user info through
 * wxLoginHelper, then calls loginByWechat. The presenter's callbacks open the binding screens with
 * request codes 258 and 259. A direct success, or RESULT_OK from codes 257, 258 or 259, finishes
 * with RESULT_OK and the original login reason. The nested WxLoginStarter queues the launch of
 * this dialog from another activity and holds that activity weakly.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sollavex.net.entity.login.GetWxUserInfoResult;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.login.mvp.WeChatLoginPresenter;
import com.mivinor.pmt.login.mvp.WeChatLoginPresenterImpl;
import com.mivinor.pmt.login.mvp.WeChatLoginView;
import com.mivinor.pmt.wxapi.WxLoginPresenter;
import com.mivinor.pmt.wxapi.WxLoginPresenterImpl;
import com.mivinor.pmt.wxapi.WxUserInfoCallback;
import ui.input.ResultListener;

import java.lang.ref.WeakReference;

public final class LoginDialogActivity_v2 extends BaseActivity {

    private WeChatLoginPresenter presenter;
    private WxLoginPresenter wxLoginHelper;
    private ResultListener loadingHelper;
    /**
     * Taken straight from the extra, so it is null when the caller gave no reason, and returned to
     * the caller unchanged.
     */
    private String loginReason;

    public static void startForResult(Activity activity, String loginReason, int requestCode) {
        Intent intent = new Intent(activity, LoginDialogActivity_v2.class);
        intent.putExtra("login_reason", loginReason);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request codes as the full-screen login: phone login, WeChat binding and phone
        // binding.
        if ((requestCode == 257 || requestCode == 258 || requestCode == 259) && resultCode == RESULT_OK) {
            finishWithResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the dialog does not dismiss it, so the close button or a completed
        // login are the on-screen ways out.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);

        loginReason = getIntent().getStringExtra("login_reason");
        setContentView(R.layout.activity_login_dialog_v2);

        findViewById(R.id.layout_login_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        final Activity thisActivity = this;
        findViewById(R.id.btn_dialog_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick())
                    return;
                startWxLogin();
                EventHelper.onEvent(thisActivity, 10006, "");
            }
        });

        findViewById(R.id.btn_dialog_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick())
                    return;
                PhoneLoginActivity.startForResult(thisActivity, 257);
                EventHelper.onEvent(thisActivity, 10007, "");
            }
        });

        loadingHelper = new ActivityBinder(this);

        presenter = new WeChatLoginPresenterImpl(new WeChatLoginView() {
            @Override public void onUserNotRegistered(String unionId) {
                BindWXActivity.startForReuslt(thisActivity, unionId, 258);
            }

            @Override public void onBindPhoneRequired(String unionId) {
                BindPhoneActivity.startForResult(thisActivity, unionId, 259);
            }

            @Override public void showLoginSuccess() {
                // A direct WeChat success has no child result intent, hence null.
                finishWithResult(null);
            }
        }, this, loadingHelper);

        wxLoginHelper = new WxLoginPresenterImpl(this, this, loadingHelper);
    }

    /**
     * The result carries only "login_reason", not the "fromPageId" or "params" extras the
     * full-screen login adds.
     */
    private void finishWithResult(Intent srcIntent) {
        Intent intent = new Intent();
        intent.putExtra("login_reason", loginReason);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void startWxLogin() {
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
        super.onDestroy();
        presenter.destroy();
        wxLoginHelper.destroy();
        loadingHelper.onSuccess();
    }

    /**
     * Launches the login dialog from a given activity through a task queue, checking the activity
     * is still alive when the task finally runs.
     */
    public static class WxLoginStarter {
        final TaskQueue mainThreadExecutor = new TaskQueue();
        /**
         * Weak so a queued launch does not keep the activity in memory; the task just skips the
         * launch if it was collected.
         */
        final WeakReference<BaseActivity> activityRef;

        public WxLoginStarter(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void startLoginActivity(final String reason, final int requestCode) {
            // The launch is queued with enqueueIdle instead of starting immediately; reason and
            // requestCode are captured for when it runs.
            mainThreadExecutor.enqueueIdle(new Runnable() {
                @Override public void run() {
                    BaseActivity activity = activityRef.get();
                    // Both a collected activity and a destroyed one are skipped, so no dialog is
                    // started from a dead screen.
                    if (activity != null && !activity.isDestroyed()) {
                        LoginDialogActivity_v2.startForResult(activity, reason, requestCode);
                    }
                }
            });
        }
    }
}
