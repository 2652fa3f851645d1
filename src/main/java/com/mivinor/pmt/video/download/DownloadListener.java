/*
 * Receives Tencent VOD downloader callbacks for one fileId and acts only on errors. When the
 * failed media info still carries a URL, it asks for storage write permission. Once that is
 * granted, StartDownloadTask downloads the URL through the system DownloadManager instead.
 */
package com.mivinor.pmt.video.download;

import android.text.TextUtils;

import com.tencent.rtmp.downloader.ITXVodDownloadListener;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.base.ImageSaveAuthTipHelper;

class DownloadListener implements ITXVodDownloadListener {
    final BasePermissionActivity activity;
    final String fileId;

    DownloadListener(BasePermissionActivity activity, String fileId) {
        this.activity = activity;
        this.fileId = fileId;
    }

    @Override
    public void onDownloadStart(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {

    }

    @Override
    public void onDownloadProgress(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {

    }

    @Override
    public void onDownloadStop(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {

    }

    @Override
    public void onDownloadFinish(TXVodDownloadMediaInfo txVodDownloadMediaInfo) {

    }

    @Override
    public void onDownloadError(final TXVodDownloadMediaInfo mediaInfo, int code, String s) {
        String url = mediaInfo.getUrl();
        // Without a URL there is nothing to fall back to, so only a message is shown.
        if (TextUtils.isEmpty(url)) {
            activity.showMessage("获取下载链接失败");
        } else {
            final ImageSaveAuthTipHelper helper = new ImageSaveAuthTipHelper(activity);
            // The same tip helper goes to both outcomes, so grant (StartDownloadTask) and denial
            // (the runnable below) each hide its tips.
            activity.requestPermission(7, new StartDownloadTask(this, helper, url), new Runnable() {
                @Override
                public void run() {
                    helper.hideAuthTips();
                    activity.showMessage("禁止权限将无法下载视频");
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    @Override
    public int hlsKeyVerify(TXVodDownloadMediaInfo txVodDownloadMediaInfo, String s, byte[] bytes) {
        return 0;
    }
}
