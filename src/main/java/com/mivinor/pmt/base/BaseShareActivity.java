/*
 * Adds a share presenter to the image-save base; it is created and registered on first use.
 * Activity results and destroy reach it only after getSharePresenter has been called.
 */
package com.mivinor.pmt.base;

import android.content.Intent;

public class BaseShareActivity extends BaseSaveImageActivity {

    private BaseSharePresenter sharePresenter;

    public final BaseSharePresenter getSharePresenter() {
        // Created lazily and registered once, so repeated calls return the same registered
        // presenter.
        if (sharePresenter == null) {
            sharePresenter = new BaseSharePresenter(this);
            sharePresenter.register();
        }
        return sharePresenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharePresenter != null) {
            sharePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sharePresenter != null) {
            // Reset only if the presenter was ever created.
            sharePresenter.reset();
        }
    }

}
