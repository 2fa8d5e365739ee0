/*
 * Makes a vertical SeekBar from the horizontal one. It swaps the measure specs and the measured
 * size so the track runs along the view's height, and rotates the canvas when drawing. Touches are
 * handled here from the raw y position; the base class's own handling would read the unrotated
 * axis. track turns y into progress and sets it with isDrag raised, so the wrapped listener
 * reports fromUser true.
 */
package com.mellerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A vertical SeekBar, minimum at the bottom: a horizontal one laid out with width and height
 * swapped and drawn turned by -90 degrees. Touches report to the listener with fromUser true.
 */
public class MySeekBar extends SeekBar {
	private OnSeekBarChangeListener listener;
	private boolean isDrag = false;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		// The wrapper forwards every call to listener. isDrag makes progress set by track count as
		// user-made, because setProgress called in code reports fromUser false.
		super.setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(seekBar, progress, fromUser || isDrag);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(seekBar);
			}
		});
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The base class measured with the specs swapped, so its width and height are swapped back
		// here.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The -90 rotation makes the track run upward. The translate by -getHeight() moves the
		// drawing back inside the view, starting from the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/** Places the thumb again after the progress was set in code. */
	public void onSeekBarChanged() {
		// Passing the size through the swapping onSizeChanged makes the base class lay out the
		// thumb again for the current progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			track(event);
			break;
		case MotionEvent.ACTION_MOVE:
			track(event);
			break;
		case MotionEvent.ACTION_UP:
			// No break: UP sets the final progress and then falls through to CANCEL's stop
			// handling.
			track(event);
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			setPressed(false);
			break;
		}
		return true;
	}

	/** Bottom of the track is 0, top is getMax(). */
	private void track(MotionEvent event) {
		// The rotated track's ends are padded by the left and right padding, so the length is
		// taken from the height. With height 300 and padding 10 on each side, the length is 280. A
		// touch at y 150 gives (300 - 150 - 10) / 280 = 0.5, which is progress 50 of 100.
		int length = getHeight() - getPaddingLeft() - getPaddingRight();
		float scale = (getHeight() - event.getY() - getPaddingLeft()) / length;
		isDrag = true;
		setProgress(Math.round(Math.max(0, Math.min(1, scale)) * getMax()));
		isDrag = false;
		onSeekBarChanged();
	}
}
