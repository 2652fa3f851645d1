/*
 * ViewPager that swallows exceptions thrown during touch interception and can freeze page
 * scrolling through setScrollable.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

	boolean scrollable = true;
	
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An exception from the base interception is printed and treated as "don't intercept", so
		// the touch goes on to the children.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * While scrollable is false, scrollTo requests are dropped and the pager keeps its current
	 * scroll position.
	 */
	public void scrollTo(int x, int y) {
		if(scrollable) {
			super.scrollTo(x, y);
		}
	}
	
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
