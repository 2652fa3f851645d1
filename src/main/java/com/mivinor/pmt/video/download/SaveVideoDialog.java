/*
 * A bottom-anchored dialog that offers to save a video. showSaveDialog stores the file id in the
 * fragment arguments, removes any fragment already tagged "SaveVideoDialog", and shows the new
 * dialog under that tag. onCreateDialog inflates the layout and wires the save button to
 * DownloadHelper.downloadVideo with that id and the hosting activity. Both the save and cancel
 * buttons dismiss the dialog. The window is made transparent, full width and aligned to the
 * bottom.
 */
package com.mivinor.pmt.video.download;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BasePermissionActivity;

public class SaveVideoDialog extends DialogFragment {
    private static String ARG_FILE_ID = "fileId";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_save_video, null);
        Bundle bundle = this.getArguments();
        // Reads the id that showSaveDialog put in the arguments; the dialog relies on being
        // created through that method.
        final String fileId = bundle.getString(ARG_FILE_ID);
        view.findViewById(R.id.save_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存视频
                DownloadHelper.downloadVideo(fileId, (BasePermissionActivity) v.getContext());
                SaveVideoDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveVideoDialog.this.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.dialog_bottom_style);
        builder.setView(view);
        // Set on the fragment so that back presses and outside touches do not close the dialog;
        // only the two buttons do.
        this.setCancelable(false);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // A transparent window background lets the inflated layout's own background show through.
        window.setBackgroundDrawableResource(com.tencent.liteav.demo.play.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the dialog to the bottom edge at full screen width and content height, like a
        // bottom sheet.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    public static void showSaveDialog(BasePermissionActivity activity, String fileId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_FILE_ID, fileId);
        SaveVideoDialog dialog = new SaveVideoDialog();
        dialog.setArguments(bundle);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Removing a dialog already shown under the same tag keeps at most one save dialog visible
        // at a time.
        Fragment fragment = manager.findFragmentByTag("SaveVideoDialog");
        if (fragment != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        dialog.show(manager, "SaveVideoDialog");
    }
}
