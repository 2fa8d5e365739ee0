package com.mellerio.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;

import java.util.List;

/**
 * Two-line lyrics: the current line in the colour of setTextColor and the next one. Even lines
 * sit on the upper row at the left, odd lines on the lower row at the right, so a line keeps its
 * place while it is sung.
 */
public class MyLyricView extends LyricView {

	public MyLyricView(Context context) {
		this(context, null);
	}

	public MyLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The colour resource last picked for the desktop lyrics. */
	@Override
	protected int savedColor(Context context) {
		return SkinManage.windowlrcTextColor[SharePreferenceManage.Load_WindowlrccolorPosition(context)];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<LyricObject> list = lrclist;
		int index = lrcIndex;
		float middle = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
		for (int i = index; i <= index + 1 && i < list.size(); i++) {
			Paint p = i == index ? paintHL : paint;
			if (i % 2 == 0) {
				p.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(list.get(i).lrc, getPaddingLeft(), middle - lineSpace() / 2f, p);
			} else {
				p.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(list.get(i).lrc, getWidth() - getPaddingRight(), middle + lineSpace() / 2f, p);
			}
		}
	}

	/** The two lines do not scroll by finger; touches go on to the parent (the desktop window moves by them). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
