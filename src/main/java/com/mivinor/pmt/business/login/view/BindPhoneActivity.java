/*
 * Lets a user bind a phone number to the account identified by the optional "unionId" extra, using
 * an SMS or voice verification code, and returns RESULT_OK to the caller on success. Every
 * tappable view goes to the single onClick switch, which passes the typed phone number and code to
 * the presenter. The presenter is created in onCreate and hands itself back through setPresenter,
 * then reports back through the BindPhoneView callbacks. When a code is sent, the get-code button
 * starts a countdown. On success the activity sets its result and finishes, and onDestroy stops
 * the timer, the loading helper and the presenter.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.SmsCountdownTimer;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.login.mvp.BindPhonePresenter;
import com.mivinor.pmt.login.mvp.BindPhonePresenterImpl;
import com.mivinor.pmt.login.mvp.BindPhoneView;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import ui.input.ResultListener;
import ui.input.scheduler.SimpleTextWatcher;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, BindPhoneView {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private BindPhonePresenter presenter;
    private SmsCountdownTimer countDownTimer;
    /**
     * Boxed flag for the agreement checkbox, starting unchecked; rl_agreement_choice flips it and
     * btn_confirm refuses to submit while it is false.
     */
    private Boolean agreed = false;
    /**
     * Loading helper passed into the presenter; onDestroy calls its onSuccess so any loading state
     * it holds is ended when the screen goes away.
     */
    private ResultListener loadingHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindPhoneActivity.class));
    }

    /**
     * The unionId extra is read back when confirming; callers launch this with request code 259
     * and react to RESULT_OK set by showLoginSuccess.
     */
    public static void startForResult(Activity activity, String unionId, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("unionId", unionId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // One guard covers every case below, so a rapid second tap on any view is dropped, not
        // only repeated code requests.
        if (ClickGuard.isFastClick())
            return;

        switch (v.getId()) {
            case R.id.btn_get_code:
                KeyboardUtils.hideSoftInput(this);
                presenter.sendVerificationCode(phoneEdit.getText().toString());
                // The voice-code link appears once an SMS code has been requested, whether or not
                // the request later succeeds.
                findViewById(R.id.tv_voice_code).setVisibility(View.VISIBLE);

                UserSession.getInstance().markLoginAttempt();
                break;

            case R.id.tv_voice_code:
                presenter.sendVoiceCode(phoneEdit.getText().toString());
                break;

            case R.id.rl_agreement_choice:
                agreed = !agreed;
                try {
                    ((ImageView) findViewById(R.id.iv_agreement_choice)).setImageResource(agreed ? R.drawable.ic_agree_blue : R.drawable.ic_un_cect);
                } catch (Exception e){
                    throw e;
                }
                break;

            case R.id.tv_serve:
                PageRouter.getInstance().openPage(this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.service.example/front/index/serviceAgreement", "inside"));
                break;


            case R.id.tv_privacy:
                PageRouter.getInstance().openPage(this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.service.example/front/index/privacyPolicy", "inside"));
                break;

            // Agreement is checked only at submit time; when unchecked the user sees a hint and no
            // request is made.
            case R.id.btn_confirm:
                if (!agreed) {
                    showMessage("请勾选底部的服务和隐私政策");
                    return;
                }
                KeyboardUtils.hideSoftInput(this);

                // When started through start() there is no unionId extra, so the presenter
                // receives an empty string rather than null.
                String unionId = StringUtil.nullToEmpty(getIntent().getStringExtra("unionId"));
                presenter.bindPhone(unionId, phoneEdit.getText().toString(), codeEdit.getText().toString());
                UserSession.getInstance().markLoginAttempt();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        View confirmButton = findViewById(R.id.btn_confirm);
        // One watcher serves both fields, so confirm is enabled only while the phone and code
        // fields are both non-empty; until the first edit the button keeps whatever state the
        // layout gives it.
        TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                confirmButton.setEnabled(phoneEdit.length() > 0 && codeEdit.length() > 0);
            }
        };
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME "done" action, or any key-down arriving through the code field, submits
                // the form, but only if confirm is enabled; returning false otherwise leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (confirmButton.isEnabled()) {
                        confirmButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.tv_serve).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_voice_code).setOnClickListener(this);
        findViewById(R.id.rl_agreement_choice).setOnClickListener(this);

        // Built before the presenter because the presenter constructor takes it as an argument.
        loadingHelper = new ActivityBinder(this);
        // The presenter registers itself through setPresenter()
        new BindPhonePresenterImpl(this, this, loadingHelper);

        ((TextView) findViewById(R.id.tv_voice_code_label)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * countDownTimer stays null until the first code is sent, hence the null check; presenter is
     * expected to have been set during onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        loadingHelper.onSuccess();
        presenter.destroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoginSuccess() {
        // Callers such as the WeChat and login screens treat RESULT_OK on request code 259 as a
        // completed login.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showVerificationCodeGot() {
        // The timer is created once, bound to the get-code button with a count of 60, and reused;
        // each later send calls start on the same instance.
        if (countDownTimer == null) {
            countDownTimer = new SmsCountdownTimer(getCodeButton, 60);
        }
        countDownTimer.start();
    }

    @Override
    public void showVoiceCodeCommited() {
        // Only shows a notice that the code will arrive by phone call; no countdown is started for
        // voice codes.
        showComfirmDlg("提示", "我们将通过电话形式将验证码发送给您，请注意接听", "我知道了", 0);
    }

}
