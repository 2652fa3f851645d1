/*
 * Shows a rule text in a non-cancelable dialog. The dialog is built from a confirm layout whose
 * two-button row is hidden in favour of a single acknowledge button. A static flag blocks further
 * `showDialog` calls while one is up, and only that button clears it. Any earlier fragment under
 * the same tag is removed before showing.
 */
package com.mivinor.pmt.explore.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;

public class RuleDialogFragment extends DialogFragment {
    /**
     * Static, so it is shared by every instance. It is set in `showDialog` and reset only by the
     * acknowledge button.
     */
    private static boolean dialogShow;

    /**
     * Argument key under which the rule text travels.
     */
    private static String ruleKey = "rule";
    /**
     * The rule goes into the arguments bundle, which the fragment framework restores when the
     * fragment is recreated.
     */
    public static RuleDialogFragment newInstance(String rule) {
        Bundle args = new Bundle();
        args.putString(ruleKey, rule);
        RuleDialogFragment fragment = new RuleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public void showDialog(BaseActivity context) {
        // A second call while the flag is set returns without showing anything.
        if(dialogShow) {
            return ;
        }
        dialogShow = true;

        FragmentManager manager = context.getSupportFragmentManager();

        // Remove any previous dialog with the same tag before showing
        String tag = "dialog";
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(prev);
            ft.commit();
        }

        // Uses the same tag that was searched above, so the next call finds and removes this one.
        show(manager, "dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);

        TextView tvSubtitle = layout.findViewById(R.id.tv_dlg_subtitle);
        // The subtitle is blanked and the rule text is shown start-aligned in the message view.
        tvSubtitle.setText("");

        TextView tvContent = layout.findViewById(R.id.tv_dlg_msg);
        tvContent.setGravity(Gravity.START);
        tvContent.setText(getArguments().getString(ruleKey));
        // Hides the two-button row and both dividers, leaving only the single sure button.
        layout.findViewById(R.id.ll_dlg_btn).setVisibility(View.GONE);
        layout.findViewById(R.id.v_dlg_divider).setVisibility(View.GONE);
        layout.findViewById(R.id.v_center_divider).setVisibility(View.GONE);
        TextView tvSure = layout.findViewById(R.id.tv_dlg_sure);
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setText(R.string.i_know);
        // Clears the static flag before dismissing, so `showDialog` works again.
        tvSure.setOnClickListener(v -> {
            dialogShow = false;
            dismiss();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(layout);

        // Back and outside touches cannot dismiss it, so the flag is never left set by another
        // exit.
        setCancelable(false);
        return builder.create();
    }


}
