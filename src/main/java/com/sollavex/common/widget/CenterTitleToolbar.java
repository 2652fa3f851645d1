/*
 * Replaces the stock Toolbar title with its own single-line, end-ellipsized TextView, added as a
 * child centred on both axes. setTitle keeps the text in a field, creates the TextView on the
 * first non-empty title, attaches it when it is not already a child, and removes it when the title
 * becomes empty. Text appearance and colour given before the view exists are held in fields and
 * applied when it is created. Titles that arrive before the constructor body finishes, such as
 * during the superclass constructor, are only stored and are applied at the end of the
 * constructor.
 */
package com.sollavex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar，使得 title 居中
 */
public class CenterTitleToolbar extends Toolbar {
    /**
     * Stays false until the constructor body has run; while it is false, setTitle only stores the
     * text.
     */
    private boolean initialized = false;

    private TextView titleView;
    /**
     * Has no field initializer, so a value stored while the superclass constructor runs is not
     * reset afterwards and can be applied when construction ends.
     */
    private CharSequence title;
    /**
     * Value 0 means no style; it is applied when the title view is created and to any existing
     * view when it changes.
     */
    private int titleTextAppearance;
    /**
     * Value 0 counts as unset when a new title view is created.
     */
    private int titleTextColor;

    public CenterTitleToolbar(Context context) {
        this(context, null);
    }

    public CenterTitleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CenterTitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the title appearance from the same Toolbar styleable and default style the
        // superclass is given, so the custom view follows the layout or theme.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0);
        titleTextAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
        a.recycle();
        initialized = true;
        // Applies any title stored before the flag was set, now that the TextView can be built.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * Reuses the child's params when they already suit this toolbar, converts params of another
     * type, and creates defaults when there are none.
     */
    private void addCenteredView(View child) {
        ViewGroup.LayoutParams vlp = child.getLayoutParams();
        ActionBar.LayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }

        // Centring on both axes puts the title in the middle of the bar.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        addView(child, lp);
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        titleTextAppearance = resId;
        if (titleView != null) {
            titleView.setTextAppearance(context, resId);
        }
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (!initialized) {
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            if (titleView == null) {
                final Context context = getContext();
                titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (titleTextAppearance != 0) {
                    titleView.setTextAppearance(context, titleTextAppearance);
                }
                if (titleTextColor != 0) {
                    titleView.setTextColor(titleTextColor);
                }
            }
            if (titleView.getParent() != this) {
                addCenteredView(titleView);
            }
        } else {
            // Removing the view rather than hiding it means the next non-empty title goes through
            // addCenteredView again.
            if (titleView != null && titleView.getParent() == this) {
                removeView(titleView);
            }
        }

        // This also runs for an empty title, so a detached view holds the empty text too.
        if (titleView != null) {
            titleView.setText(title);
        }
        this.title = title;
    }

    @Override
    public void setTitleTextColor(int color) {
        titleTextColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
