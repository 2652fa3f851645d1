package com.sollavex.common.qmui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Soft keyboard visibility, guessed from how much of the window the keyboard covers.
 */
public final class KeyboardHelper {
    // A covered height above this counts as an open keyboard; status and navigation bars stay below it.
    private static final int KEYBOARD_THRESHOLD_DP = 100;

    public interface OnVisibilityChangedListener {
        /**
         * Called when the keyboard opens or closes. heightDiff is the height of the window the
         * keyboard and system bars cover, in px.
         *
         * @return true to stop listening
         */
        boolean onVisibilityChanged(boolean visible, int heightDiff);
    }

    private KeyboardHelper() {
    }

    /**
     * Listens on the activity's content view, so its content must be set first. The listener is
     * told only of changes, not of the starting state (closed).
     */
    public static void setVisibilityEventListener(Activity activity, final OnVisibilityChangedListener listener) {
        final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        final int threshold = Math.round(KEYBOARD_THRESHOLD_DP * activity.getResources().getDisplayMetrics().density);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                final int heightDiff = root.getRootView().getHeight() - visibleFrame.height();
                final boolean visible = heightDiff > threshold;
                if (visible == wasVisible) {
                    return;
                }
                wasVisible = visible;
                if (listener.onVisibilityChanged(visible, heightDiff)) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
