/*
 * Turns the first two tracked touch points into a pan, a pinch scale and a rotation measured from
 * where the gesture began. The object registers itself as the tracker's listener and passes each
 * start, update and end on to an optional TransformListener. Callers feed MotionEvents through
 * onTouchEvent, then read the transform getters inside the callbacks. The getters compute on
 * demand from the tracker's start and current coordinate arrays. finishGesture moves the start
 * points to the current ones, so later values are measured from that moment.
 */
package com.mivinor.pmt.common.gesture;

import android.view.MotionEvent;

public class GestureTransformer implements MultiTouchTracker.TouchListener {
    /**
     * Null until setListener is called; each relay checks for null, so callbacks are dropped while
     * no listener is set.
     */
    private TransformListener listener = null;
    private final MultiTouchTracker tracker;

    public interface TransformListener {
        void onTransformEnd(GestureTransformer gestureTransformer);

        void onTransformStart(GestureTransformer gestureTransformer);

        void onTransformUpdate(GestureTransformer gestureTransformer);
    }

    public static GestureTransformer createTransformer() {
        return new GestureTransformer(MultiTouchTracker.createTracker());
    }

    public GestureTransformer(MultiTouchTracker tracker) {
        this.tracker = tracker;
        // Replaces any listener already on the tracker; if something else later sets the tracker's
        // listener, this object stops getting gesture callbacks.
        this.tracker.setListener(this);
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGestureStart(MultiTouchTracker tracker) {
        if (this.listener != null) {
            this.listener.onTransformStart(this);
        }
    }

    @Override
    public void onGestureUpdate(MultiTouchTracker tracker) {
        if (this.listener != null) {
            this.listener.onTransformUpdate(this);
        }
    }

    @Override
    public void onGestureEnd(MultiTouchTracker tracker) {
        if (this.listener != null) {
            this.listener.onTransformEnd(this);
        }
    }

    /**
     * Mean of the start positions of the pointers the tracker counts: one pointer gives its own
     * start, two give their midpoint, none gives 0.
     */
    public float getStartCenterX() {
        return average(this.tracker.getStartX(), this.tracker.getPointerCount());
    }

    public float getStartCenterY() {
        return average(this.tracker.getStartY(), this.tracker.getPointerCount());
    }

    /**
     * Shift of the pointers' centre since the start. E.g. two fingers start at x 100 and 200
     * (centre 150) and are now at 130 and 250 (centre 190), giving 40.
     */
    public float getTranslationX() {
        return average(this.tracker.getCurrentX(), this.tracker.getPointerCount()) - average(this.tracker.getStartX(), this.tracker.getPointerCount());
    }

    public float getTranslationY() {
        return average(this.tracker.getCurrentY(), this.tracker.getPointerCount()) - average(this.tracker.getStartY(), this.tracker.getPointerCount());
    }

    /**
     * Ratio of the current to the starting distance between pointers 0 and 1; fewer than two
     * pointers means no scaling. E.g. start (0,0),(30,40) spans 50 and current (0,0),(60,80) spans
     * 100, giving 2.0.
     */
    public float getScale() {
        if (this.tracker.getPointerCount() < 2) {
            return 1.0f;
        }
        float startDeltaX = this.tracker.getStartX()[1] - this.tracker.getStartX()[0];
        float startDeltaY = this.tracker.getStartY()[1] - this.tracker.getStartY()[0];
        float currentDeltaX = this.tracker.getCurrentX()[1] - this.tracker.getCurrentX()[0];
        float currentDeltaY = this.tracker.getCurrentY()[1] - this.tracker.getCurrentY()[0];
        float startDeltaMagnitude = (float) Math.hypot(startDeltaX, startDeltaY);
        return ((float) Math.hypot(currentDeltaX, currentDeltaY)) / startDeltaMagnitude;
    }

    /**
     * Change in angle of the line from pointer 0 to pointer 1, in radians; the difference is not
     * wrapped, so it can leave the range -pi to pi. E.g. start delta (1,0) has angle 0 and current
     * delta (0,1) has angle pi/2, giving about 1.5708.
     */
    public float getRotation() {
        if (this.tracker.getPointerCount() < 2) {
            return 0.0f;
        }
        float startDeltaX = this.tracker.getStartX()[1] - this.tracker.getStartX()[0];
        float startDeltaY = this.tracker.getStartY()[1] - this.tracker.getStartY()[0];
        float currentDeltaX = this.tracker.getCurrentX()[1] - this.tracker.getCurrentX()[0];
        float currentDeltaY = this.tracker.getCurrentY()[1] - this.tracker.getCurrentY()[0];
        float startAngle = (float) Math.atan2(startDeltaY, startDeltaX);
        return ((float) Math.atan2(currentDeltaY, currentDeltaX)) - startAngle;
    }

    /**
     * Averages the first len entries; len is the tracker's pointer count (0 to 2), and 0 returns 0
     * rather than dividing by zero.
     */
    private float average(float[] values, int len) {
        float total = 0.0f;
        for (int i = 0; i < len; i++) {
            total += values[i];
        }
        if (len <= 0) {
            return 0.0f;
        }
        return total / len;
    }

    public void resetTracker() {
        this.tracker.reset();
    }

    /**
     * During a gesture, ends it and starts a new one from the present positions: listeners see an
     * end and then a start, and the transforms restart at identity.
     */
    public void finishGesture() {
        this.tracker.commitGesture();
    }

    /**
     * The tracker reports every event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return this.tracker.onTouchEvent(event);
    }
}
