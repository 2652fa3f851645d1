/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and empties the field when a touch is released over that icon. The icon is the
 * right drawable set in the layout, or a system close icon when none is set. Two callbacks that
 * share the focused flag control whether the icon is visible: a focus listener installed at
 * construction, and a text watcher that reacts only while the field is focused. Outside focus
 * listeners are passed on through a wrapper, so they never replace the internal listener.
 */
package com.sollavex.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 一键清空输入内容
 */
public class ClearEditText extends EditText {
    /**
     * Mirrors the last focus change, so text set while the field is unfocused never shows the
     * icon.
     */
    private boolean focused;
    private Drawable clearIcon;
    private FocusChangeWrapper focusWrapper;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable in left, top, right, bottom order.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its natural size
        // here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        focusWrapper = new FocusChangeWrapper();
        // Calls super directly, because the overridden setter only swaps the wrapper's delegate.
        super.setOnFocusChangeListener(focusWrapper);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (focused) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getCompoundDrawables()[2] != null) {
                    // The hit band spans the right drawable and its padding. Example: width 500,
                    // total right padding 80 and plain right padding 20 give 420 < x < 480. The Y
                    // position is not checked.
                    boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                            && (event.getX() < ((getWidth() - getPaddingRight())));
                    if (touchable) {
                        setText("");
                        //取消向TextView传递事件的任务
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (focusWrapper != null) {
            focusWrapper.delegate = l;
        }
    }

    private class FocusChangeWrapper implements OnFocusChangeListener {
        private OnFocusChangeListener delegate;

        public void onFocusChange(View v, boolean hasFocus) {
            // The flag is updated before the icon, and the outside delegate runs last, after the
            // icon state is settled.
            focused = hasFocus;
            if (hasFocus)
                setClearIconVisible(getText().length() > 0);
            else
                setClearIconVisible(false);
            if (delegate != null)
                delegate.onFocusChange(v, hasFocus);
        }
    }
}
