/*
 * Binds poster items into banner pages, where each page is a full-size Fresco image scaled to fit
 * inside its bounds. While a page loads, the adapter toggles one shared loading view that it finds
 * in the parent view passed at construction. An intermediate image shows the loading view and the
 * final image hides it. Both changes are posted through a Handler, so they run on the looper of
 * the thread that created the adapter rather than on the image pipeline's callback thread.
 */
package com.mivinor.pmt.common.widget.banner;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.youth.banner.adapter.BannerAdapter;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.image.FrescoUtil;

import java.util.List;

public class PosterBannerAdapter extends BannerAdapter<PosterItem, PosterViewHolder> {
    private View parentView;
    /**
     * Created without an explicit Looper, so it binds to the creating thread's looper; the adapter
     * must therefore be built on the main thread.
     */
    private final Handler mainHandler = new Handler();

    public PosterBannerAdapter(List<PosterItem> mDatas, View view) {
        super(mDatas);
        parentView = view;
    }

    @Override
    public void onBindView(PosterViewHolder holder, PosterItem data, int position, int size) {
        // Looked up on each bind, and all pages share the same view, so a load on any page,
        // including an offscreen one, toggles it.
        View loading = parentView.findViewById(R.id.preview_loading);
        FrescoUtil.loadInto(holder.imageView, data.url, new FrescoUtil.ImageLoadListener() {


            // On failure the loading view is left in whatever state the last callback set.
            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onIntermediateImageSet(String id, Object callerContext) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * The holder's root view is the image itself, which PosterViewHolder relies on when it casts
     * itemView.
     */
    @Override
    public PosterViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(imageParams);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        return new PosterViewHolder(image);
    }
}
