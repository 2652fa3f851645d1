package com.mivinor.pmt.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import ui.input.MessageDisplay;
import ui.overlay.ToastOverlay;
import com.sollavex.utils.DisplayUtil;

/**
 * 在对话框上显示提示：对话框显示中时提示浮在对话框窗口之上，否则（未设置或已关闭）用普通的提示。
 */
public class DialogMessageHelper implements MessageDisplay {

    private final Context context;
    private Dialog dialog;

    public DialogMessageHelper(Context context) {
        this.context = context;
    }

    public DialogMessageHelper(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showMessage(int messageId) {
        showMessage(context.getText(messageId));
    }

    @Override
    public void showMessage(CharSequence messageText) {
        Window window = dialog != null && dialog.isShowing() ? dialog.getWindow() : null;
        if (window == null) {
            ToastUtil.showMessage(context, messageText);
            return;
        }
        new ToastOverlay(window.getWindowManager(), createMessageView(window.getContext(), messageText))
                .setDuration(-1)
                .show();
    }

    private static TextView createMessageView(Context context, CharSequence messageText) {
        int padH = DisplayUtil.dpToPx(context, 16);
        int padV = DisplayUtil.dpToPx(context, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtil.dpToPx(context, 6));

        TextView textView = new TextView(context);
        textView.setBackground(background);
        textView.setPadding(padH, padV, padH, padV);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(messageText);
        return textView;
    }
}
