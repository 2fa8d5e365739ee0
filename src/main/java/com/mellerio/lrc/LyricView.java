package com.mellerio.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrolling lyrics: every line of a .lrc file, the current one in the colour of setTextColor.
 * Line i is centred at offsetY + i * lineSpace(); the callers move offsetY by SpeedLrc() every
 * 100 ms, which brings the current line to the middle, and may drag it by finger meanwhile.
 */
public class LyricView extends View {
	/** Shown when the path given to read is no readable lyric file. */
	public static final String NO_LRC = "No lyrics";
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	/** True while a finger drags the lyrics; the callers stop scrolling them meanwhile. */
	public static boolean isTouch = false;
	/** The offset that puts the first line in the middle of the view. */
	public float SIZE_TEXT_DISPLAY = 0;
	/** Gap between two lines, in pixels. */
	public int INTERVAL = 20;

	protected List<LyricObject> lrclist = new ArrayList<LyricObject>();
	protected int lrcIndex = 0;
	protected int SIZEWORD = 30;
	protected float offsetY = 0;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint paintHL = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchY;

	public LyricView(Context context) {
		this(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xAAFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setShadowLayer(2, 1, 1, Color.BLACK);
		setSIZEWORD(SIZEWORD);
		setTextColor(savedColor(context));
		read(null);
	}

	/** The colour resource last picked in the lyric colour popup. */
	protected int savedColor(Context context) {
		return SkinManage.lrcTextColor[SharePreferenceManage.Load_LrccolorPosition(context)];
	}

	/** Loads a .lrc file; anything else gives the one line NO_LRC. */
	public void read(String path) {
		List<LyricObject> list = new ArrayList<LyricObject>();
		if (path != null && new File(path).isFile()) {
			try {
				parse(decode(readBytes(new File(path))), list);
			} catch (IOException e) {
				list.clear();
			}
		}
		if (list.isEmpty()) {
			LyricObject placeholder = new LyricObject();
			placeholder.lrc = NO_LRC;
			placeholder.endtime = placeholder.timeline = Integer.MAX_VALUE;
			list.add(placeholder);
		}
		lrclist = list;
		lrcIndex = 0;
	}

	private static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** UTF-8, or GBK (common for Chinese lyric files) when the bytes are not valid UTF-8. */
	private static String decode(byte[] data) {
		try {
			return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("GBK"));
		}
	}

	/** One LyricObject per [mm:ss.xx] tag at a line's start, sorted by time; a line ends where the next begins. */
	static void parse(String text, List<LyricObject> list) {
		for (String line : text.replace("\uFEFF", "").split("\r\n|\r|\n")) {
			Matcher m = TIME.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			int end = 0;
			while (m.find() && m.start() == end) {
				String fraction = m.group(3) == null ? "" : m.group(3);
				times.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000
						+ Integer.parseInt((fraction + "000").substring(0, 3)));
				end = m.end();
			}
			for (int time : times) {
				LyricObject lyric = new LyricObject();
				lyric.begintime = time;
				lyric.lrc = line.substring(end).trim();
				list.add(lyric);
			}
		}
		Collections.sort(list, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject a, LyricObject b) {
				return a.begintime < b.begintime ? -1 : (a.begintime == b.begintime ? 0 : 1);
			}
		});
		for (int i = 0; i < list.size(); i++) {
			LyricObject lyric = list.get(i);
			lyric.endtime = i + 1 < list.size() ? list.get(i + 1).begintime : Integer.MAX_VALUE;
			lyric.timeline = lyric.endtime - lyric.begintime;
		}
	}

	/** Makes the line sung at time (ms) the current one and returns its index. */
	public int SelectIndex(int time) {
		List<LyricObject> list = lrclist;
		int index = 0;
		for (int i = 0; i < list.size() && list.get(i).begintime <= time; i++) {
			index = i;
		}
		lrcIndex = index;
		return index;
	}

	/** The step to take off offsetY so the current line comes to the middle. */
	public float SpeedLrc() {
		float distance = offsetY - (SIZE_TEXT_DISPLAY - lrcIndex * lineSpace());
		return Math.abs(distance) < 2 ? distance : distance / 3;
	}

	/** From one line's centre to the next, as the callers compute it after a seek. */
	protected int lineSpace() {
		return SIZEWORD + INTERVAL - 1;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
		postInvalidate();
	}

	public int getSIZEWORD() {
		return SIZEWORD;
	}

	public void setSIZEWORD(int size) {
		SIZEWORD = size;
		paint.setTextSize(size);
		paintHL.setTextSize(size);
		invalidate();
	}

	/** Colour of the current line, a colour resource id. */
	public void setTextColor(int res) {
		paintHL.setColor(getResources().getColor(res));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		offsetY += h / 2f - SIZE_TEXT_DISPLAY;
		SIZE_TEXT_DISPLAY = h / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<LyricObject> list = lrclist;
		int space = lineSpace();
		float y = offsetY - (paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < list.size(); i++, y += space) {
			if (y > -space && y < getHeight() + space) {
				canvas.drawText(list.get(i).lrc, getWidth() / 2f, y, i == lrcIndex ? paintHL : paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			setOffsetY(offsetY + event.getY() - touchY);
			touchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			break;
		}
		return true;
	}
}
