/*
 * Draws a round-capped stroked arc in a square centred in its bounds. A one-second linear animator
 * that repeats forever drives rotation from 0 to 360 and redraws on each frame, so the running arc
 * turns once per second. start and stop do nothing when the drawable is already in that state.
 */
package com.mivinor.pmt.common.widget.circularprogressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 圆形进度圈。运行时一段 270 度的圆弧不停旋转；停止时按 setProgress 画出一段圆弧（100 为满，
 * 下拉刷新用它跟随下拉距离）。
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private static final float RUNNING_SWEEP = 270f;
    private static final float MAX_PROGRESS_SWEEP = 300f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;
    /**
     * Zero or below draws nothing while stopped.
     */
    private int progress;
    private boolean running;

    public CircularProgressDrawable(int color, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    /**
     * Values above 100 draw the same as 100.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (running) {
            // The -90 offset puts rotation 0 at twelve o'clock, the same start point as the
            // progress arc.
            canvas.drawArc(arcBounds, rotation - 90f, RUNNING_SWEEP, false, paint);
        } else if (progress > 0) {
            // Example: progress 50 sweeps 150 degrees; 100 or more sweeps 300, so the ring never
            // closes.
            float sweep = MAX_PROGRESS_SWEEP * Math.min(progress, 100) / 100f;
            canvas.drawArc(arcBounds, -90f, sweep, false, paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // 圆弧画在描边宽度的一半以内，不被裁掉
        float inset = paint.getStrokeWidth() / 2;
        // Example: bounds 100x60 with stroke 4 give size 60 and an arc square from 22 to 78
        // across, 56 wide.
        float size = Math.min(bounds.width(), bounds.height());
        arcBounds.set(bounds.centerX() - size / 2 + inset, bounds.centerY() - size / 2 + inset,
                bounds.centerX() + size / 2 - inset, bounds.centerY() + size / 2 - inset);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // The animator's updates are what redraw while running; draw never schedules frames
        // itself.
        rotationAnimator.start();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        rotationAnimator.cancel();
        // Redraws so that the progress arc, or nothing, replaces the spinning arc at once.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the anti-aliased stroke leaves most of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
