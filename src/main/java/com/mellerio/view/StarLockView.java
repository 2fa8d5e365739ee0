package com.mellerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellerio.lock.LockMainActivity;

/**
 * The lock screen's slider: a round handle at the left of a track. Dragged to the right end it
 * sends LockMainActivity.MSG_LOCK_SUCESS to the handler given by setMainHandler; let go before,
 * it goes back.
 */
public class StarLockView extends View {
	private Handler mainHandler;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** How far the handle is from its start. */
	private float handleX = 0;
	/** Finger x minus handleX while the handle is held, -1 otherwise. */
	private float grabX = -1;

	public StarLockView(Context context) {
		this(context, null);
	}

	public StarLockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (64 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** The handle's travel: its centre goes from r to the width less r. */
	private float end() {
		return getWidth() - getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		paint.setColor(0x55FFFFFF);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
		paint.setColor(0xAAFFFFFF);
		paint.setTextSize(r);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(">>>", getWidth() / 2f, r - (paint.ascent() + paint.descent()) / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(r + handleX, r, r * 0.8f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = getHeight() / 2f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (Math.abs(event.getX() - r - handleX) > r) {
				return false;
			}
			grabX = event.getX() - handleX;
			break;
		case MotionEvent.ACTION_MOVE:
			handleX = Math.max(0, Math.min(end(), event.getX() - grabX));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (event.getX() - grabX + r / 2 >= end() && mainHandler != null) {
				mainHandler.obtainMessage(LockMainActivity.MSG_LOCK_SUCESS).sendToTarget();
			}
		case MotionEvent.ACTION_CANCEL:
			handleX = 0;
			grabX = -1;
			invalidate();
			break;
		}
		return true;
	}
}
