package com.sollavex.common.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * 圆角背景. Read from the platform attributes android:radius, android:fillColor,
 * android:strokeColor and android:strokeWidth on the view (or its default style), so no own
 * attributes are needed. Unset: no rounding, no fill, no border.
 */
public final class RoundWidgetHelper {
    // obtainStyledAttributes needs these in ascending id order
    private static final int[] ATTRS = {
            android.R.attr.radius,
            android.R.attr.fillColor,
            android.R.attr.strokeColor,
            android.R.attr.strokeWidth,
    };
    private static final int RADIUS = 0;
    private static final int FILL_COLOR = 1;
    private static final int STROKE_COLOR = 2;
    private static final int STROKE_WIDTH = 3;

    private RoundWidgetHelper() {
    }

    public static Drawable fromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        final float radius = a.getDimension(RADIUS, 0);
        final ColorStateList fillColor = a.getColorStateList(FILL_COLOR);
        final ColorStateList strokeColor = a.getColorStateList(STROKE_COLOR);
        final int strokeWidth = a.getDimensionPixelSize(STROKE_WIDTH, 0);
        a.recycle();

        final GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor != null ? fillColor : ColorStateList.valueOf(Color.TRANSPARENT));
        if (strokeWidth > 0 && strokeColor != null) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
