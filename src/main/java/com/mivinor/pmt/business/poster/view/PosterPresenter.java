/*
 * Shared base for poster screens: it finds the full-screen PosterViewPager in the activity, opens
 * it on an image list at a given index, hides it on request and clears its holders. pager stays
 * null until bindViews runs, so every other method that touches the pager needs that call first.
 */
package com.mivinor.pmt.business.poster.view;

import android.graphics.Outline;
import android.os.Handler;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.sollavex.utils.ResourceUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.business.poster.widget.PosterViewPager;

import java.util.List;

abstract class PosterPresenter {

    protected final BaseActivity activity;
    /**
     * Created with the constructing thread's looper; subclasses post delayed work on it.
     */
    protected final Handler handler = new Handler();
    protected PosterViewPager pager;

    protected PosterPresenter(BaseActivity context) {
        this.activity = context;
    }

    /**
     * Returns true whenever the pager was visible, even when its hide call keeps it open.
     */
    public boolean dismissPager() {
        if (pager.isShowing()) {
            pager.hide();
            return true;
        }
        return false;
    }

    public void bindViews() {
        pager = activity.findViewById(R.id.modalWidget);
    }

    public void clearPager() {
        pager.clearHolders();
    }

    protected final void showPager(List<String> urls, int index) {
        if (pager.isShowing()) {
            return;
        }
        // 不传视频, 只显示图片
        pager.show(urls, index, true, null);
    }

    public static void roundCorners(final View target) {
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int corner = ResourceUtil.getDimensionPixelSize(target.getContext(), "poster_img_round_radius", 0);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        target.setClipToOutline(true);
    }
}
