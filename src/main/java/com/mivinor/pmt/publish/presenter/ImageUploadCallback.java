package com.mivinor.pmt.publish.presenter;

import com.qiniu.android.http.ResponseInfo;

import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Completion for one image. Every finished upload is counted, success or not, so onAllDone runs
 * once all count callbacks arrive.
 */
class ImageUploadCallback implements UpCompletionHandler {

    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {

        // After detach, cancel or a later publish, nothing is counted, so onAllDone never runs for
        // this batch.
        if (task.isStale()) {
            return;
        }

        task.presenter.completedCount++;

        String str = "正在上传图片(" + task.presenter.completedCount + "/" + task.count + ")...";

        task.presenter.view.setUpLoadingProcess(str);

        // Success needs info.isOK() to be true and a key in res. The stored path is imageStaticUrl
        // followed by that key.
        if (info != null && info.isOK()) {
            if (res != null) {
                try {
                    String initKey = res.getString("key");
                    task.info.setUpLoadFinish(true);
                    task.info.setQiniuImgPath(task.imageStaticUrl + initKey);

                    task.presenter.successCount++;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (task.presenter.completedCount == task.count)
            task.onAllDone.run();
    }

}
