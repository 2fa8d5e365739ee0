/*
 * Lets a ViewPager swipe only while the static isCanScroll flag is true; the flag is shared by
 * every instance and is read again on each touch.
 */
package com.mellerio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The All-music pager; swiping between pages works only while isCanScroll is true. */
public class MyViewpager extends ViewPager {
	public static boolean isCanScroll = true;

	public MyViewpager(Context context) {
		super(context);
	}

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The && short-circuits, so while the flag is false the pager never sees the event and
		// reports it unhandled.
		return isCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}
}
