/*
 * Builds a centred dialog from the center_dialog layout, sized to 90% of the screen width and
 * dimmed behind, whose message, warning icon, button bar and content area are adjusted through
 * chainable setters that each return this. Tapping the mask view dismisses the dialog, and
 * subclasses such as ListDialog fill the content area through addContent and getContentLayout.
 */
package com.mivinor.pmt.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinor.pmt.R;

public class CenterDialog extends Dialog {

    protected LinearLayout contentLayout;
    private View maskView;
    private View hintView;
    private TextView messageView;
    private LinearLayout buttonLayout;//按钮条

    public CenterDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.center_dialog);
        maskView = findViewById(R.id.mask);
        findViewById(R.id.horizon_border);//分割线
        hintView = findViewById(R.id.hint_view);//警告图标
        messageView = findViewById(R.id.message);
        Button button = findViewById(R.id.positive_button);//确定
        Button button1 = findViewById(R.id.negative_button);//取消
        Button button2 = findViewById(R.id.neutral_button);//中立按钮
        contentLayout = findViewById(R.id.content);
        buttonLayout = findViewById(R.id.button_bar);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.3f;
        layoutParams.windowAnimations = R.style.scale_anim;
        // The width is a pixel count taken once from the display width at construction, e.g.
        // Math.round(0.9 × 1080) = 972 px.
        layoutParams.width = Math.round(0.9f * context.getResources().getDisplayMetrics().widthPixels);
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param message 中心信息
     * @return this
     */
    public CenterDialog setMessage(String message) {
        // A null or empty message leaves the current text unchanged and hides the warning icon
        // instead, so setMessage("") gives a dialog without the icon.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            hideHint();
        }
        return this;
    }

    /**
     * 隐藏按钮条
     *
     * @return this
     */
    public CenterDialog hideButtonBar() {
        buttonLayout.setVisibility(View.GONE);
        return this;
    }

    /**
     * 隐藏感叹号
     *
     * @return this
     */
    public CenterDialog hideHint() {
        // Only a VISIBLE icon is switched to GONE; an INVISIBLE one is left as it is, and a
        // missing hint_view is tolerated.
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 添加内容布局
     *
     * @param view 添加的布局
     * @return this
     */
    public CenterDialog addContent(View view) {
        // Null views are skipped; others are appended to the end of the content layout in call
        // order.
        if (view != null) {
            contentLayout.addView(view);
        }
        return this;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }


}
