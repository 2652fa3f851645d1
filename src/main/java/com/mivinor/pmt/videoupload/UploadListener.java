package com.mivinor.pmt.videoupload;

/**
 * Both callbacks run on the main thread.
 */
public interface UploadListener {

    /**
     * Bytes of the request body written so far, out of total.
     */
    void onProgress(long progress, long total);

    /**
     * Called once per upload, with code 0 on success.
     */
    void onComplete(UploadResult result);
}
