/*
 * Relays the result of saving images for `PosterSaveSubscriber`. Success opens the success screen,
 * an error is shown as a message through the subscriber's context cast to `BaseActivity`, and
 * cancel does nothing.
 */
package com.mivinor.pmt.explore.adapter;

import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.base.SaveImgSuccessActivity;

class SaveCallback implements SaveImageCallback {

    /**
     * Only the subscriber's context is used, for starting screens and showing messages.
     */
    final PosterSaveSubscriber subscriber;

    SaveCallback(PosterSaveSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(String path) {
        SaveImgSuccessActivity.start(subscriber.context);
    }

    @Override
    public void onError(String message) {
        ((BaseActivity) subscriber.context).showMessage(message);
    }
}
