package com.mivinor.pmt.publish.presenter;

import com.qiniu.android.storage.UpCancellationSignal;

/**
 * Reports the presenter's isCancelled flag, which cancelUpload sets to true, or a later publish
 * attempt than the task's.
 */
class UploadCancelChecker implements UpCancellationSignal {

    final ImageUploadTask task;

    UploadCancelChecker(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        return task.presenter.isCancelled || task.attempt != task.presenter.attempt;
    }

}
