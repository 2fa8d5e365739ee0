// Stand-in for the side-menu library: a small working replacement. It holds the activity's
// content and a menu on the right, hidden (GONE) when closed and shown over the content when
// open; toggle() or a sideways swipe opens and closes it, a tap beside the open menu closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private boolean slidingEnabled = true;
	private float downX, downY;
	private boolean slid;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		menu.setVisibility(View.GONE);
		menu.setClickable(true);
		addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (menu != null) {
			menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return slide(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gets the rest of a gesture this view intercepted or no child took; the down went
		// through onInterceptTouchEvent first.
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			slide(ev);
		}
		return true;
	}

	/** Opens or closes the menu at most once a gesture; true when this gesture did. */
	private boolean slide(MotionEvent ev) {
		if (menu == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			slid = false;
			// A touch beside the open menu closes it and reaches nothing under it.
			if (isMenuShowing() && downX < menu.getLeft()) {
				toggle();
				slid = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!slid && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					// The menu is on the right: a swipe to the left opens it, to the right closes it.
					&& (dx < 0 ? slidingEnabled && !isMenuShowing() : isMenuShowing())) {
				toggle();
				slid = true;
			}
			break;
		}
		return slid;
	}
}
