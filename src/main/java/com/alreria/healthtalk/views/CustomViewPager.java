/*
 * Extends the support ViewPager with a flag that, when false, stops it from intercepting or
 * handling touch events, so swiping cannot change pages while child views still get their touches.
 */
package com.alreria.healthtalk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的ViewPager
 */
public class CustomViewPager extends ViewPager {
	/**
	 * True by default, so the pager swipes like a plain ViewPager until told otherwise.
	 */
	private boolean scrollble = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否可以滑动 */
	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit skips super when disabled, so the pager does not track the gesture at
		// all.
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}
}
