package com.mivinor.pmt.publish.presenter;

import e.f.a.c.f_2;

/**
 * Reports the presenter's isCancelled flag, which cancelUpload sets to true.
 */
class UploadCancelChecker implements f_2 {

    final ImageUploadTask task;

    UploadCancelChecker(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        return task.presenter.isCancelled;
    }

}
