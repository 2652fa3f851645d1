/*
 * Full-screen live broadcast popup: a ViewPager of pages from LivePopupPagerAdapter, laid over a
 * background and a close area. Tapping either the background or the close area hides the close
 * area and reports onClose. showItems builds a fresh adapter, loads the items and bitmaps into it,
 * and shows the close area.
 */
package com.mivinor.pmt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sollavex.net.entity.HomeLivePlayConfigItem;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.R;

import java.util.List;

public final class LivePopupView extends RelativeLayout {
    private RelativeLayout closeArea;
    private View backgroundView;
    private TaskQueue postHelper = new TaskQueue();
    private ViewPager viewPager;
    private PopupCloseListener listener;

    public LivePopupView(Context context) {
        super(context);
        new Handler();
        Boolean.valueOf(false);
        rx.schedulers.Schedulers.io();
        rx.android.schedulers.AndroidSchedulers.mainThread();
        initViews();
    }

    public LivePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler();
        Boolean.valueOf(false);
        rx.schedulers.Schedulers.io();
        rx.android.schedulers.AndroidSchedulers.mainThread();
        initViews();
    }

    public LivePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Handler();
        Boolean.valueOf(false);
        rx.schedulers.Schedulers.io();
        rx.android.schedulers.AndroidSchedulers.mainThread();
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the layout's children become its direct children.
        inflate(getContext(), R.layout.view_home_live_popup, this);
        closeArea = findViewById(R.id.closeArea);
        backgroundView = findViewById(R.id.background_view);
        // Shared by the close area and the background, so both close the popup the same way.
        View.OnClickListener cl = new OnClickListener() {
            public void onClick(View v) {
                closeArea.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onClose();
                }
            }
        };
        closeArea.setOnClickListener(cl);
        backgroundView.setOnClickListener(cl);
        viewPager = findViewById(R.id.viewpager);
        // Gap between pages, in pixels.
        viewPager.setPageMargin(40);
    }

    /**
     * Must come before showItems, because each adapter receives the listener value at the moment
     * it is created.
     */
    public final LivePopupView setListener(PopupCloseListener listener) {
        this.listener = listener;
        return this;
    }

    public final void showItems(List<HomeLivePlayConfigItem> items, List<Bitmap> bitmaps) {
        // A new adapter on each call, so earlier pages and recycled views are dropped.
        LivePopupPagerAdapter adapter = new LivePopupPagerAdapter(getContext(), listener);
        viewPager.setAdapter(adapter);
        adapter.setBitmaps(bitmaps);
        adapter.setItems(items);
        // Needed because the data is set after setAdapter, and the adapter's setters do not
        // notify.
        adapter.notifyDataSetChanged();

        closeArea.setVisibility(View.VISIBLE);
        // The focus request for the close area is handed to postHelper rather than made at once.
        postHelper.enqueueIdle(new Runnable() {
            public void run() {
                closeArea.requestFocus();
            }
        });
    }
}
