/*
 * Shows a bottom share sheet of up to eight share actions with an earnings tag over a dimmed
 * backdrop, and reports the tapped action to a ShareCallback. ShareDialogBuilder sets the option
 * keys, amount, tag and callback directly on the dialog's fields; nothing goes into the fragment
 * arguments. onCreateView binds the recognised keys to slots in order and fills in the amount
 * text. onViewCreated queues the enter animation. A tap on an option, the backdrop or the close
 * button runs the exit animation, dismisses the dialog and then calls the callback, and the shared
 * animating flag blocks taps while either animation runs.
 */
package com.mivinor.pmt.common.share2;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.R;

import java.util.LinkedList;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    /**赚*/
    private String amount;
    /**背景遮罩*/
    View backdrop;
    /**关闭按钮*/
    private View closeButton;
    /**分享面板*/
    View panel;
    /**
     * Runs the animation steps and the final dismiss in queue order.
     */
    final TaskQueue runner = new TaskQueue();
    /**
     * Set from the start of an enter or exit sequence until its last step. Every entry point
     * returns early while it is set.
     */
    boolean animating;
    /**
     * Keys in display order, drained from the head by bindOption. It is null when the dialog was
     * not made by the builder; every slot is then hidden.
     */
    LinkedList<String> shareOptions;
    ShareCallback callback;
    /**
     * Used by showIn to find and replace an earlier instance and to add this one.
     */
    String fragmentTag;

    /**
     * Returns if a sequence is running or the panel is already visible, so the sheet animates in
     * only once. Both views are hidden before the queued work starts.
     */
    private final void animateIn() {
        if (this.animating) {
            return;
        }
        if (this.panel.getVisibility() == View.VISIBLE) {
            return;
        }
        this.animating = true;
        this.backdrop.setVisibility(View.INVISIBLE);
        this.panel.setVisibility(View.INVISIBLE);
        this.runner.enqueueIdle(new Runnable() {
            @Override
            public final void run() {
                // Starts the panel one measured height below its place, so a 300 px panel rises
                // 300 px in 200 ms. The height is read when the task runs.
                Animation slide = new TranslateAnimation(0.0F, 0.0F, (float)ShareDialog.this.panel.getMeasuredHeight(), 0.0F);
                slide.setDuration(200L);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation a) {
                        // Clearing the flag here keeps taps blocked across both 200 ms stages of
                        // the enter sequence.
                        ShareDialog.this.animating = false;
                    }
                    @Override
                    public void onAnimationRepeat(final Animation a) {
                    }
                    @Override
                    public void onAnimationStart(final Animation a) {
                        // The panel appears only once its slide starts, after the backdrop has
                        // faded in.
                        ShareDialog.this.panel.setVisibility(View.VISIBLE);
                    }

                });
                AlphaAnimation fade = new AlphaAnimation(0.01F, 1.0F);
                fade.setDuration(200L);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation a) {
                        ShareDialog.this.panel.clearAnimation();
                        // The second stage starts only when the backdrop fade has finished.
                        ShareDialog.this.panel.startAnimation(slide);
                    }
                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                    @Override
                    public void onAnimationStart(Animation a) {
                        ShareDialog.this.backdrop.setVisibility(View.VISIBLE);
                    }
                });
                ShareDialog.this.backdrop.clearAnimation();
                ShareDialog.this.backdrop.startAnimation(fade);
            }
        });
    }

    /*分享功能*/
    @Override
    public void onClick(View view) {
        // Taps during an animation, and taps that ClickGuard flags, are dropped.
        if (this.animating) {
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.option0:
            case R.id.option1:
            case R.id.option2:
            case R.id.option3:
            case R.id.option4:
            case R.id.option5:
            case R.id.option6:
            case R.id.option7:
                onOptionClicked(view);
                break;
            // Only the backdrop and the close button get this listener besides the slots. Both
            // close the sheet and report an empty string.
            case R.id.backdrop:
            case R.id.close_button:
                selectAndDismiss("");
                break;
        }
    }

    /*关闭分享面板*/
    private void selectAndDismiss(final String option) {
        if (animating) {
            return;
        }
        if (panel.getVisibility() != View.VISIBLE) {
            return;
        }
        animating = true;
        runner.enqueue(new Runnable() {
            @Override
            public final void run() {
                AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
                fade.setDuration(200L);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation a) {
                        backdrop.setVisibility(View.INVISIBLE);
                        panel.setVisibility(View.INVISIBLE);
                        // Both views are invisible by now, so any later selectAndDismiss call
                        // returns on its visibility check, even with the flag cleared.
                        animating = false;
                        runner.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before the callback runs, and state loss
                                // is allowed, so the dismiss also goes through after the host has
                                // saved its state.
                                dismissAllowingStateLoss();
                                // A fragment recreated by the system has no callback, so the
                                // choice is then dropped.
                                if (callback != null) {
                                    callback.onSelected(option);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(final Animation a) {
                    }

                    @Override
                    public void onAnimationStart(final Animation a) {
                    }
                });
                // Moves the panel down by its measured height, out of view; the backdrop fade is
                // chained to this slide's end.
                Animation slide = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)panel.getMeasuredHeight());
                slide.setDuration(200L);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation a) {
                        panel.setVisibility(View.INVISIBLE);
                        backdrop.clearAnimation();
                        backdrop.startAnimation(fade);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation a) {
                    }

                    @Override
                    public void onAnimationStart(final Animation a) {
                    }

                });
                panel.clearAnimation();
                panel.startAnimation(slide);
            }
        });
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The dim is set to 30%, and feature 1 (Window.FEATURE_NO_TITLE) is requested before
        // super.onActivityCreated, while a window feature can still be requested.
        this.getDialog().getWindow().setDimAmount(0.3F);
        this.getDialog().getWindow().requestFeature(1);
        super.onActivityCreated(savedInstanceState);
        // The transparent, match-parent window lets the layout's backdrop fill the screen.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getDialog().getWindow().setLayout(-1, -1);
    }

    /*布局配置*/
    private int bindOption(final View parent, final LinkedList<String> shareOptions) {
        if (shareOptions == null || shareOptions.isEmpty()) {
            parent.setVisibility(View.INVISIBLE);
            parent.setOnClickListener(null);
            return 0;
        }
        ImageView icon = parent.findViewById(R.id.icon);
        TextView label = parent.findViewById(R.id.label);
        String option = shareOptions.removeFirst();
        switch (option) {
            case "shareWebPage":
                icon.setImageResource(R.mipmap.share_ic_link);
                label.setText("分享链接");
                break;
            case "sharePoster":
                icon.setImageResource(R.mipmap.share_ic_qr_code);
                label.setText("二维码海报");
                break;
            case "sharePostersToWXTimeline":
                icon.setImageResource(R.mipmap.ic_share_timeline);
                label.setText("一键发圈");
                break;
            case "shareWebPageToWXMiniPrg":
                icon.setImageResource(R.mipmap.ic_share_wchatprogram);
                label.setText("微信小程序");
                break;
            case "copyLink":
                icon.setImageResource(R.mipmap.ic_share_copy);
                label.setText("复制文案");
                break;
            case "downloadVideo":
                icon.setImageResource(R.mipmap.ic_share_load_video);
                label.setText("下载视频");
                break;
            default:
                // An unrecognised key is still removed from the list, but the slot keeps its
                // inflated state and is not counted; the next slot takes the next key. With keys
                // [x, copyLink], option0 returns 0, option1 shows 复制文案, and row is 1.
                return 0;
        }
        // onOptionClicked reads this tag back as the choice passed to the callback.
        parent.setTag(option);
        parent.setVisibility(View.VISIBLE);
        parent.setOnClickListener(this);
        return 1;
    }
    // 分享
    private void onOptionClicked(final View view) {
        selectAndDismiss((String)view.getTag());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog, container, false);
        TextView textView = view.findViewById(R.id.tag_money);
        // The amount is joined as it stands, so it must already be set by the builder when the
        // view is built.
        textView.setText("赚"+amount+"元");
        this.backdrop = view.findViewById(R.id.backdrop);
        this.closeButton = view.findViewById(R.id.close_button);
        this.panel = view.findViewById(R.id.panel);
        this.backdrop.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // The dialog's own list is drained directly, so it is empty after this method.
        LinkedList<String> options = this.shareOptions;
        // Binds keys to the eight slots in order and counts only the recognised ones.
        int row = 0 + bindOption(view.findViewById(R.id.option0), options) + bindOption(view.findViewById(R.id.option1), options) + bindOption(view.findViewById(R.id.option2), options) + bindOption(view.findViewById(R.id.option3), options) + bindOption(view.findViewById(R.id.option4), options) + bindOption(view.findViewById(R.id.option5), options) + bindOption(view.findViewById(R.id.option6), options) + bindOption(view.findViewById(R.id.option7), options);
        // With fewer than five recognised options line_1 is removed: 4 keys give row 4 and hide
        // it, while 5 keep it.
        if (row < 5) {
            view.findViewById(R.id.line_1).setVisibility(View.GONE);
        }
        // The tag image is shown only when the amount is not empty according to
        // StringUtil.isEmpty.
        if (!StringUtil.isEmpty(amount)) {
            view.findViewById(R.id.tag_img).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //anim
        this.runner.enqueueIdle(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }
    /**
     * Removes any fragment already under fragmentTag before showing this one, so repeated calls
     * leave one sheet. Any exception is printed and swallowed, and no dialog is shown then.
     */
    public void showIn(FragmentManager manager) {
        try {
            Fragment original = manager.findFragmentByTag(fragmentTag);
            if (original != null) {
                FragmentTransaction removeTransaction = manager.beginTransaction();
                removeTransaction.remove(original);
                removeTransaction.commitAllowingStateLoss();
            }
            show(manager, fragmentTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ShareCallback {
        /**
         * Receives the chosen key, or an empty string when the backdrop or the close button closed
         * the sheet.
         */
        void onSelected(String type);
    }

    /**
     * Collects the settings for build. The option list is passed to the dialog itself, not copied,
     * so later addOption calls reach the dialog.
     */
    public final static class ShareDialogBuilder {
        LinkedList<String> shareOptions = new LinkedList<String>();
        ShareCallback callback;
        String fragmentTag;
        String amount;

        public ShareDialogBuilder(final FragmentManager fragmentManager) {
        }

        public ShareDialogBuilder addOption(final String key) {
            this.shareOptions.add(key);
            return this;
        }

        public ShareDialogBuilder setAmount(final String params) {
            this.amount = params;
            return this;
        }
        public ShareDialogBuilder setFragmentTag(final String fragmentTag) {
            this.fragmentTag = fragmentTag;
            return this;
        }

        public ShareDialogBuilder setCallback(final ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Every setting goes only into fields and nothing into the arguments, so a dialog rebuilt
         * by the system has null shareOptions, amount and callback. setCancelable(true) lets a
         * back press cancel it.
         */
        public ShareDialog build() {
            ShareDialog dialog = new ShareDialog();
            dialog.fragmentTag = this.fragmentTag;
            dialog.amount = this.amount;
            dialog.shareOptions = this.shareOptions;
            dialog.callback = this.callback;
            dialog.setCancelable(true);
            return dialog;
        }
    }

}
