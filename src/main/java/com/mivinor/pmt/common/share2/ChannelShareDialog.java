/*
 * Shows a bottom share sheet over a dimmed backdrop and reports the tapped channel option to a
 * ChannelShareCallback. ChannelShareDialogBuilder collects option keys, a tag and a callback, and
 * also stores the keys in the fragment arguments. onCreateView binds the keys to six slots in
 * order, and onViewCreated queues the enter animation. A tap on a slot, the backdrop or the panel
 * runs the exit animation, dismisses the dialog and then calls the callback. One animating flag is
 * shared by both animations and by click handling, so taps are ignored while either animation
 * runs.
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
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.DialogMessageHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChannelShareDialog extends DialogFragment implements View.OnClickListener {
    View backdrop;
    View panel;
    /**
     * Runs the animation steps and the final dismiss; both the enter and the exit sequence go
     * through this queue.
     */
    final TaskQueue runner = new TaskQueue();
    /**
     * Set from the start of an enter or exit sequence until its last step. animateIn, onClick and
     * selectAndDismiss all return early while it is set, so one sequence cannot start over
     * another.
     */
    boolean animating;
    /**
     * Option keys in display order. bindOption removes keys from the head as it fills slots, so
     * this list is empty after onCreateView.
     */
    LinkedList<String> shareOptions;
    ChannelShareCallback callback;
    /**
     * Used by showIn both to find an earlier instance and to add this one.
     */
    String fragmentTag;
    String message;

    /**
     * Runs at most once per appearance: it returns if a sequence is running or the panel is
     * already visible. Both views are hidden first, so nothing shows before the backdrop fade
     * starts.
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
                if (message != null) {
                    DialogMessageHelper helper = new DialogMessageHelper(ChannelShareDialog.this.getContext(), ChannelShareDialog.this.getDialog());
                    helper.showMessage(message);
                }
                // Starts the panel one full measured height below its place and moves it to its
                // laid-out position, so a 400 px panel rises 400 px. The height is read when this
                // task runs, not when it is queued.
                Animation slide = new TranslateAnimation(0.0F, 0.0F, (float)ChannelShareDialog.this.panel.getMeasuredHeight(), 0.0F);
                slide.setDuration(200L);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation a) {
                        // The flag is cleared only at the end of the second stage, so taps stay
                        // blocked for the whole 400 ms enter sequence.
                        ChannelShareDialog.this.animating = false;
                    }
                    @Override
                    public void onAnimationRepeat(final Animation a) {
                    }
                    @Override
                    public void onAnimationStart(final Animation a) {
                        // The panel stays hidden through the backdrop fade and appears only when
                        // its slide begins.
                        ChannelShareDialog.this.panel.setVisibility(View.VISIBLE);
                    }
                });
                AlphaAnimation fade = new AlphaAnimation(0.01F, 1.0F);
                fade.setDuration(200L);
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation a) {
                        ChannelShareDialog.this.panel.clearAnimation();
                        // Chains the two stages: the backdrop fade runs first, then the panel
                        // slide, each 200 ms.
                        ChannelShareDialog.this.panel.startAnimation(slide);
                    }
                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                    @Override
                    public void onAnimationStart(Animation a) {
                        ChannelShareDialog.this.backdrop.setVisibility(View.VISIBLE);
                    }
                });
                ChannelShareDialog.this.backdrop.clearAnimation();
                ChannelShareDialog.this.backdrop.startAnimation(fade);
            }
        });
    }

    @Override
    public void onClick(View view) {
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
                onOptionClicked(view);
                break;
            // A tap on the backdrop or on the panel itself closes the sheet and reports an empty
            // string as the choice.
            case R.id.backdrop:
            case R.id.panel:
                selectAndDismiss("");
                break;
        }
    }

    /**
     * Plays the enter sequence in reverse and only then reports option. It is ignored while
     * animating or when the panel is not visible, so a second tap cannot queue a second dismiss or
     * a second callback.
     */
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
                        // The flag is cleared here, but both views are already invisible, so a
                        // late call to selectAndDismiss still returns on its visibility check.
                        animating = false;
                        runner.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                // The dismiss runs before the callback. State loss is allowed, so
                                // the dismiss does not throw after the host has saved its state.
                                dismissAllowingStateLoss();
                                // A dialog rebuilt by the system has no callback, so the choice
                                // is dropped.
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
                // Slides the panel down by its measured height over 200 ms. The backdrop fade
                // starts only when this slide ends.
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
        // Sets a 30% dim and requests feature 1, Window.FEATURE_NO_TITLE. The feature is requested
        // before super.onActivityCreated because a window feature must be requested before the
        // dialog gets its content.
        this.getDialog().getWindow().setDimAmount(0.3F);
        this.getDialog().getWindow().requestFeature(1);
        super.onActivityCreated(savedInstanceState);
        // A transparent window that matches the parent in both directions, so the layout's own
        // backdrop view covers the screen.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getDialog().getWindow().setLayout(-1, -1);
    }

    /**
     * Fills one slot from the head of shareOptions. It returns 1 when it binds a key and 0 when
     * the list is empty. Each call removes the key it binds, so successive calls walk the keys in
     * order.
     */
    private int bindOption(final View parent, final LinkedList<String> shareOptions) {
        // An empty list hides the slot without freeing its space (INVISIBLE, not GONE) and removes
        // its click listener.
        if (shareOptions.isEmpty()) {
            parent.setVisibility(View.INVISIBLE);
            parent.setOnClickListener(null);
            return 0;
        }
        ImageView icon = parent.findViewById(R.id.icon);
        TextView label = parent.findViewById(R.id.label);
        String option = shareOptions.removeFirst();
        // A plain key and its _poster key share an icon and a label. The full key is still stored
        // as the tag, so the callback can tell them apart.
        switch (option) {
            case "sweibo":
            case "sweibo_poster":
                icon.setImageResource(R.mipmap.ic_share_weibo);
                label.setText("微博");
                break;
            case "wechattimeline":
            case "wechattimeline_poster":
                icon.setImageResource(R.mipmap.ic_share_timeline);
                label.setText("朋友圈");
                break;
            case "wechat_miniprogram":
                icon.setImageResource(R.mipmap.ic_share_wchatprogram);
                label.setText("小程序");
                break;
            case "wechat":
            case "wechat_poster":
                icon.setImageResource(R.mipmap.ic_share_wchat);
                label.setText("微信好友");
                break;
            case "qq":
            case "qq_poster":
                icon.setImageResource(R.mipmap.ic_share_qq);
                label.setText("QQ好友");
                break;
            case "copylink":
                icon.setImageResource(R.mipmap.ic_share_clipboard);
                label.setText("复制链接");
                break;
            default:
                // 未知选项仍然显示并可点击
                break;
        }
        // onOptionClicked reads this tag back as the reported choice.
        parent.setTag(option);
        parent.setVisibility(View.VISIBLE);
        parent.setOnClickListener(this);
        return 1;
    }
    private void onOptionClicked(final View view) {
        selectAndDismiss((String)view.getTag());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_share_dialog, container, false);
        this.backdrop = view.findViewById(R.id.backdrop);
        this.panel = view.findViewById(R.id.panel);
        this.backdrop.setOnClickListener(this);
        this.panel.setOnClickListener(this);
        // A dialog rebuilt by the system has no list yet, so it takes the keys kept in its arguments.
        LinkedList<String> options = this.shareOptions != null ? this.shareOptions : new LinkedList<String>(getArguments().getStringArrayList("shareOptions"));
        // Binds keys to the six slots in order and counts the bound ones; keys after the sixth are
        // never shown.
        int row = 0 + bindOption(view.findViewById(R.id.option0), options) + bindOption(view.findViewById(R.id.option1), options) + bindOption(view.findViewById(R.id.option2), options) + bindOption(view.findViewById(R.id.option3), options) + bindOption(view.findViewById(R.id.option4), options) + bindOption(view.findViewById(R.id.option5), options);
        // With fewer than five bound slots line_1 is removed from the layout, so 3 keys give row 3
        // and hide it; 5 or 6 keys keep it.
        if (row < 5) {
            view.findViewById(R.id.line_1).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.runner.enqueueIdle(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    /**
     * Removes any fragment already under fragmentTag before showing this one, so repeated calls
     * leave a single sheet. Any exception is printed and swallowed, and the dialog then does not
     * appear.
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

    public interface ChannelShareCallback {
        /**
         * Receives the chosen key, or an empty string when the backdrop or the panel closed the
         * sheet.
         */
        void onSelected(String title);
    }

    /**
     * Collects the dialog's settings. build hands the builder's own option list to the dialog, not
     * a copy, so later addOption calls change the dialog's list too.
     */
    public final static class ChannelShareDialogBuilder {
        LinkedList<String> shareOptions = new LinkedList<String>();
        ChannelShareCallback callback;
        String fragmentTag;
        String message;

        public ChannelShareDialogBuilder(final FragmentManager fragmentManager) {
        }

        /**
         * Keys are shown in the order they are added. A key with no matching case still takes a
         * slot and can be clicked.
         */
        public ChannelShareDialogBuilder addOption(final String key) {
            this.shareOptions.add(key);
            return this;
        }

        public ChannelShareDialogBuilder setFragmentTag(final String fragmentTag) {
            this.fragmentTag = fragmentTag;
            return this;
        }

        public ChannelShareDialogBuilder setCallback(final ChannelShareCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Copies the keys into the arguments under shareOptions, which onCreateView falls back to;
         * callback and message are kept only in fields. setCancelable(true) lets a back press
         * cancel the dialog.
         */
        public ChannelShareDialog build() {
            ChannelShareDialog dialog = new ChannelShareDialog();
            dialog.fragmentTag = this.fragmentTag;
            dialog.shareOptions = this.shareOptions;
            Bundle args = new Bundle();
            args.putStringArrayList("shareOptions", new ArrayList<String>(this.shareOptions));
            dialog.setArguments(args);
            dialog.message = this.message;
            dialog.callback = this.callback;
            dialog.setCancelable(true);
            return dialog;
        }
    }

}
