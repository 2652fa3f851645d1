// Stand-in for the WheelPicker library (not served): a small wheel view that draws its items, scrolls by dragging and reports the item that stops in the middle.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class WheelPicker extends View {

    // 滚动状态
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        /** offset: pixels dragged away from the selected item. */
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private List<?> data = Collections.emptyList();
    // Kept as asked, so a position set before the data still applies once the data arrives.
    private int selectedPosition;
    private float lastY;
    private int scrollOffset;
    private OnWheelChangeListener listener;

    public WheelPicker(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * density);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : data;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        scrollOffset = 0;
        invalidate();
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (listener != null) listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += (int) (lastY - event.getY());
                lastY = event.getY();
                if (listener != null) listener.onWheelScrolled(scrollOffset);
                invalidate();
                return true;
            // Unlike the WheelPicker library, which flings after release and reports a scrolling
            // state before idle, this stub has no fling: lifting the finger snaps straight to the
            // nearest item and the state goes from dragging to idle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The item nearest the middle becomes the selection.
                int old = clamp(selectedPosition);
                int target = clamp(old + Math.round((float) scrollOffset / itemHeight));
                scrollOffset = 0;
                selectedPosition = target;
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    if (target != old && !data.isEmpty()) listener.onWheelSelected(target);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        int selected = clamp(selectedPosition);
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        int visible = getHeight() / itemHeight / 2 + 1;
        for (int i = -visible; i <= visible; i++) {
            int position = selected + i;
            if (position < 0 || position >= data.size()) continue;
            float y = centerY + i * itemHeight - scrollOffset;
            // Items fade out towards the edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (visible * itemHeight));
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, y, paint);
        }
    }
}
