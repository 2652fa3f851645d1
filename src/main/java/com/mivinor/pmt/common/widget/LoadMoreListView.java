/*
 * ListView that asks for more data when the user stops scrolling at the end of the list. It
 * listens to its own scroll events: onScroll stores the total item count, and onScrollStateChanged
 * calls OnLoadMoreListener once the list is idle with the last position visible, showing a spinner
 * in the footer. The loading flag blocks repeat requests until the caller calls hideLoading.
 * showFooter shows a line of text that also stops further load requests while it is visible.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinor.pmt.common.widget.circularprogressbar.CircularProgressBar;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    TextView footerText;
    private boolean footerShown;
    View loadingView;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;

    private boolean loading = false;
    private int totalItemCount;

    public LoadMoreListView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // A single FrameLayout footer holds both the spinner and the text. Because the footer
        // counts as an item, totalItemCount includes it.
        FrameLayout footer = new FrameLayout(context);
        addFooterView(footer);
        setOnScrollListener(this);

        // The spinner is a 24dp square centred in the footer and stays hidden until a load starts.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24.0f, context.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        loadingView = new CircularProgressBar(context);
        loadingView.setLayoutParams(lp);
        loadingView.setVisibility(View.GONE);
        footer.addView(loadingView);

        // The text spans the full width at 44dp tall, in grey 12sp, and stays hidden until
        // showFooter(true, ...) is called.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                44f, getContext().getResources().getDisplayMetrics());
        footerText = new TextView(getContext());
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        footerText.setLayoutParams(lp);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextSize(12f);
        footerText.setTextColor(0xff919191);
        footerText.setVisibility(GONE);
        footer.addView(footerText);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached here because onScrollStateChanged isn't given the count.
        this.totalItemCount = totalItemCount;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While the text footer is shown, no more loads are requested.
        if (footerShown) {
            return;
        }
        int lastVisiblePosition = view.getLastVisiblePosition();
        // Fires only when the list is idle and the last position, the footer itself, is visible.
        // For example, 20 rows plus the footer give totalItemCount 21, so lastVisiblePosition must
        // be 20.
        if (!loading &&
                scrollState == SCROLL_STATE_IDLE &&
                lastVisiblePosition == totalItemCount - 1) {
            loading = true;
            loadingView.setVisibility(VISIBLE);
            // The listener may be null. The spinner still shows, and loading stays true until
            // hideLoading is called.
            OnLoadMoreListener l = listener;
            if (l != null) {
                l.onLoadMore();
            }
        }
    }

    /**
     * 设置更多加载回调 listener
     *
     * @param listener 回调listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Must be called after each load ends. Otherwise loading stays true and no further load is
     * requested.
     */
    public void hideLoading() {
        loading = false;
        loadingView.setVisibility(GONE);
    }

    public void showFooter(boolean show, String text) {
        // A repeated call with the same show value is ignored, text included, so new text on a
        // footer that is already shown isn't applied.
        if (footerShown == show) {
            return;
        }

        footerShown = show;
        if (footerShown) {
            footerText.setText(text);
            footerText.setVisibility(VISIBLE);
        } else {
            footerText.setVisibility(GONE);
        }
    }
}
