/*
 * Shows a full-width loading dialog that outside taps never cancel, with its body assembled by the
 * nested Builder inside the loading_container view of the loading_dialog layout. The Builder's
 * type picks the indicator and an optional message adds a text line below it; create returns the
 * dialog unshown, while showDialog also shows it. When a Lottie view was attached, onStart plays
 * it each time the dialog starts.
 */
package com.mivinor.pmt.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.ConvertUtils;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.circularprogressbar.CircularProgressBar;

/**
 * 加載对话框
 */

public class LoadingDialog extends Dialog {

    LottieAnimationView animationView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Whether the back key cancels is decided later by the cancelable flag passed to
        // Builder.create.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Widening to MATCH_PARENT happens in onCreate, which runs on the first show, after the
        // Builder has set the content view.
        setFullScreenAttributes();
    }

    private void setFullScreenAttributes() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only type 1 on API 16 and later attaches an animation view; other types leave it null
        // and nothing plays here.
        if (animationView != null) {
            animationView.playAnimation();
        }
    }

    public void setAnimationView(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence message;
        /**
         * 0 shows no indicator, 1 an animation or progress bar, 2 to 4 an empty ImageView; other
         * values show no indicator yet still give the message a top margin.
         */
        private int type = 0;

        public Builder(Context context) {
            this(context, R.style.loading_dialog);
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public LoadingDialog showDialog(boolean cancelable) {
            LoadingDialog loadingDialog = create(cancelable);
            loadingDialog.show();
            return loadingDialog;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create(boolean cancelable) {
            LoadingDialog loadingDialog = new LoadingDialog(context, themeResId);
            loadingDialog.setCancelable(cancelable);
            // The content view must be set before findViewById, and the layout has to contain
            // loading_container, which is dereferenced whenever an indicator or message is added.
            loadingDialog.setContentView(R.layout.loading_dialog);

            ViewGroup container = loadingDialog.findViewById(R.id.loading_container);
            if (type == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    LottieAnimationView imageView = new LottieAnimationView(context);
                    loadingDialog.setAnimationView(imageView);
                    // A 42 dp animation is centred in a 68 dp rounded box; dp2px converts both
                    // sizes to pixels for the device density.
                    int size = ConvertUtils.dp2px(42);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                    imageView.setRepeatCount(LottieDrawable.INFINITE);
                    imageView.setImageAssetsFolder("images/");
                    imageView.setAnimation(R.raw.animation);
                    // The animation starts here at build time and is started again by onStart when
                    // the dialog is shown.
                    imageView.playAnimation();

                    LinearLayout linearLayout = new LinearLayout(context);
                    int w = ConvertUtils.dp2px(68);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setBackgroundResource(R.drawable.bg_round_loading);
                    linearLayout.addView(imageView);
                    container.addView(linearLayout);

                    // Clears the container background to transparent so only the rounded box shows
                    // behind the animation.
                    container.setBackgroundColor(0);

                } else {
                    // Below API 16 a CircularProgressBar takes the animation's place, and the
                    // dialog keeps no animation view.
                    CircularProgressBar progressBar = new CircularProgressBar(context);
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    container.addView(progressBar);
                }
            } else if (type == 2 || type == 3 || type == 4) {

                // Added without any image, so this view holds a slot but shows nothing by itself.
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(imageView);
            }


            if (!TextUtils.isEmpty(message)) {
                TextView messageTextView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 12 dp gap separates text from the indicator; for example type 2 and type 7
                // both get it, type 0 gets none.
                if (type != 0) {
                    layoutParams.topMargin = ConvertUtils.dp2px(12);
                }
                messageTextView.setLayoutParams(layoutParams);
                messageTextView.setEllipsize(TextUtils.TruncateAt.END);
                messageTextView.setGravity(Gravity.CENTER);
                // Long messages are cut to two centred lines ending in an ellipsis, at 14 sp.
                messageTextView.setMaxLines(2);
                messageTextView.setTextColor(ContextCompat.getColor(context, R.color.loading_msg_color));
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                messageTextView.setText(message);
                container.addView(messageTextView);
            }
            return loadingDialog;
        }
    }
}
