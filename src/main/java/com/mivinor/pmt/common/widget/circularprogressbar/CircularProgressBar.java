package com.mivinor.pmt.common.widget.circularprogressbar;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * ProgressBar whose indeterminate drawable is a CircularProgressDrawable, so callers can cast
 * getIndeterminateDrawable() to it. ProgressBar starts and stops the drawable with visibility.
 */
public class CircularProgressBar extends ProgressBar {

    private static final int DEFAULT_COLOR = 0xff33b5e5;
    private static final float DEFAULT_STROKE_WIDTH_DP = 3f;

    public CircularProgressBar(Context context) {
        super(context);
        float strokeWidth = DEFAULT_STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        setIndeterminateDrawable(new CircularProgressDrawable(DEFAULT_COLOR, strokeWidth));
    }
}
