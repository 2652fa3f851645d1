/*
 * Builds a phone-binding dialog entirely in code: a title, a phone field, a code field with a
 * tappable get-code text beside it, and a bind button. Both actions only read and trim the inputs
 * and pass them to the WithdrawPresenter, so clicks before setCallback do nothing. The presenter
 * then changes what the dialog shows through startCountdown and reset. The countdown timer is the
 * only state that carries over between calls.
 */
package com.mivinor.pmt.verify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.sollavex.utils.SmsCountdownTimer;
import com.mivinor.pmt.verify.WithdrawPresenter;

/**
 * 提现前绑定手机号的对话框：手机号、短信验证码、获取验证码和绑定按钮。校验和请求都交给
 * WithdrawPresenter；验证码发出后页面调 startCountdown，绑定成功后调 reset 清空并关闭。
 * 视图在代码里搭建。
 */
public class VerifyCodeDialog extends Dialog {

    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView getCodeView;
    /**
     * Null until setCallback is called; both click handlers check it first.
     */
    private WithdrawPresenter callback;
    /**
     * At most one timer exists at a time. It is null when no countdown is running.
     */
    private SmsCountdownTimer countDownTimer;

    public VerifyCodeDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 20dp is converted to px once and reused for the outer padding, half of it around the
        // get-code text, and the bind button's top margin. At density 2 that gives 40px, 20px and
        // 40px.
        int padding = ConvertUtils.dp2px(20f);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("绑定手机号");
        title.setTextSize(17f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        phoneEdit = new EditText(activity);
        phoneEdit.setHint("请输入手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setSingleLine();
        root.addView(phoneEdit);

        LinearLayout codeRow = new LinearLayout(activity);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(activity);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setSingleLine();
        // Width 0 with weight 1 makes the code field take all the row width that the get-code text
        // leaves free.
        codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        getCodeView = new TextView(activity);
        getCodeView.setText("获取验证码");
        getCodeView.setTextColor(0xffff5a00);
        getCodeView.setPadding(padding / 2, padding / 2, 0, padding / 2);
        codeRow.addView(getCodeView);
        root.addView(codeRow);

        Button bindButton = new Button(activity);
        bindButton.setText("绑定");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(bindButton, buttonParams);

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Whitespace is trimmed, so " 12345 " is sent as "12345". Empty input is still
                    // passed on, leaving any checks to the presenter.
                    callback.sendVerificationCode(phoneEdit.getText().toString().trim());
                }
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The phone number and the code are both trimmed and passed in that order.
                    callback.bindPhone(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                }
            }
        });
        setContentView(root);
    }

    public void setCallback(WithdrawPresenter callback) {
        this.callback = callback;
    }

    /**
     * 验证码已发出：获取按钮倒计时 60 秒，期间不可点。
     */
    public void startCountdown() {
        // Stopping the old timer first means a second call restarts at 60, rather than two timers
        // writing to the same text view.
        stopCountdown();
        countDownTimer = new SmsCountdownTimer(getCodeView, 60);
        countDownTimer.start();
    }

    /**
     * Clears the inputs and the countdown, then closes the dialog, so it starts clean when shown
     * again.
     */
    public void reset() {
        // The countdown is stopped before dismiss, so the get-code text is back to normal the next
        // time the dialog is shown.
        stopCountdown();
        phoneEdit.setText(null);
        codeEdit.setText(null);
        dismiss();
    }

    // 停止倒计时并恢复按钮原来的文字
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // onFinish is called directly after cancel so that the finishing step runs even though
            // the countdown was cut short. Setting the field to null afterwards makes repeated
            // calls do nothing.
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }
}
