package com.mivinor.pmt.business.mydynamic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的图片格子：正方形格子按行排列，先是 count 个图片格（Callback 创建并绑定），不满 9 个时
 * 接着是添加图片格和（还没有视频时）添加视频格。有视频时它的封面是第一个图片格。
 */
public class SimpleGrid extends ViewGroup {

    public interface Callback {
        View createDefaultView(ViewGroup parent);

        View createCameraView(ViewGroup parent);

        View createVideoView(ViewGroup parent);

        void bindView(ViewHolder holder, int position);
    }

    public static class ViewHolder {
        private final View view;
        private final boolean deletable;

        ViewHolder(View view, boolean deletable) {
            this.view = view;
            this.deletable = deletable;
        }

        public View getView() {
            return view;
        }

        /**
         * True for the video cover cell: deleting it drops the chosen video.
         */
        public boolean isDeletable() {
            return deletable;
        }
    }

    private static final int MAX_COUNT = 9;

    private int maxItemPerRow = 3;
    private int itemMarginHor;
    private int itemMarginVer;
    private int itemSize;
    private int count;
    private boolean hasVideo;
    private Callback callback;
    /**
     * Image cells in order, then the add-photo cell. The add-video cell is left out, so the
     * delete mode of the page does not hide its icon.
     */
    private final List<ViewHolder> mViewHolders = new ArrayList<>();

    public SimpleGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxItemPerRow(int maxItemPerRow) {
        this.maxItemPerRow = maxItemPerRow;
        requestLayout();
    }

    // 间距单位为 dp
    public void setItemMarginHor(float marginDp) {
        itemMarginHor = (int) (marginDp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    public void setItemMarginVer(float marginDp) {
        itemMarginVer = (int) (marginDp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCount(int count) {
        this.count = count;
        rebuild();
    }

    /**
     * Called after a video cover was put in front of the images: the first cell becomes the
     * video cell and the add-video cell goes away.
     */
    public void refresh() {
        hasVideo = true;
        rebuild();
    }

    /**
     * The caller has already removed the item from its data; the cells are rebuilt from it.
     */
    public void removeItem(int index) {
        if (index < 0 || index >= count) {
            return;
        }
        if (hasVideo && index == 0) {
            hasVideo = false;
        }
        count--;
        rebuild();
    }

    public List<ViewHolder> getmViewHolders() {
        return mViewHolders;
    }

    private void rebuild() {
        removeAllViews();
        mViewHolders.clear();
        if (callback == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ViewHolder holder = new ViewHolder(callback.createDefaultView(this), hasVideo && i == 0);
            mViewHolders.add(holder);
            addView(holder.getView());
            callback.bindView(holder, i);
        }
        if (count < MAX_COUNT) {
            ViewHolder camera = new ViewHolder(callback.createCameraView(this), false);
            mViewHolders.add(camera);
            addView(camera.getView());
            if (!hasVideo) {
                addView(callback.createVideoView(this));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = Math.max(1, maxItemPerRow);
        int inner = width - getPaddingLeft() - getPaddingRight();
        itemSize = Math.max(0, (inner - itemMarginHor * (columns - 1)) / columns);
        int itemSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
        int rows = (getChildCount() + columns - 1) / columns;
        int height = getPaddingTop() + getPaddingBottom() + rows * itemSize + Math.max(0, rows - 1) * itemMarginVer;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = Math.max(1, maxItemPerRow);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (itemSize + itemMarginHor);
            int top = getPaddingTop() + (i / columns) * (itemSize + itemMarginVer);
            getChildAt(i).layout(left, top, left + itemSize, top + itemSize);
        }
    }
}
