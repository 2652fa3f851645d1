/*
 * Shows an upgrade prompt built from the intent extras that start() packs, and drives the download
 * of the new package. Tapping update first goes through a storage-permission request.
 * checkPermissionsThenDownload then requires the download manager to be enabled and, on API 26 and
 * up, permission to install unknown apps. Only after both does it start DownloadApkService with
 * the link. In force mode the ignore controls are hidden and back is swallowed; otherwise the
 * prompt closes two seconds after the download starts. Returning from the unknown-sources settings
 * screen with request code 10086 resumes the download.
 */
package com.mivinor.pmt.business.settings.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollavex.utils.ClickGuard;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.business.settings.service.DownloadApkService;
import com.mivinor.pmt.widget.MessageDialogFragment;

/**
 * 版本升级弹窗
 */
public class NewVersionTipActivity extends BasePermissionActivity {
    /**
     * Created with the activity on the main thread; only used to delay the closing finish.
     */
    private Handler handler = new Handler();
    private boolean isForce;
    private String downloadLink;
    private TextView versionNameText;
    private TextView messageText;
    private Button ignoreButton;
    private Button updateButton;
    /**
     * Set only by startDownload in non-force mode; once true, every ButtonClickListener tap
     * returns early during the two seconds before the prompt closes.
     */
    private boolean downloading;

    /**
     * Start this activity.
     *
     * @param context       Context.
     * @param versionName   Version name.
     * @param messageText   Content.
     * @param url           Download url.
     * @param forceUpgrade  Force upgrade.
     */
    public static void start(final Context context, final String versionName,
                             final String messageText, final String url,
                             final boolean forceUpgrade) {
        // The extra keys here must match the ones bindData reads back.
        Intent intent = new Intent(context, NewVersionTipActivity.class);
        intent.putExtra("versionName", versionName);
        intent.putExtra("msg", messageText);
        intent.putExtra("isForce", forceUpgrade);
        intent.putExtra("link", url);
        // Needed because callers may pass a non-activity context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code openUnknownSourceSettings uses; only RESULT_OK calls
        // startDownload, and any other result leaves the prompt showing.
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                startDownload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.isForce) {
            return;
        }
        finishWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFinishOnTouchOutside exists from API 11; false stops taps outside the dialog-styled
        // window from closing it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.view_new_version);
        // bindViews must run first, since bindData and bindListeners use the view fields it fills.
        bindViews();
        bindData();
        bindListeners();
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.push_dialog_top_out, R.anim.fade_dialog_bottom_in);
    }

    private void bindViews() {
        this.versionNameText = findViewById(R.id.textview_version_string);
        this.messageText = findViewById(R.id.textview_update_info);
        this.ignoreButton = findViewById(R.id.button_ignore_update);
        this.updateButton = findViewById(R.id.button_update_now);
    }

    private void bindData() {
        Intent intent = getIntent();
        // Concatenating with an empty string shows a missing extra as the text null instead of
        // throwing.
        this.versionNameText.setText("" + intent.getStringExtra("versionName"));
        String message = intent.getStringExtra("msg");
        this.isForce = intent.getBooleanExtra("isForce", false);
        this.downloadLink = intent.getStringExtra("link");
        this.messageText.setMovementMethod(new ScrollingMovementMethod());


        // The msg extra must be non-null here, since trimNewlines calls startsWith on it.
        message = trimNewlines(message);

        this.messageText.setText(message);
        // Besides hiding the two buttons, force mode leaves the close image button without a
        // listener.
        if (this.isForce) {
            this.ignoreButton.setVisibility(View.GONE);
            findViewById(R.id.button_do_nothing).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imagebutton_close_tip).setOnClickListener(new ButtonClickListener());
        }
        // An empty listener makes the dialog box clickable, so taps inside it are consumed there
        // rather than passed on to its parent views.
        findViewById(R.id.box_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
    }

    private void bindListeners() {
        this.ignoreButton.setOnClickListener(new ButtonClickListener());
        this.updateButton.setOnClickListener(new ButtonClickListener());
    }

    private void startDownload() {
        Intent service = new Intent(getApplicationContext(), DownloadApkService.class);
        service.putExtra("url", this.downloadLink);
        startService(service);
        showMessage("正在下载升级包，请稍候...");
        // In force mode the prompt stays open and downloading stays false, so update can be tapped
        // again; otherwise taps are blocked and the prompt closes after 2000 ms.
        if (!this.isForce) {
            this.downloading = true;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewVersionTipActivity.this.finishWithAnimation();
                }
            }, 2000);
        }
    }

    /**
     * Each gate shows a confirm dialog and returns when it fails. Only the unknown-sources
     * settings screen resumes the download on return, through onActivityResult; after enabling the
     * download manager the user must tap update again.
     */
    private void checkPermissionsThenDownload() {
        if (!ClickGuard.isDownloadManagerEnabled(this)) {
            BaseActivity.buildConfirmDlg("", "下载升级包需要打开下载管理权限，请去设置中开启权限", "取消", new MessageDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onClick2(MessageDialogFragment fragment, View v) {
                    fragment.dismissPermanently();
                }
            }, "去设置", new MessageDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onClick2(MessageDialogFragment fragment, View v) {
                    fragment.dismissPermanently();
                    ClickGuard.openDownloadManagerSettings(NewVersionTipActivity.this);
                }
            }).replaceAndShow(getSupportFragmentManager());
            return;
        }

        // canRequestPackageInstalls only exists from API 26, so older releases skip this gate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {

            BaseActivity.buildConfirmDlg("", "安装应用需要打开未知来源权限，请去设置中开启权限", "取消", new MessageDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onClick2(MessageDialogFragment fragment, View v) {
                    fragment.dismissPermanently();
                }
            }, "去设置", new MessageDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onClick2(MessageDialogFragment fragment, View v) {
                    fragment.dismissPermanently();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        openUnknownSourceSettings();
                    }
                }
            }).replaceAndShow(getSupportFragmentManager());

            return;
        }

        startDownload();
    }

    private void openUnknownSourceSettings() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    /**
     * Strips whole runs of leading and trailing \n or \r\n breaks, leaving interior breaks and any
     * lone \r in place. For example "\n\r\nabc\n" loses "\n" then "\r\n" from the front and "\n"
     * from the end, giving "abc". The outer loop runs exactly once because of the final break.
     */
    private String trimNewlines(String text) {
        while (true) {
            // Trim begin.
            while (true) {
                if (text.startsWith("\r\n") || text.startsWith("\n")) {
                    if (text.startsWith("\r\n")) {
                        text = text.substring(2);
                    } else {
                        text = text.substring(1);
                    }
                } else {
                    break;
                }
            }

            // Trim end.
            while (text.endsWith("\r\n") || text.endsWith("\n")) {
                // \r\n is tested first because it also ends with \n; testing \n alone would strip
                // only the newline and leave a trailing \r that stops the loop.
                if (text.endsWith("\r\n")) {
                    text = text.substring(0, text.length() - 2);
                } else {
                    text = text.substring(0, text.length() - 1);
                }
            }
            break;
        }
        return text;
    }

    /**
     * One listener class serves every button and dispatches on the view id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (downloading) {
                return;
            }
            switch (v.getId()) {
                case R.id.button_ignore_update:
                    AppContext.ignoreUpdate();
                    finishWithAnimation();
                    break;

                case R.id.imagebutton_close_tip:
                    finishWithAnimation();
                    break;

                case R.id.button_update_now:
                    // Request code 7 asks for both storage permissions and hands
                    // checkPermissionsThenDownload over as the continuation for that request.
                    requestPermission(7, new Runnable() {
                        @Override
                        public void run() {
                            checkPermissionsThenDownload();
                        }
                    }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
        }
    }
}
