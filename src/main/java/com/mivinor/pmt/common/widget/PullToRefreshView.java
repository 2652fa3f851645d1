/*
 * Container that lets the user pull its content child down to trigger a refresh, with a circular
 * spinner laid out above the content. onInterceptTouchEvent claims a downward drag past the touch
 * slop, but only when the child can't scroll up and no refresh is running. onTouchEvent then maps
 * finger travel through a damped curve and moves the content and spinner with moveSpinner. A
 * release past the threshold goes to updateRefreshing, which animates to the refresh position and
 * notifies the listener; a shorter release, or setRefreshing(false), slides back through
 * animateToStart. targetTop carries the current offset so that onLayout keeps the content where
 * the gesture or animation left it.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.mivinor.pmt.common.widget.circularprogressbar.CircularProgressBar;
import com.mivinor.pmt.common.widget.circularprogressbar.CircularProgressDrawable;

public class PullToRefreshView extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The content child, found lazily by ensureTarget.
     */
    private View target;
    /**
     * Pull distance in px (60dp) at which dragPercent reaches 1. It is also the content's resting
     * offset while refreshing.
     */
    private int totalDragDistance;
    /**
     * How far above the content's top edge the spinner is laid out; set to 42dp in the
     * constructor.
     */
    private int progressOffset = 0;

    /**
     * The content's padding, captured in ensureTarget. The animations change only the bottom
     * padding and rebuild it from these values.
     */
    private int origPaddingLeft;
    private int origPaddingRight;
    private int origPaddingTop;
    private int origPaddingBottom;

    /**
     * Current vertical offset of the content from its padded top. It is refreshed after each move
     * so onLayout can reapply it.
     */
    private int targetTop;

    private OnRefreshListener refreshListener;

    private CircularProgressBar progressBar;

    /**
     * Pointer Y at ACTION_DOWN, from which all pull distance is measured.
     */
    private float initialMotionY;
    /**
     * Pull progress, where 1 is a full stretch. It drives the spinner's progress and the length of
     * the return animation.
     */
    private float dragPercent;

    private boolean refreshing;
    private boolean isBeingDragged;

    private int touchSlop;
    /**
     * The pointer followed during a drag; -1 means none.
     */
    private int activePointerId;
    /**
     * Offset and drag percent captured when an animation starts; both animations interpolate away
     * from them.
     */
    private int fromOffset;
    private float startDragPercent;

    /**
     * True only for a refresh started by a user release, so setRefreshing never triggers the
     * listener.
     */
    private boolean notifyListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (target == null) {
            return;
        }

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int circleWidth = progressBar.getMeasuredWidth();
        int circleHeight = progressBar.getMeasuredHeight();
        int childLeft = left + (width - circleWidth) / 2;

        // The content fills the padded area shifted down by targetTop. The 24dp spinner is centred
        // horizontally with its top progressOffset above the content's top, so its bottom ends
        // 18dp above the content.
        target.layout(left, top + targetTop,
                left + width - right,
                top + height - bottom + targetTop);

        progressBar.layout(childLeft, top + targetTop - progressOffset,
                childLeft + circleWidth,
                top + targetTop - progressOffset + circleHeight);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target == null) {
            return;
        }

        // The target fills the padded area exactly. The spinner always gets a fixed square of
        // ConvertUtils.dp2px(24f) on each side.
        int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // Size the circle
        width = ConvertUtils.dp2px(24f);
        height = ConvertUtils.dp2px(24f);

        progressBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Until interception sets isBeingDragged, touches are handled as in a plain ViewGroup.
            if (!isBeingDragged) {
                return super.onTouchEvent(ev);
            }

            final int pointerIndex;

            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_MOVE: {
                    pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }

                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    // Finger travel is halved to give the pull resistance.
                    final float overScrollTop = (y - initialMotionY) * 0.5f;

                    dragPercent = overScrollTop / totalDragDistance;
                    // Pulling back above the start point returns the event unhandled without
                    // moving anything.
                    if (dragPercent < 0) {
                        return false;
                    }

                    // The offset is the stretch, bounded at 1, plus a tension bonus that peaks at
                    // a quarter of totalDragDistance. With totalDragDistance 180px and 400px of
                    // travel: overScrollTop 200, dragPercent 1.11, extraOS 20,
                    // tensionSlingshotPercent 0.111, tensionPercent 0.054, extraMove 4.86, targetY
                    // 184. From 1080px of travel onward, tensionSlingshotPercent is capped at 2
                    // and targetY at 225.
                    float boundedDragPercent = Math.min(1f, Math.abs(dragPercent));
                    float extraOS = Math.abs(overScrollTop) - totalDragDistance;
                    float slingshotDist = totalDragDistance;
                    float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                    float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                    float extraMove = slingshotDist * tensionPercent / 2;

                    int targetY = (int) ((slingshotDist * boundedDragPercent) + extraMove);

                    // moveSpinner takes a delta, so the current targetTop is subtracted to land at
                    // targetY.
                    moveSpinner(targetY - targetTop, true /* requires update */);
                    break;
                }
                // A new finger takes over the drag, but distance is still measured from the first
                // finger's down position.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerIndex = MotionEventCompat.getActionIndex(ev);
                    int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                    activePointerId = pointerId;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // With no active pointer there is nothing to settle.
                    if (activePointerId == -1) {
                        return false;
                    }
                    pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float overScrollTop = (y - initialMotionY) * 0.5f;
                    isBeingDragged = false;
                    // A refresh needs the halved travel to exceed totalDragDistance: more than
                    // 360px of finger movement when totalDragDistance is 180px. A shorter pull
                    // springs back.
                    if (overScrollTop > totalDragDistance) {
                        updateRefreshing(true, true);
                    } else {
                        refreshing = false;
                        animateToStart();
                    }
                    activePointerId = -1;
                    return false;
                }
            }

            // Claiming every other event keeps the rest of the gesture coming to this view.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Never takes touches while disabled, while the content can still scroll up, or during
            // a refresh.
            if (!isEnabled() || canChildScrollUp() || refreshing) {
                return false;
            }

            final int action = MotionEventCompat.getActionMasked(ev);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // A zero-delta move re-syncs targetTop and the spinner's progress with the
                    // current layout before a new gesture.
                    moveSpinner(0, true /* requires update */);

                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    isBeingDragged = false;
                    final float initialMotionY = getMotionEventY(ev, activePointerId);
                    if (initialMotionY == -1) {
                        return false;
                    }
                    this.initialMotionY = initialMotionY;
                    CircularProgressDrawable circularProgressDrawable = (CircularProgressDrawable) progressBar.getIndeterminateDrawable();
                    // Stops the indeterminate spin so the drawable shows drag progress instead.
                    circularProgressDrawable.stop();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (activePointerId == -1) {
                        return false;
                    }

                    final float y = getMotionEventY(ev, activePointerId);
                    if (y == -1) {
                        return false;
                    }

                    final float yDiff = y - initialMotionY;
                    // Only downward travel past touchSlop starts a drag. Upward or short moves
                    // leave the events to the content.
                    if (yDiff > touchSlop && !isBeingDragged) {
                        isBeingDragged = true;
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                    isBeingDragged = false;
                    activePointerId = -1;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    isBeingDragged = false;
                    activePointerId = -1;
                    break;
            }

            // Once this returns true, the rest of the gesture goes to onTouchEvent.
            return isBeingDragged;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Changes made from code pass notify=false, so the refresh listener isn't called for them.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            updateRefreshing(refreshing, false);
        }
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        totalDragDistance = ConvertUtils.dp2px(60f);
        progressOffset = ConvertUtils.dp2px(42f);
        setRefreshing(false);
        progressBar = new CircularProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner is added here, before any child from a layout file, which is why
        // ensureTarget has to skip it.
        addView(progressBar);
        setWillNotDraw(false);

        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    private boolean canChildScrollUp() {
        // Below API 14 the check is done by hand, from the list position or scrollY. Otherwise the
        // view is asked whether it can scroll up (direction -1).
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    private void ensureTarget() {
        if (target != null) {
            return;
        }
        if (getChildCount() > 0) {
            // The loop doesn't stop at the first match, so with several content children the last
            // one becomes the target.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != progressBar) {
                    target = child;
                    origPaddingBottom = target.getPaddingBottom();
                    origPaddingLeft = target.getPaddingLeft();
                    origPaddingRight = target.getPaddingRight();
                    origPaddingTop = target.getPaddingTop();
                }
            }
        }
    }

    private final Animation toStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToStart(interpolatedTime);
        }
    };

    private void animateToStart() {
        fromOffset = targetTop;
        startDragPercent = dragPercent;

        // The duration scales with the pull: dragPercent 0.5 gives 350ms, and 0 gives 0ms.
        long duration = 0;
        duration = (long) (700f * Math.abs(startDragPercent));

        toStartAnimation.reset();
        toStartAnimation.setDuration(duration);
        toStartAnimation.setInterpolator(interpolator);
        // The listener re-syncs targetTop when the slide ends.
        toStartAnimation.setAnimationListener(animationListener);
        // The animation leaves its Transformation untouched, so it serves only as a per-frame
        // clock. The movement itself comes from moveSpinner.
        progressBar.clearAnimation();
        progressBar.startAnimation(toStartAnimation);
    }

    private final Animation toRefreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Slides the content from fromOffset to totalDragDistance while dragPercent eases
            // towards 1.
            final int targetTop = fromOffset + (int) ((totalDragDistance - fromOffset) * interpolatedTime);
            final int offset = targetTop - target.getTop();
            dragPercent = startDragPercent - (startDragPercent - 1f) * interpolatedTime;
            moveSpinner(offset, false /* requires update */);
        }
    };

    private void animateToRefresh() {
        fromOffset = targetTop;
        startDragPercent = dragPercent;

        toRefreshAnimation.reset();
        toRefreshAnimation.setDuration(700);
        toRefreshAnimation.setInterpolator(interpolator);
        progressBar.clearAnimation();
        progressBar.startAnimation(toRefreshAnimation);

        if (refreshing) {
            if (notifyListener && refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            animateToStart();
        }

        // Read right after the animation starts; moveSpinner updates it on each frame.
        targetTop = target.getTop();
        // Adds bottom padding equal to the refresh offset. moveToStart shrinks it back to the
        // original as the content returns.
        target.setPadding(origPaddingLeft, origPaddingTop, origPaddingRight, origPaddingBottom + totalDragDistance);
    }

    private void moveToStart(float interpolatedTime) {
        // Linear from fromOffset to 0. With fromOffset 180, interpolatedTime 0.5 gives top 90 and
        // a bottom padding of the original plus 90.
        int currTop = fromOffset - (int) (fromOffset * interpolatedTime);
        float currDrag = startDragPercent * (1f - interpolatedTime);
        final int targetTop = currTop;
        int offset = targetTop - target.getTop();
        dragPercent = currDrag;
        target.setPadding(origPaddingLeft, origPaddingTop, origPaddingRight, origPaddingBottom + targetTop);
        moveSpinner(offset, false /* requires update */);
    }

    /**
     * A repeat of the current state is ignored, so a second true neither restarts the animation
     * nor notifies again.
     */
    private void updateRefreshing(boolean refreshing, boolean notify) {
        if (this.refreshing != refreshing) {
            notifyListener = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                ((CircularProgressDrawable) progressBar.getIndeterminateDrawable()).start();
                animateToRefresh();
            } else {
                animateToStart();
            }
        }
    }

    /**
     * When the followed pointer lifts, tracking switches to the other of the first two pointers:
     * index 1 if index 0 lifted, otherwise index 0.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Returns -1 for a missing pointer, which callers take as a reason to stop handling.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * Applies a delta, not an absolute position, to both content and spinner, then stores the new
     * top in targetTop so the next layout pass keeps it.
     */
    private void moveSpinner(int overScrollTop, boolean requiresUpdate) {
        target.offsetTopAndBottom(overScrollTop);
        progressBar.offsetTopAndBottom(overScrollTop);

        requestLayout();

        int progress;

        // dragPercent 0.75 gives progress 75. Values above 1 pass through as more than 100.
        progress = (int) ((dragPercent * 100));

        CircularProgressDrawable progressDrawable = (CircularProgressDrawable) progressBar.getIndeterminateDrawable();
        progressDrawable.setProgress(progress);

        targetTop = target.getTop();
        // An explicit invalidate is needed only below API 11.
        if (requiresUpdate && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            invalidate();
        }
    }

    /**
     * Shared by both animations.
     */
    private final Interpolator interpolator = new DecelerateInterpolator(2.0f);

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            targetTop = target.getTop();
        }
    };
}
