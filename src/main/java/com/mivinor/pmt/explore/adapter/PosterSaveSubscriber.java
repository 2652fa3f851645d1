/*
 * Finishes a material share on the main thread. It copies the material's content text to the
 * clipboard, then saves the merged images through the hosting activity. The success screen opens
 * after a save, or directly when there are no images but the copy worked. The context is cast to
 * `BaseActivity` on error and to `BaseSaveImageActivity` when images are present.
 */
package com.mivinor.pmt.explore.adapter;

import android.content.Context;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.base.SaveImgSuccessActivity;

import java.util.ArrayList;

import rx.Subscriber;

class PosterSaveSubscriber extends Subscriber<ArrayList> {

    final Context context;
    final MaterialList.Material material;

    /**
     * The presenter argument is not kept. Only the context and material are stored.
     */
    PosterSaveSubscriber(MaterialSharePresenter presenter, Context context, MaterialList.Material material) {
        this.context = context;
        this.material = material;

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ((BaseActivity) context).showMessage(e.getMessage());
    }

    @Override
    public void onNext(ArrayList arrayList) {

        String text = material.getContent();
        boolean success = StringUtil.copyToClipboard(AppContext.getAppContext(), text);

        boolean imagesEmpty = arrayList == null || arrayList.isEmpty();
        // With images, saving decides what follows through `SaveCallback`. With no images and a
        // failed copy, nothing is shown.
        if (!imagesEmpty) {
            ((BaseSaveImageActivity) context).saveImages(arrayList, new SaveCallback(this));
        } else if (success) {
            SaveImgSuccessActivity.start(context);
        }

    }

    @Override
    public void onCompleted() {

    }
}
