/*
 * Concrete overlay that turns its gravity, offsets, margins and animation into WindowManager
 * layout params. These produce a wrap-content, translucent, non-focusable, non-touchable window
 * that keeps the screen on. By default the window sits centered at the bottom, 64 dp above the
 * edge. Setters only store values, and they take effect when TransientOverlay builds the params at
 * show time. dismiss hides with reason 2.
 */
package ui.overlay;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class ToastOverlay extends TransientOverlay<ToastOverlay> {
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private float verticalMargin;
    private float horizontalMargin;
    private int offsetX;
    /**
     * 64 density-independent pixels converted with the system display metrics, for example 128 px
     * at density 2.0.
     */
    private int offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, Resources.getSystem().getDisplayMetrics());
    private int animation = android.R.style.Animation_Toast;

    public ToastOverlay(WindowManager windowManager,View view) {
        super(windowManager,view);
    }

    /**
     * Read only by createLayoutParams, so a change applies the next time the view is added to the
     * window.
     */
    public ToastOverlay setAnimation(int anim) {
        animation = anim;
        return this;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = animation;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.setTitle("Toast");
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        params.flags = flags;

        int g = gravity;

        // FILL_HORIZONTAL or FILL_VERTICAL gravity gets weight 1 on that axis, so the window takes
        // the extra space along it.
        if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }
        params.gravity = g;
        params.x = offsetX;
        params.y = offsetY;
        params.verticalMargin = verticalMargin;
        params.horizontalMargin = horizontalMargin;

        return params;
    }

    /**
     * Offsets are stored as given and copied into params.x and params.y, which WindowManager
     * treats as pixels.
     */
    public ToastOverlay setPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        offsetX = xOffset;
        offsetY = yOffset;
        return this;
    }

    public void dismiss() {
        hide();
    }
}
