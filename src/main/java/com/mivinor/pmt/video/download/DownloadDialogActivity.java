/*
 * Shows the progress of one DownloadManager download in a dialog-style activity. start passes the
 * download id as an intent extra. onCreate binds the views and starts a Timer that posts
 * WHAT_REFRESH to a Handler every 300 ms. The Handler runs updateProgress on the main thread,
 * where it queries DownloadHelper and updates the views. This way the timer thread never touches
 * views. The timer is cancelled when the download succeeds and again in onDestroy, and onDestroy
 * also clears queued messages so no refresh runs after teardown.
 */
package com.mivinor.pmt.video.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadDialogActivity extends BaseActivity {
    private static String EXTRA_DOWNLOAD_ID = "downloadId";
    private static int WHAT_REFRESH = 1;
    ProgressBar progressBar;
    ImageView statusIcon;
    TextView statusText;
    long downloadId;
    Timer timer;

    public static void start(Context context, long downloadId) {
        Intent intent = new Intent(context, DownloadDialogActivity.class);
        intent.putExtra(EXTRA_DOWNLOAD_ID, downloadId);
        context.startActivity(intent);
    }


    /**
     * Built during construction, which is on the main thread, so handleMessage and thus
     * updateProgress run there. Messages with any other "what" are left unhandled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH) {
                updateProgress();
                return true;
            }
            return false;
        }
    });

    void updateProgress() {
        DownloadHelper.DownloadStatus downloadStatus = DownloadHelper.queryDownloadStatus(downloadId);
        if (downloadStatus.status == DownloadManager.STATUS_SUCCESSFUL) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_download_success);
            statusText.setText("保存成功");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else if (downloadStatus.status == DownloadManager.STATUS_RUNNING) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            // Worked example: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25
            // percent. A total of zero or below shows 0 and avoids dividing by zero.
            int progress = downloadStatus.totalSize > 0
                    ? (int) (downloadStatus.downloadBytes * 100L / downloadStatus.totalSize) : 0;
            progressBar.setProgress(progress);
            statusText.setText("保存中...");
        } else if (downloadStatus.status == DownloadManager.STATUS_FAILED) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_download_error);
            statusText.setText("保存失败");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_dialog);
        progressBar = findViewById(R.id.progress_bar);
        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Touches outside the window do not close it; only the close button or back navigation
        // does.
        setFinishOnTouchOutside(false);
        // A launch without the extra leaves the id at -1.
        downloadId = this.getIntent().getLongExtra(EXTRA_DOWNLOAD_ID, -1);
        timer = new Timer();
        //定时刷新界面
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(WHAT_REFRESH);
            }
        }, 0, 300);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued callback and message, so a refresh already posted by
        // the timer cannot reach views that are gone.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
