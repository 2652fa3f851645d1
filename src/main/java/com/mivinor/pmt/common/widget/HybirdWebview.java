/*
 * WebView whose vertical scroll ability is set from outside through setIsTop rather than taken
 * from its content. canScrollVertically ignores the direction it is given: it reports true while
 * isTop is 0 and false otherwise. A parent that asks this view, such as a pull-to-refresh
 * container checking direction -1, uses that answer to decide whether to take the gesture.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class HybirdWebview extends WebView {
    /**
     * 0 means scrollable. Any other value makes canScrollVertically return false.
     */
    private int isTop = 0;
    public HybirdWebview(Context context) {
        super(context);
    }

    public HybirdWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybirdWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HybirdWebview(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (isTop == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setIsTop(int isTop){
        this.isTop = isTop;
    }

}
