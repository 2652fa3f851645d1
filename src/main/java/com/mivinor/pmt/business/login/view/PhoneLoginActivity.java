/*
 * Phone-number and SMS-code login screen that serves as the view of a login presenter. onCreate
 * binds the inputs and enables the submit button only while both fields hold text. It also
 * constructs LoginPresenterImpl, although the presenter field is assigned only through
 * setPresenter. onClick forwards code requests, voice-code requests and login attempts to the
 * presenter, and it opens the agreement, privacy and customer-service pages in a web view. The
 * presenter reports back through showVerificationCodeGot, showVoiceCodeCommited and
 * showLoginSuccess. The last of these sets RESULT_OK and finishes, which is how a caller of
 * startForResult learns that login succeeded.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.SmsCountdownTimer;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.login.mvp.LoginPresenter;
import com.mivinor.pmt.login.mvp.LoginPresenterImpl;
import com.mivinor.pmt.login.mvp.LoginView;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import ui.input.ResultListener;
import ui.input.scheduler.SimpleTextWatcher;

/**
 * 使用手机号登录
 */
public final class PhoneLoginActivity extends BaseActivity
        implements View.OnClickListener, LoginView {
    private EditText phoneInput, codeInput;
    private Button sendCodeButton;
    private LoginPresenter presenter;
    private ResultListener activityHelper;

    /**
     * Starts false, so login is refused until the agreement option has been tapped an odd number
     * of times.
     */
    private Boolean agreedToTerms = false;

    /**
     * Created on the first successful code request and reused afterwards, so each later request
     * restarts the same 60-second countdown on the send-code button.
     */
    private SmsCountdownTimer countDownTimer;

    /**
     * Read from preferences in onCreate, with a fixed customer-service page used when the stored
     * value is empty.
     */
    private String customerServiceUrl;

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard.isFastClick reports true, so a quick double tap does not
        // send two code or login requests.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.agreement_option: {
                // The flag flips before the image is updated, so if finding or updating the image
                // fails, the error is only logged and the new agreement state still applies.
                this.agreedToTerms = !agreedToTerms;
                try {
                    ImageView cb = findViewById(R.id.check_agreement);
                    cb.setImageResource(agreedToTerms ? R.drawable.ic_agree : R.drawable.ic_not_agree);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.account_login_btn: {
                // Login needs the agreement; without it only a message is shown and no request is
                // made.
                if (agreedToTerms) {
                    KeyboardUtils.hideSoftInput(this);
                    presenter.login(phoneInput.getText().toString(), codeInput.getText().toString());
                    UserSession.getInstance().markLoginAttempt();
                } else {
                    showMessage("请勾选底部的服务和隐私政策");
                }
            }

            break;

            case R.id.get_code_btn:
                KeyboardUtils.hideSoftInput(this);
                // The voice-code link is shown right after an SMS request is sent, whatever that
                // request returns, and it stays visible.
                presenter.sendVerificationCode(phoneInput.getText().toString());
                // 获取验证码后，显示语音验证
                findViewById(R.id.get_voice_code).setVisibility(View.VISIBLE);

                EventHelper.onEvent(this, 10008, "");
                UserSession.getInstance().markLoginAttempt();
                break;

            case R.id.service_agreement: {
                final Bundle bundle = BaseWebViewActivity.buildStartBundle("https://www.promo-host.example/front/index/serviceAgreement", "inside");
                PageRouter.getInstance().openPage(this, "", "webview", bundle);
            }

            break;

            case R.id.privacy_policy: {
                final Bundle bundle = BaseWebViewActivity.buildStartBundle("https://www.promo-host.example/front/index/privacyPolicy", "inside");
                PageRouter.getInstance().openPage(this, "", "webview", bundle);
            }

            break;

            case R.id.get_voice_code:
                // Sends the phone text exactly as typed.
                presenter.sendVoiceCode(phoneInput.getText().toString());
                break;

            case R.id.customer_service_button: {
                final Bundle bundle1 = BaseWebViewActivity.buildStartBundle(customerServiceUrl, "");
                PageRouter.getInstance().openPage(this, "", "webview", bundle1);
            }

            break;

        }
    }

    /**
     * Callers receive RESULT_OK in onActivityResult, and showLoginSuccess is the only place in
     * this class that sets it.
     */
    public static void startForResult(Activity host, int reqCode) {
        Intent intent = new Intent(host, PhoneLoginActivity.class);
        host.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        phoneInput = findViewById(R.id.phone_num_edit);
        codeInput = findViewById(R.id.code_edit);
        sendCodeButton = findViewById(R.id.get_code_btn);
        final View submitButton = findViewById(R.id.account_login_btn);
        final SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both fields share this watcher, so the button state is recomputed after either
                // one changes; for example, a phone number with an empty code keeps the button
                // disabled.
                submitButton.setEnabled(phoneInput.length() > 0 && codeInput.length() > 0);
            }
        };
        phoneInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Because && binds tighter than ||, this reads as DONE, or any key event whose
                // action is ACTION_DOWN. In either case the submit button is clicked only when it
                // is enabled, and otherwise false leaves the event to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null
                        && KeyEvent.ACTION_DOWN == keyEvent.getAction()) {
                    if (submitButton.isEnabled()) {
                        submitButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.customer_service_button).setOnClickListener(this);
        findViewById(R.id.get_voice_code).setOnClickListener(this);
        findViewById(R.id.agreement_option).setOnClickListener(this);

        // The same helper is passed to the presenter and is told onSuccess in onDestroy.
        activityHelper = new ActivityBinder(this);
        // The constructed object is not stored here; the presenter field is filled only in
        // setPresenter.
        new LoginPresenterImpl(this, this, activityHelper);

        ((TextView) findViewById(R.id.underline_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        customerServiceUrl = PreferenceStore.getString(this, "smallCustomerService");
        if (StringUtil.isEmpty(customerServiceUrl)) {
            customerServiceUrl = "https://www.promo-host.example/front/kefu/index";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is created only after a code request, so it may be null here; cancelling
        // it stops updates to the button once the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        activityHelper.onSuccess();
        presenter.destroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginSuccess() {
        // The result is set before finish so it reaches the caller; the analytics event with the
        // typed phone still runs, because finish does not end this method.
        setResult(RESULT_OK);
        finish();
        EventParams params = new EventParams();
        params.put("phone", phoneInput.getText().toString());
        params.put("success", true);
        EventHelper.onEvent(this, 10009, "", params);
    }

    @Override
    public void showVerificationCodeGot() {
        if (countDownTimer == null) {
            countDownTimer = new SmsCountdownTimer(sendCodeButton, 60);
        }
        countDownTimer.start();
    }

    @Override
    public void showVoiceCodeCommited() {
        showComfirmDlg("提示", "我们将通过电话形式将验证码发送给您，请注意接听", "我知道了", 0);
    }

}
