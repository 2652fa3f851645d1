/*
 * Drives a share sheet laid out in the host activity: the constructor binds its views, sets the
 * title and hints for the panel type, and routes taps to onClick. slideIn fades the backdrop in
 * and then slides the sheet up; hideSheet runs the reverse, sheet first and backdrop second,
 * through the same TaskQueue. A shared animating flag blocks a new show or hide while one runs.
 * Each completed hide queues activity.finish(), and the ResultCallback learns whether the share
 * button or a tap on the backdrop or sheet closed the panel.
 */
package com.mivinor.pmt.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinor.pmt.R;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.TaskQueue;

/**
 * 文本分享
 */

public class SharePanel implements View.OnClickListener {

    final Activity activity;
    final View backdrop;
    final View sheet;
    final TextView titleText;
    final View uploadItem;
    final View pasteItem;
    final View extraItem;
    final LinearLayout buttonContainer;
    final TextView firstHintText;
    final TextView secondHintText;
    final TextView footerText;
    /**
     * True from the start of a slide-in or hide until its last animation ends; while set, slideIn
     * and hideSheet return without queuing anything.
     */
    boolean animating;
    TaskQueue runner = new TaskQueue();
    private ResultCallback listener;

    public SharePanel(Activity activity, int panelType) {
        this.activity = activity;
        backdrop = activity.findViewById(R.id.backdrop);
        sheet = activity.findViewById(R.id.sheet);
        titleText = activity.findViewById(R.id.title_text);
        uploadItem = activity.findViewById(R.id.upload_item);
        pasteItem = activity.findViewById(R.id.paste_item);
        extraItem = activity.findViewById(R.id.extra_item);
        buttonContainer = activity.findViewById(R.id.button_container);
        firstHintText = activity.findViewById(R.id.first_hint_text);
        secondHintText = activity.findViewById(R.id.second_hint_text);
        footerText = activity.findViewById(R.id.footer_text);

        backdrop.setOnClickListener(this);
        sheet.setOnClickListener(this);

        activity.findViewById(R.id.share_btn).setOnClickListener(this);

        // Types 1 and 2 retitle the sheet, hide one item and centre the buttons; type 0 only sets
        // the save hints; any other type keeps the layout's own texts.
        if (panelType == 1) {
            showUploadHint();
            showSaveHints();
            buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (panelType == 2) {
            showPasteHint();
            showSaveHints();
            buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (panelType == 0) {
            showSaveHints();
        }

        // shrink hint text on narrow screens
        final int minWidth = 750;

        // For example a 720 px wide screen is within the 750 px limit and gets 10 sp hint and
        // footer text, while a 1080 px screen keeps the layout sizes.
        if (activity.getResources().getDisplayMetrics().widthPixels <= minWidth) {
            firstHintText.setTextSize(10);
            secondHintText.setTextSize(10);
            footerText.setTextSize(10);
        }
    }

    private void showSaveHints() {
        firstHintText.setText("文案已复制到剪切板");
        secondHintText.setText("图片已保存至相册");

        // Every panel type that shows the save hints also hides the extra item.
        extraItem.setVisibility(View.GONE);
    }

    private void showUploadHint() {
        titleText.setText("上传图片");
        uploadItem.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard.isFastClick() flags are dropped before any hide starts.
        if (ClickGuard.isFastClick()) return;
        switch (v.getId()) {
            case R.id.share_btn:
                // Sharing and the non-cancelled result are this hide's endAction, so they are
                // queued only after both hide animations have ended.
                hideSheet(new Runnable() {
                    @Override
                    public void run() {
                        onShare(v.getContext());
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                });
                break;

            case R.id.backdrop:
            case R.id.sheet:
                // The cancelled result is reported right away, before the hide animation
                // completes, and only when hideSheet accepts the hide.
                if (hideSheet(null) && listener != null) {
                    listener.onResult(true);
                }

                break;

        }
    }

    private void showPasteHint() {
        titleText.setText("粘贴文案");
        pasteItem.setVisibility(View.GONE);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public final void slideIn() {
        // Refuses while another animation runs or when the sheet is already shown, so repeated
        // calls queue at most one slide-in.
        if (animating) return;
        if (sheet.getVisibility() == View.VISIBLE) return;

        animating = true;
        // Both views start INVISIBLE rather than GONE, so they keep their measured size; the
        // sheet's measured height is the start offset of its slide.
        backdrop.setVisibility(View.INVISIBLE);
        sheet.setVisibility(View.INVISIBLE);
        runner.enqueue(new Runnable() {
            @Override
            public final void run() {
                // The sheet starts one full measured height below its place and moves up to 0 over
                // 200 ms.
                final TranslateAnimation sheetAnimation = new TranslateAnimation(0, 0, sheet.getMeasuredHeight(), 0);
                sheetAnimation.setDuration(200);
                sheetAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        sheet.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                final AlphaAnimation backdropAnim = new AlphaAnimation(0.01f, 1f);
                backdropAnim.setDuration(200);
                backdropAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        backdrop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sheet.clearAnimation();
                        // The sheet slide begins only when the backdrop fade ends, so a full show
                        // takes about 400 ms and animating stays true throughout.
                        sheet.startAnimation(sheetAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                backdrop.clearAnimation();
                backdrop.startAnimation(backdropAnim);
            }
        });
    }

    /**
     * Returns true whenever the backdrop is visible, whatever hideSheet returns; no result is
     * reported to the listener here.
     */
    public boolean dismissIfShowing() {
        if (backdrop.getVisibility() == View.VISIBLE) {
            hideSheet(null);
            return true;
        } else {
            return false;
        }
    }

    protected void onShare(Context context) {
        ClickGuard.openWeChat(context);
    }

    boolean hideSheet(Runnable endAction) {
        // A hide is refused mid-animation or when the sheet is not visible; the returned boolean
        // tells onClick whether to report the cancel.
        if (animating) return false;
        if (sheet.getVisibility() != View.VISIBLE) return false;
        animating = true;
        runner.enqueue(new HideAnimator(endAction));
        return true;
    }

    class HideAnimator implements Runnable {
        final Runnable endAction;

        HideAnimator(Runnable endAction) {
            this.endAction = endAction;
        }

        @Override
        public final void run() {
            AlphaAnimation backdropAnim = new AlphaAnimation(1, 0);
            backdropAnim.setDuration(200);
            backdropAnim.setAnimationListener(new HideEndListener());
            // Slides the sheet down by its measured height over 200 ms; the backdrop fade is
            // handed to SlideEndListener to start afterwards.
            TranslateAnimation sheetAnimation = new TranslateAnimation(0, 0, 0, sheet.getMeasuredHeight());
            sheetAnimation.setDuration(200);
            sheetAnimation.setAnimationListener(new SlideEndListener(backdropAnim));
            sheet.clearAnimation();
            sheet.startAnimation(sheetAnimation);
        }

        class SlideEndListener implements Animation.AnimationListener {
            final AlphaAnimation backdropAnim;

            SlideEndListener(AlphaAnimation backdropAnim) {
                this.backdropAnim = backdropAnim;
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sheet is made INVISIBLE as its slide ends, because the animation does not
                // keep its end offset and the view would otherwise reappear in place.
                sheet.setVisibility(View.INVISIBLE);
                backdrop.clearAnimation();
                backdrop.startAnimation(backdropAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }

        class HideEndListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both views end INVISIBLE and the flag is cleared before endAction is queued, so
                // code run by endAction sees the panel as hidden and idle.
                backdrop.setVisibility(View.INVISIBLE);
                sheet.setVisibility(View.INVISIBLE);
                animating = false;

                if (endAction != null) {
                    runner.enqueue(endAction);
                }
                // Finishing is handed to enqueueIdle after endAction was queued, so every
                // completed hide, whether from sharing or dismissing, closes the host activity.
                runner.enqueueIdle(new FinishRunnable());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            class FinishRunnable implements Runnable {
                @Override
                public void run() {
                    activity.finish();
                }
            }
        }
    }
}
