package com.mivinor.pmt.common.fresco.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap listener of a ZoomableDraweeView. A double tap zooms in around the tap, or back out when
 * already zoomed; a single tap is the view's click. Subclasses add long press or tap handling
 * and call super.
 */
public class GestureTapListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView view;

    public GestureTapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.getScale() > 1f) {
            view.resetZoom();
        } else {
            view.zoomTo(ZoomableDraweeView.DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return view.performClick();
    }
}
