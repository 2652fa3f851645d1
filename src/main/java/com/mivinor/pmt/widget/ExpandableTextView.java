/*
 * Shows text clipped to a set number of lines once it overflows them, and animates between that
 * clipped height and the full text height. onLayout compares the line count against maxLineCount.
 * When the text starts or stops overflowing, it records both heights and either pins the layout
 * height (posted to run after the pass) or hands it back to wrap content. toggle then animates the
 * layout params height between the two stored heights and reports the new state through
 * OnExpandListener. setMaxLineCount should be called before layout, because with the default of
 * zero any text of one line or more counts as overflowing.
 */
package com.mivinor.pmt.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {

    /**
     * Height of the first maxLineCount lines plus vertical compound padding; toggle animates down
     * to it when expanded is true.
     */
    private int expandedHeight;

    /**
     * Full text height including padding; toggle animates up to it when expanded is false.
     */
    private int collapsedHeight;
    /**
     * True while getLineCount() exceeds maxLineCount, as last seen by onLayout, the only place it
     * changes.
     */
    private boolean overflowing = false;
    /**
     * True while the full text is shown; toggle flips it before its animation starts.
     */
    private boolean expanded;
    private int maxLineCount;
    private OnExpandListener listener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses getLineTop(maxLineCount), the top of the line after the last allowed one. Example: 20
     * px lines, maxLineCount 3 and padding 8 + 8 give 60 + 16 = 76. It needs a non-null layout,
     * and it is reached only when the line count exceeds maxLineCount, which keeps the index in
     * range.
     */
    private int getMaxLineHeight() {
        Layout layout = getLayout();
        int desired = layout.getLineTop(maxLineCount);
        int padding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        return desired + padding;
    }

    /**
     * Flips expanded first, so the end callback reports the state being animated to. Requires
     * layout params, so the view must be attached.
     */
    public void toggle() {
        int start, end;

        if (expanded) {
            start = collapsedHeight;
            end = expandedHeight;
            expanded = false;
        } else {
            start = expandedHeight;
            end = collapsedHeight;
            expanded = true;
        }

        // Each frame writes the animated height into the layout params and requests layout, over
        // 200 ms in total.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener hears the change only once the animation ends; with no listener the
                // state still changes.
                if (listener != null) {
                    listener.onExpandChanged(expanded);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // True when this pass's line count lands on the other side of maxLineCount from the stored
        // flag.
        boolean overflowChanged = overflowing != (getLineCount() > maxLineCount);

        if (!overflowChanged) {
            super.onLayout(changed, l, t, r, b);
            if (overflowing) {
                // Text or max line count may have changed while overflowing: refresh both heights
                // and go back to the max-line height.
                int fullHeight = getLayout().getHeight() + getCompoundPaddingTop()
                        + getCompoundPaddingBottom();
                int maxLineHeight = getMaxLineHeight();
                // Acts only when a height actually changed, so repeated layouts of the same text
                // do not keep posting relayouts.
                if (fullHeight != collapsedHeight || maxLineHeight != expandedHeight) {
                    collapsedHeight = fullHeight;
                    expandedHeight = maxLineHeight;
                    // A content change forces the clipped state, and the listener hears false even
                    // though nothing animates.
                    if (expanded) {
                        expanded = false;
                        if (listener != null) {
                            listener.onExpandChanged(false);
                        }
                    }
                    // Applied after the current layout pass instead of inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams lp = getLayoutParams();
                            lp.height = expandedHeight;
                            requestLayout();
                        }
                    });
                }
            }
            return;
        }
        // Overflow state flipped: pin the height to the max-line height, or go back to wrap content
        overflowing = !overflowing;
        if (listener != null) {
            listener.onOverflowChanged(overflowing);
        }
        if (overflowing) {
            // The view's height at the moment it first overflows is taken as the full height.
            collapsedHeight = getHeight();
            expandedHeight = getMaxLineHeight();
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = expandedHeight;
                    requestLayout();
                }
            });
        } else {
            // The text now fits, so the height goes back to wrap content and no fixed height clips
            // or pads it.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    requestLayout();
                }
            });
        }

    }

    public void setListener(OnExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next layout; this call does not request one.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    /**
     * onOverflowChanged fires from onLayout when overflow flips; onExpandChanged fires when
     * toggle's animation ends, or from onLayout when a content change forces the clipped state.
     */
    public interface OnExpandListener {
        void onExpandChanged(boolean expanded);
        void onOverflowChanged(boolean overflowing);
    }
}
