/*
 * Touch events feed a GestureDetector for taps and a GestureTransformer for pinch and drag. The
 * transformer's start and update callbacks rebuild the matrix from a snapshot, clamp the scale,
 * then clamp the translation. onDraw applies the matrix around Fresco's own drawing, and
 * canScrollHorizontally lets an enclosing pager turn the page only once the zoomed image is at its
 * edge. Each change redraws and reports the scale to the optional ScaleListener.
 */
package com.mivinor.pmt.common.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivinor.pmt.common.gesture.GestureTransformer;

/**
 * 可缩放的图片：双指缩放和拖动，双击放大或还原（GestureTapListener）。缩放是绘制时套上的一个
 * Matrix；图片按 FIT_CENTER 显示，缩放在 1 到 MAX_SCALE 之间，放大后不会拖出空白边。
 */
public class ZoomableDraweeView extends SimpleDraweeView implements GestureTransformer.TransformListener {

    public interface ScaleListener {
        void onScale(float currentScale);
    }

    static final float MAX_SCALE = 3f;
    static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Identity means unzoomed; all scaling is uniform, so getScale can read the X factor alone.
     */
    private final Matrix transform = new Matrix();
    // 手势开始（或手指数变化）时的矩阵，手势的平移和缩放都相对它计算
    private final Matrix startTransform = new Matrix();
    /**
     * The image rectangle in view coordinates before the transform; mappedBounds receives it
     * after. Both are reused so that no rectangle is allocated per event.
     */
    private final RectF imageBounds = new RectF();
    private final RectF mappedBounds = new RectF();
    private final float[] values = new float[9];
    private final GestureTransformer transformer = GestureTransformer.createTransformer();
    private GestureDetector tapDetector;
    private ScaleListener scaleCallback;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // At scale 1 the whole image fits the view, which is why 1 is the lowest scale allowed.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        transformer.setListener(this);
        setTapListener(new GestureTapListener(this));
    }

    public void setTapListener(GestureTapListener listener) {
        // SimpleOnGestureListener 也是双击监听，GestureDetector 会一并注册
        tapDetector = new GestureDetector(getContext(), listener);
    }

    public void setScaleCallback(ScaleListener scaleCallback) {
        this.scaleCallback = scaleCallback;
    }

    /**
     * A new controller (or none) starts unzoomed. The super constructor may set one from XML
     * before the fields exist.
     */
    @Override
    public void setController(DraweeController draweeController) {
        if (transform != null) {
            transform.reset();
        }
        super.setController(draweeController);
    }

    public float getScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales to the given factor around the point, then keeps the image inside the view.
     */
    public void zoomTo(float scale, float pivotX, float pivotY) {
        // setScale replaces the whole matrix and drops any pan: scale 2 about (100, 200) leaves
        // that point fixed and doubles every distance from it.
        transform.setScale(scale, scale, pivotX, pivotY);
        limitTranslation();
        onTransformChanged();
    }

    public void resetZoom() {
        transform.reset();
        onTransformChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true claims the whole gesture so that the
        // later move and up events arrive here.
        tapDetector.onTouchEvent(event);
        transformer.onTouchEvent(event);
        // 双指时不让外层 ViewPager 抢事件；单指拖动由 canScrollHorizontally 决定能否翻页
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * A zoomed image that still has hidden content on that side keeps a horizontal drag for
     * itself, so the pager only turns the page at the edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        mapImageBounds();
        if (direction < 0) {
            // Half-pixel tolerance for float error: a left edge at -0.3 counts as flush, so the
            // pager may turn the page.
            return mappedBounds.left < -0.5f;
        }
        return mappedBounds.right > getWidth() + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Applied inside save/restore so the transform affects only the image that super draws.
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onTransformStart(GestureTransformer gestureTransformer) {
        startTransform.set(transform);
    }

    @Override
    public void onTransformUpdate(GestureTransformer gestureTransformer) {
        // Rebuilt from the snapshot on each update, so the transformer's scale and translation act
        // as totals since the gesture began rather than adding up.
        transform.set(startTransform);
        float scale = gestureTransformer.getScale();
        transform.postScale(scale, scale, gestureTransformer.getStartCenterX(), gestureTransformer.getStartCenterY());
        transform.postTranslate(gestureTransformer.getTranslationX(), gestureTransformer.getTranslationY());
        // 缩放限制在 1 到 MAX_SCALE，以当前两指中心为支点修正
        float current = getScale();
        // Example: a pinch reaching 4 clamps to 3 by scaling 0.75 about the fingers' current
        // centre, which is the start centre plus the translation.
        float limited = Math.max(1f, Math.min(MAX_SCALE, current));
        if (limited != current) {
            float pivotX = gestureTransformer.getStartCenterX() + gestureTransformer.getTranslationX();
            float pivotY = gestureTransformer.getStartCenterY() + gestureTransformer.getTranslationY();
            transform.postScale(limited / current, limited / current, pivotX, pivotY);
        }
        // Runs after the scale clamp so the bounds it measures are final.
        limitTranslation();
        onTransformChanged();
    }

    @Override
    public void onTransformEnd(GestureTransformer gestureTransformer) {
    }

    private void onTransformChanged() {
        invalidate();
        if (scaleCallback != null) {
            scaleCallback.onScale(getScale());
        }
    }

    /**
     * Before an image is set, the whole view counts as the image.
     */
    private void mapImageBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        if (imageBounds.isEmpty()) {
            imageBounds.set(0, 0, getWidth(), getHeight());
        }
        transform.mapRect(mappedBounds, imageBounds);
    }

    // 比控件小的一边居中，比控件大的一边不留空白
    private void limitTranslation() {
        mapImageBounds();
        float dx = offset(mappedBounds.left, mappedBounds.right, getWidth());
        float dy = offset(mappedBounds.top, mappedBounds.bottom, getHeight());
        transform.postTranslate(dx, dy);
    }

    private static float offset(float start, float end, float limit) {
        // Examples with limit 500: a 300-wide image at start 50 moves by 50 and ends centred at
        // 100. A 600-wide one at start 20 moves by -20. One at start -150 with end 450 moves by
        // 50.
        float size = end - start;
        if (size <= limit) {
            return (limit - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < limit) {
            return limit - end;
        }
        return 0;
    }
}
