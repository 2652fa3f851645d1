/*
 * Runs once storage permission is granted: it hides the permission tips, then starts the system
 * download of the URL for the listener's activity and fileId.
 */
package com.mivinor.pmt.video.download;

import com.mivinor.pmt.base.ImageSaveAuthTipHelper;

class StartDownloadTask implements Runnable {
    final DownloadListener outer;
    final ImageSaveAuthTipHelper helper;
    final String url;

    StartDownloadTask(DownloadListener outer, ImageSaveAuthTipHelper helper, String url) {
        this.outer = outer;
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void run() {
        helper.hideAuthTips();
        DownloadHelper.enqueueDownload(url, outer.activity, outer.fileId);
    }
}
