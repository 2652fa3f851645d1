/*
 * Row of radio-button dots that follows the selected page of a ViewPager. setViewPager rebuilds
 * the dots for a page count, checks the current one and registers this view as the pager's
 * page-change listener. onPageSelected then checks the dot whose id matches the page index modulo
 * the count. The dot margin and drawable are read from XML attributes once, at construction.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.sollavex.utils.DisplayUtil;
import com.mivinor.pmt.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends RadioGroup implements ViewPager.OnPageChangeListener {

    /**
     * Both this and dotDrawableRes stay 0 when the view is created in code, because readAttributes
     * reads nothing without attrs.
     */
    private float dotMargin;
    private int dotDrawableRes;
    private ViewPager viewPager;
    private List<RadioButton> dots = new ArrayList<RadioButton>();
    private int pageCount;

    public ViewPagerIndicator(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator, 0, 0);
            try {
                // Reads styleable indexes 1 and 0. The margin defaults to 8px, and the drawable to
                // a fixed fallback resource id.
                dotMargin = a.getDimension(1, 8f);
                dotDrawableRes = a.getResourceId(0, 2131230822);
            } finally {
                a.recycle();
            }
        }
        setOrientation(HORIZONTAL);
    }

    private void createDots(int numPages) {
        dots.clear();
        for (int index = 0; index < numPages; index++) {
            RadioButton dot = new RadioButton(getContext());
            dot.setButtonDrawable(dotDrawableRes);
            dot.setPadding(0, 0, 0, 0);
            // Disabled dots ignore taps, so only the pager changes which dot is checked.
            dot.setEnabled(false);
            // Each dot is a fixed 7dp square, with the margin applied on both sides.
            LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(getContext(), 7f), DisplayUtil.dpToPx(getContext(), 7f));
            params.leftMargin = (int) dotMargin;
            params.rightMargin = (int) dotMargin;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            dot.setLayoutParams(params);
            // Dot ids start at a fixed base so onPageSelected can check them by page index
            dot.setId(85988116 + index);

            dots.add(dot);
        }
    }

    public void setViewPager(ViewPager pager, int currentIndex, int numPages) {
        createDots(numPages);
        this.viewPager = pager;
        pageCount = numPages;
        // A single page hides the indicator and skips listener registration, so this pager never
        // calls onPageSelected.
        if (numPages == 1) {
            setVisibility(GONE);
        } else {
            // Old dot views are removed before the new ones are added.
            this.removeAllViews();
            setVisibility(VISIBLE);
            setWeightSum(numPages);
            for (int index = 0; index < numPages; index++) {
                // Only the dot at currentIndex is checked; an index out of range checks none.
                if (index == currentIndex) {
                    dots.get(index).setChecked(true);
                }
                this.addView(dots.get(index));
            }

            // Removing first keeps the listener from being added twice when setViewPager is called
            // again with the same pager.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageSelected(int page) {
        // The modulo wraps page numbers beyond the count: with 3 pages, page 4 checks the dot for
        // index 1. RadioGroup.check also unchecks the previously checked dot.
        check(page % pageCount + 85988116);
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
