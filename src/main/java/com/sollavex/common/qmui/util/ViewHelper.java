package com.sollavex.common.qmui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewHelper {
    private ViewHelper() {
    }

    /**
     * Sets the background but keeps the view's padding, which a drawable with padding would
     * otherwise replace.
     */
    public static void applyBackground(View view, Drawable background) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setBackground(background);
        view.setPadding(left, top, right, bottom);
    }
}
