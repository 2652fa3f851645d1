/*
 * Shows a message dialog with a title, a message, and either a positive/negative button pair or
 * one neutral button, built from a custom layout inside an AlertDialog. DialogBuilder collects the
 * settings and copies them into a new fragment. onCreateDialog then calls createContentView, which
 * hides empty parts and wires each button. show adds the fragment under its tag while tolerating
 * saved state, and dismissPermanently records a dismissed flag that callers can read back.
 */
package com.mivinor.pmt.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollavex.utils.DisplayUtil;
import com.mivinor.pmt.R;

public class MessageDialogFragment extends DialogFragment {
    /**
     * Mutable builder; each setter returns it for chaining, and texts left unset stay null.
     */
    public static final class DialogBuilder {
        String title;
        String message;
        String positiveText;
        View.OnClickListener positiveListener;
        OnDialogButtonClickListener positiveCallback;
        String negativeText;
        View.OnClickListener negativeListener;
        OnDialogButtonClickListener negativeCallback;
        String neutralText;
        View.OnClickListener neutralListener;
        OnDialogButtonClickListener neutralCallback;
        FragmentManager fragmentManager;
        String tag;
        /**
         * Defaults to false, so a built dialog is not cancelable unless setCancelable(true) is
         * called.
         */
        boolean cancelable;
        boolean showAccent;

        public DialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, OnDialogButtonClickListener callback) {
            this.negativeText = text;
            this.negativeCallback = callback;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, OnDialogButtonClickListener callback) {
            this.positiveText = text;
            this.positiveCallback = callback;
            return this;
        }

        public DialogBuilder setNeutralButton(String text, OnDialogButtonClickListener callback) {
            this.neutralText = text;
            this.neutralCallback = callback;
            return this;
        }

        public DialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * One-way: once set, the accent cannot be turned off on this builder.
         */
        public DialogBuilder setShowAccent() {
            this.showAccent = true;
            return this;
        }

        /**
         * Shows through this class's show(FragmentManager), which skips the add if the dialog is
         * already showing.
         */
        public MessageDialogFragment buildAndShow() {
            MessageDialogFragment dialog = build();
            dialog.show(fragmentManager);
            return dialog;
        }

        /**
         * Copies every setting into the fragment's fields, except cancelable, which goes through
         * DialogFragment.setCancelable instead.
         */
        public MessageDialogFragment build() {
            MessageDialogFragment dialog = new MessageDialogFragment();
            dialog.title = this.title;
            dialog.message = this.message;
            dialog.positiveText = this.positiveText;
            dialog.positiveListener = this.positiveListener;
            dialog.positiveCallback = this.positiveCallback;
            dialog.negativeText = this.negativeText;
            dialog.negativeListener = this.negativeListener;
            dialog.negativeCallback = this.negativeCallback;
            dialog.neutralText = this.neutralText;
            dialog.neutralListener = this.neutralListener;
            dialog.neutralCallback = this.neutralCallback;
            dialog.tag = this.tag;
            dialog.setCancelable(this.cancelable);
            dialog.showAccent = this.showAccent;
            return dialog;
        }
    }

    private View createContentView() {
        // Inflated with no parent, so no container supplies root layout params. Kept in
        // contentView so setMessage can reach it later.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_message, null);
        Context context = contentView.getContext();
        TextView titleView = contentView.findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = contentView.findViewById(R.id.message);
        View verticalAccent = contentView.findViewById(R.id.vertical_accent);
        // Accent mode shows the vertical bar and left-aligns the message, with a 34 dp left
        // margin, a 12 dp top margin, and the right and bottom margins set to 0.
        if (showAccent) {
            verticalAccent.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
            int horizontalMargin = DisplayUtil.dpToPx(context, 34);
            int topMargin = DisplayUtil.dpToPx(context, 12);
            lp.setMargins(horizontalMargin, topMargin, 0, 0);
            messageView.setLayoutParams(lp);
            messageView.setGravity(Gravity.START);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        TextView positiveButton = contentView.findViewById(R.id.positive_button);
        TextView negativeButton = contentView.findViewById(R.id.negative_button);
        View divider = contentView.findViewById(R.id.divider);
        TextView oneButton = contentView.findViewById(R.id.neutral_button);
        // An empty neutral text (null or "") selects two-button mode. Any neutral text switches to
        // a single button and hides the other two and the divider.
        if (TextUtils.isEmpty(neutralText)) {
            positiveButton.setText(positiveText);
            negativeButton.setText(negativeText);
            // A raw View.OnClickListener takes precedence over the callback; with neither, a click
            // does nothing. No path here dismisses the dialog, so callbacks dismiss it themselves
            // through the fragment they are passed.
            if (this.positiveListener == null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageDialogFragment.this.positiveCallback != null) {
                            MessageDialogFragment.this.positiveCallback.onClick2(MessageDialogFragment.this, v);
                        }
                    }
                });
            } else {
                positiveButton.setOnClickListener(this.positiveListener);
            }
            if (this.negativeListener == null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageDialogFragment.this.negativeCallback != null) {
                            MessageDialogFragment.this.negativeCallback.onClick2(MessageDialogFragment.this, v);
                        }
                    }
                });
            } else {
                negativeButton.setOnClickListener(this.negativeListener);
            }
        } else {
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            oneButton.setVisibility(View.VISIBLE);
            oneButton.setText(neutralText);
            if (this.neutralListener == null) {
                oneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageDialogFragment.this.neutralCallback != null) {
                            MessageDialogFragment.this.neutralCallback.onClick2(MessageDialogFragment.this, v);
                        }
                    }
                });
            } else {
                oneButton.setOnClickListener(this.neutralListener);
            }
        }
        return contentView;
    }

    String title;
    String message;
    String positiveText;
    View.OnClickListener positiveListener;
    OnDialogButtonClickListener positiveCallback;
    String negativeText;
    View.OnClickListener negativeListener;
    OnDialogButtonClickListener negativeCallback;
    String neutralText;
    View.OnClickListener neutralListener;
    OnDialogButtonClickListener neutralCallback;
    String tag;
    boolean showAccent;
    /**
     * Set by createContentView; null until the dialog is first created.
     */
    View contentView;

    public MessageDialogFragment() {
    }

    /**
     * Order: skip if the dialog is already on screen, remove this fragment from the manager when
     * state is not saved, then add it under tag allowing state loss. Exceptions are printed and
     * swallowed, so the caller gets no sign that a show failed.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            if (isShowing2()) {
                return;
            }
            if (!fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Removal comes before the add so the same instance can be shown again; the two
                // transactions run in commit order.
                transaction.remove(this);
                transaction.commit();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever fragment holds the same tag, then shows through
     * DialogFragment.show(FragmentManager, String). Errors from either step are printed, not
     * thrown.
     */
    public void replaceAndShow(FragmentManager fragmentManager) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag(tag);
            if (prev != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(prev);
                transaction.commitAllowingStateLoss();
            }
            show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the view only once it exists. Before that the call is ignored, and the message field
     * keeps its old text.
     */
    public void setMessage(String message) {
        if (contentView != null) {
            TextView messageView = contentView.findViewById(R.id.message);
            messageView.setText(message);
        }
    }

    /**
     * Dismisses either way: true uses dismiss(), false uses dismissAllowingStateLoss().
     */
    public void setAllowDismiss(boolean allowDismiss) {
        if (allowDismiss) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the content view anew each time the dialog is created and wraps it in a platform
     * AlertDialog that has no buttons of its own.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = createContentView();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);
        Dialog dialog = dialogBuilder.create();
        return dialog;
    }

    /**
     * Set only by dismissPermanently; show and the other dismiss calls neither read nor set it.
     */
    private boolean dismissed = false;

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * False before the dialog exists and once it is hidden.
     */
    public boolean isShowing2() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void dismissPermanently() {
        dismissed = true;
        dismissAllowingStateLoss();
    }

    /**
     * Receives the fragment as well as the view, so a handler can dismiss the dialog.
     */
    public interface OnDialogButtonClickListener {
        void onClick2(MessageDialogFragment dialog, View view);
    }
}
