/*
 * Follows at most the first two pointers of an Android touch stream, keeping for each one its id,
 * its position when the gesture began and its latest position. Down and up events restart
 * tracking: the running gesture ends, the remaining pointers are captured again, and a new gesture
 * begins if any remain. Move events refresh positions and fire an update. The isActive flag keeps
 * start and end callbacks strictly alternating. The coordinate arrays are handed out directly, so
 * readers see live values.
 */
package com.mivinor.pmt.common.gesture;

import android.view.MotionEvent;

public class MultiTouchTracker {
    /**
     * True between onGestureStart and onGestureEnd; beginGesture and endGesture check it, so
     * neither callback fires twice in a row.
     */
    private boolean isActive;
    private final float[] startX = new float[2];
    private final float[] startY = new float[2];
    private final float[] currentX = new float[2];
    private final float[] currentY = new float[2];
    /**
     * Pointer ids, with -1 for an empty slot; ids are kept instead of indices because a pointer's
     * index in a MotionEvent shifts as other pointers lift.
     */
    private final int[] pointerIds = new int[2];
    /**
     * Count of filled slots, 0 to 2; capturePointers fills slots from 0 upward, so the first
     * activePointers entries are the live ones.
     */
    private int activePointers;
    private TouchListener listener = null;

    public interface TouchListener {
        void onGestureStart(MultiTouchTracker multiTouchTracker);

        void onGestureUpdate(MultiTouchTracker multiTouchTracker);

        void onGestureEnd(MultiTouchTracker multiTouchTracker);
    }

    /**
     * Pointers still down after this event: up and pointer-up events (masked actions 1 and 6)
     * still list the lifting pointer, so it is subtracted.
     */
    private static int getActivePointerCount(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        int activePointers = event.getPointerCount();
        if (actionMasked == 1 || actionMasked == 6) {
            activePointers--;
        }
        return activePointers;
    }

    public static MultiTouchTracker createTracker() {
        return new MultiTouchTracker();
    }

    public MultiTouchTracker() {
        reset();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Hook for subclasses to block a gesture from starting; the base class always allows it.
     */
    protected boolean isStartAllowed() {
        return true;
    }

    public void reset() {
        this.isActive = false;
        this.activePointers = 0;
        for (int i = 0; i < 2; i++) {
            this.pointerIds[i] = -1;
        }
    }

    /**
     * Acts only during a gesture: fires end, copies the current positions of both slots into
     * start, then fires start.
     */
    public void commitGesture() {
        if (this.isActive) {
            endGesture();
            for (int i = 0; i < 2; i++) {
                this.startX[i] = this.currentX[i];
                this.startY[i] = this.currentY[i];
            }
            beginGesture();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Down, up, pointer down and pointer up (0, 1, 5, 6) change the set of pointers, so
            // the gesture is rebuilt from the pointers still down. E.g. a second finger landing
            // ends the one-finger gesture and starts a two-finger one, with both start points
            // reset.
            case 0:
            case 1:
            case 5:
            case 6:
                getActivePointerCount(event);
                endGesture();
                capturePointers(event);
                if (this.activePointers > 0 && isStartAllowed()) {
                    beginGesture();
                }
                break;
            // Move (2): refresh the tracked positions, start a gesture if one was blocked earlier
            // or has not begun, then report an update.
            case 2:
                updatePositions(event);
                if (!this.isActive && this.activePointers > 0 && isStartAllowed()) {
                    beginGesture();
                }
                if (this.isActive && this.listener != null) {
                    this.listener.onGestureUpdate(this);
                }
                break;
            // Cancel (3): end any gesture and forget every pointer.
            case 3:
                endGesture();
                reset();
                break;
        }
        return true;
    }

    private void beginGesture() {
        if (!this.isActive) {
            if (this.listener != null) {
                this.listener.onGestureStart(this);
            }
            this.isActive = true;
        }
    }

    private void endGesture() {
        if (this.isActive) {
            this.isActive = false;
            if (this.listener != null) {
                this.listener.onGestureEnd(this);
            }
        }
    }

    /**
     * Looks up each stored id in this event; a slot whose id is -1 or missing from the event keeps
     * its last position.
     */
    private void updatePositions(MotionEvent event) {
        for (int i = 0; i < 2; i++) {
            int pos = event.findPointerIndex(this.pointerIds[i]);
            if (pos != -1) {
                this.currentX[i] = event.getX(pos);
                this.currentY[i] = event.getY(pos);
            }
        }
    }

    // Skips the pointer that is going up; returns -1 when no such pointer exists.
    private int resolvePointerIndex(MotionEvent event, int index) {
        int count = event.getPointerCount();
        int action = event.getActionMasked();
        int changeIndex = event.getActionIndex();
        // E.g. a pointer-up at index 0 with three pointers maps slot 0 to index 1 and slot 1 to
        // index 2, skipping the lifting pointer; with only two pointers, slot 1 maps to 2, which
        // is out of range, so -1 is returned.
        if ((action == 1 || action == 6) && index >= changeIndex) {
            index++;
        }
        if (index >= count) {
            return -1;
        }
        return index;
    }

    /**
     * Sets start equal to current for each captured pointer, so the new gesture begins with no
     * translation, scale or rotation; a slot set to -1 keeps its old coordinates.
     */
    private void capturePointers(MotionEvent event) {
        this.activePointers = 0;
        for (int i = 0; i < 2; i++) {
            int pos = resolvePointerIndex(event, i);
            if (pos == -1) {
                this.pointerIds[i] = -1;
            } else {
                this.pointerIds[i] = event.getPointerId(pos);
                this.currentX[i] = event.getX(pos);
                this.startX[i] = this.currentX[i];
                this.currentY[i] = event.getY(pos);
                this.startY[i] = this.currentY[i];
                this.activePointers++;
            }
        }
    }

    /**
     * Returns the internal array itself, so writes by callers change the tracker's state.
     */
    public float[] getStartX() {
        return this.startX;
    }

    public float[] getStartY() {
        return this.startY;
    }

    public float[] getCurrentX() {
        return this.currentX;
    }

    public float[] getCurrentY() {
        return this.currentY;
    }

    public int getPointerCount() {
        return this.activePointers;
    }
}
