/*
 * Adds image saving to the permission base. Each call creates a fresh ImageSaver bound to this
 * activity and hands it the URL or URLs and a callback.
 */
package com.mivinor.pmt.base;

import java.util.List;

public class BaseSaveImageActivity extends BasePermissionActivity {

    /**
     * Overload that passes a callback whose methods do nothing, so success, error and cancel are
     * all ignored.
     */
    public void saveImage(String url) {
        saveImage(url, new SaveImageCallback() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onCancel() {

            }
        });
    }



    /**
     * List variant of the same overload; the outcome is likewise ignored.
     */
    public void saveImages(List<String> imgUrls) {
        saveImages(imgUrls, new SaveImageCallback() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onCancel() {

            }
        });
    }


    public void saveImage(String url, SaveImageCallback callback) {
        ImageSaver saver = new ImageSaver(this);
        saver.saveSingleImage(url, callback);
    }

    public void saveImages(List<String> imgUrls, SaveImageCallback callback) {
        ImageSaver saver = new ImageSaver(this);
        saver.saveImages(imgUrls, callback);
    }


}
