/*
 * Shows a countdown on a TextView in whole seconds. Each tick disables the view and shows format
 * filled with the seconds left. On finish the view is re-enabled and gets back the text captured
 * at construction. The view is held through a WeakReference, and ticks or finish after it is
 * collected do nothing.
 */
package com.sollavex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 描述 拥有倒计时功能的计时器
 */
public class SmsCountdownTimer extends CountDownTimer {

    private Reference<TextView> viewRef;
    private CharSequence originalText;
    private String format;

    /**
     * @param view 设置了显示内容的倒计时的view
     * @param countdownTime 倒计时总时间，单位s
     */
    public SmsCountdownTimer(TextView view, int countdownTime) {
        this(view, countdownTime, "%d秒");
    }

    /**
     * @param view 设置了显示内容的倒计时的view
     * @param countdownTime 倒计时总时间，单位s
     * @param format 显示内容的格式（包含倒计时数字的格式，例如"%d秒"），使用前检查String.format(format, time)是否无异常（格式没错误）
     */
    public SmsCountdownTimer(TextView view, int countdownTime, String format) {
        // Seconds become milliseconds with a 1-second tick; 60 gives 60000 ms.
        super(countdownTime * 1000, 1000);
        this.format = format;
        // Captured once, so any text set on the view after construction is replaced on finish.
        originalText = view.getText();
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; 59999 ms left shows 59.
        int time = (int) (millisUntilFinished / 1000);
        TextView view = viewRef.get();

        if (view != null) {
            view.setEnabled(false);
            view.setText(String.format(format, time));
        }
    }

    @Override
    public void onFinish() {
        TextView view = viewRef.get();

        if (view != null) {
            view.setEnabled(true);
            view.setText(originalText);
        }
    }
}
