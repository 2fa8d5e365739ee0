/*
 * Vertical letter index that sits beside a ListView and draws its letters evenly spaced from top
 * to bottom, starting with just '#' until setLetters supplies the list. Touching or dragging maps
 * the finger's height to a letter, shows that letter in a floating overlay TextView added to the
 * WindowManager, and scrolls the list through the adapter's getPositionForSection. Going the other
 * way, setListView installs a scroll listener that looks up the first visible song's pinyin
 * initial and highlights the matching letter. currentItem is the state both paths share, and
 * onDraw reads it to pick the highlight colour.
 */
package com.mellerio.pinyinindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerio.adapter.FragmentMusicListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View implements View.OnTouchListener{
	private Context context;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private int currentItem = 0;
	private float x;
	private float x2;
	private float y;
	private float y2;
	private int unSelectColor = 0xFF858C94;
	private int selectColor = this.getResources().getColor(R.drawable.abc_item_background_holo_light);
	private List<Character> letters;
	Handler handler=new Handler(){};
 
	public SideBar(Context context) {
		this(context, null);
	}
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	private void init(){
		letters = toList(new char[]{'#'});
		mDialogText = (TextView) LayoutInflater.from(context).inflate(darezhikomusic.mp3.mp3musicplayer.R.layout.sidebar_dialog, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is neither touchable nor focusable, so touches on the area it covers still
		// reach the views below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		setOnTouchListener(this);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the overlay that init added to the window, so it does not outlive this view.
		mWindowManager.removeViewImmediate(mDialogText);
	}
	public void setLetters(List<Character> letters) {
		this.letters = letters;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(26);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		// Each letter gets an equal slot, and its baseline sits at the bottom of that slot; with
		// height 400 and four letters the baselines fall at 100, 200, 300 and 400.
		float height = getMeasuredHeight() / (letters.size());
		// With a single letter the slot is half the height, so that letter is drawn at the
		// vertical middle and not at the bottom edge.
		if (letters.size() == 1)
			height = getMeasuredHeight() / 2;
		for (int i = 0; i < letters.size(); i++) {
			if (currentItem == i)
				paint.setColor(selectColor);
			else
				paint.setColor(unSelectColor);
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter, (i+1)*height, paint);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event){
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();	
			// ACTION_DOWN has no break, so a press records its start point and then selects a
			// letter exactly as a move does.
			case MotionEvent.ACTION_MOVE:
				int y = (int)event.getY();
				// Integer division maps y to a slot; with height 400 and four letters, y = 250
				// gives 250 / 100 = 2. The clamp below keeps drags above or below the view on the
				// first or last letter.
				currentItem = y / (getMeasuredHeight()	/ letters.size());
				if (currentItem >= letters.size())
					currentItem = letters.size() - 1;
				else if (currentItem < 0)
					currentItem = 0;
				mDialogText.setText(String.valueOf(letters.get(currentItem)));
				mDialogText.setVisibility(View.VISIBLE);
				setBackgroundColor(Color.rgb(187, 187, 187));
				if (listView != null) {
					FragmentMusicListAdapter adapter = (FragmentMusicListAdapter) listView.getAdapter();
					int pos = adapter.getPositionForSection(letters.get(currentItem));
					// -1 from the adapter means no item starts with this letter, so the list is
					// left where it is.
					if (pos != -1)
						listView.setSelection(pos);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				handler.postDelayed(new Runnable() {		
					@Override
					public void run() {
						mDialogText.setVisibility(View.INVISIBLE);
					}
				}, 2000);
				x2 = event.getX();
				y2 = event.getY();	
				if(x-x2 > 100 || x2-x > 100){
					mDialogText.setVisibility(View.INVISIBLE);
				}
				mDialogText.setVisibility(View.INVISIBLE);
				setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				mDialogText.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	private ListView listView;
	public void setListView(ListView listView) {
		this.listView = listView;
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			// Fired on every scroll; any failure, such as an adapter of another type or a position
			// past the end of the music list, is caught and printed.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalEntry) {
				try {
					FragmentMusicListAdapter adapter = (FragmentMusicListAdapter) view.getAdapter();	
					String name = adapter.getMusiclist().get(firstVisibleItem).getName();
					String pinyin = PingYinUtil.getFirstPingYin(name).toUpperCase();
					if (TextUtils.isEmpty(pinyin))
						currentItem = 0;
					else
						currentItem = letters.indexOf(pinyin.charAt(0));
					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Returns null rather than an empty list when the array is null or empty.
	 */
	private List<Character> toList(char[] charArray) {
		List<Character> result = null;
		if (charArray != null && charArray.length >= 1) {
			result = new ArrayList<Character>();
			for (char theChar : charArray)
				result.add(theChar);
		}
		return result;
	}
}
