/*
 * ConstraintLayout whose background is a drawable built by RoundWidgetHelper.fromAttributes from
 * the view's attributes and applied through ViewHelper. Every constructor applies it after super,
 * so XML attributes and defStyle are both taken into account.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollavex.common.qmui.util.ViewHelper;
import com.sollavex.common.qmui.widget.roundwidget.RoundWidgetHelper;

public class RoundConstraintLayout extends ConstraintLayout {

    public RoundConstraintLayout(Context context) {
        super(context);
        applyRoundStyle(context, null, 0);
    }

    /**
     * For a view created in code, attrs is null and defStyleAttr is 0, so the helper receives no
     * XML attributes.
     */
    private void applyRoundStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewHelper.applyBackground(this, RoundWidgetHelper.fromAttributes(context, attrs, defStyleAttr));
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoundStyle(context, attrs, 0);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRoundStyle(context, attrs, defStyle);
    }
}
