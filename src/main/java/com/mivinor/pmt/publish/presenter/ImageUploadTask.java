/*
 * PublishPresenter creates one task per image, sharing the token, the image count and the
 * onAllDone runnable. Each outcome in this class is handed to an ImageUploadCallback, directly or
 * through the Qiniu put, so the presenter's counters advance once per image. The attempt number
 * copied at construction lets isStale and UploadCancelChecker ignore tasks from an earlier
 * publish.
 */
package com.mivinor.pmt.publish.presenter;

import android.graphics.Bitmap;

import com.sollavex.net.entity.publishdynamic.UpLoadImgInfo;
import com.mivinor.pmt.common.image.FrescoUtil;

import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Compresses one fetched bitmap to JPEG and sends it to qiniuUploader under the key the server
 * assigned. A null or recycled bitmap, or a failed load, sends nothing and is counted as a failed
 * upload.
 */
class ImageUploadTask implements FrescoUtil.FetchCallback {

    final PublishPresenter presenter;
    final UpLoadImgInfo info;
    final String token;
    /**
     * Number of images in the batch; ImageUploadCallback compares the shared completedCount with
     * it to decide when to run onAllDone.
     */
    final int count;
    final String imageStaticUrl;
    final Runnable onAllDone;
    /**
     * Copied from the presenter at construction and compared later with the presenter's current
     * attempt.
     */
    final int attempt;

    ImageUploadTask(PublishPresenter owner, UpLoadImgInfo info, String token, int count, String staticUrl, Runnable onAllDone) {
        this.presenter = owner;
        this.info = info;
        this.token = token;
        this.count = count;
        this.imageStaticUrl = staticUrl;
        this.onAllDone = onAllDone;
        this.attempt = owner.attempt;
    }

    /** True once the presenter is inactive or a later publish attempt has started. */
    boolean isStale() {
        return presenter.isInactive() || attempt != presenter.attempt;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {

        if (bitmap != null && !bitmap.isRecycled()) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Tries JPEG qualities from 100 down in steps of 10 and keeps the first result of at
            // most 280 * 1024 = 286720 bytes. At quality 20 it stops whatever the size. For
            // example, 400 KB at 100, 300 KB at 90 and 250 KB at 80 upload the quality-80 bytes.
            int quality = 100;
            while (quality > 10) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                int length = baos.toByteArray().length;
                // 到最低质量时保留压缩结果，避免上传空数据
                if (length <= 280 * 1024 || quality - 10 <= 10) {
                    break;
                }
                baos.reset();
                quality -= 10;
            }

            // The last UploadOptions argument is the cancellation signal that Qiniu polls through
            // UploadCancelChecker.
            presenter.qiniuUploader.put(
                    baos.toByteArray(),
                    info.getImgKey(),
                    token,
                    new ImageUploadCallback(this),
                    new UploadOptions(
                            null,
                            null,
                            false,
                            null,
                            new UploadCancelChecker(this)
                    )
            );
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Counted as a finished but failed upload, so completedCount still reaches count and
            // onAllDone runs.
            new ImageUploadCallback(this).complete(info.getImgKey(), null, null);
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(String url) {
        // A failed fetch takes the same failure path.
        new ImageUploadCallback(this).complete(info.getImgKey(), null, null);
    }

}
