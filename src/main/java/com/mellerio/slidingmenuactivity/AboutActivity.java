/*
 * Shows the about screen without a title bar; the back button or a rightward swipe closes it.
 */
package com.mellerio.slidingmenuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import darezhikomusic.mp3.mp3musicplayer.R;

public class AboutActivity extends Activity 
{
	TextView slidingmenu_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slindingmenuactivity_about);
		slidingmenu_title=(TextView) findViewById(R.id.slidingmenu_title);
		slidingmenu_title.setText(R.string.about);
	}
	/**返回事件**/
	public void back(View v)
	{
		finish();
	}
	/** 重写触摸事件用以实现滑动返回 */
	float pressX;
	float relaxX;
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			pressX=event.getX();
			break;
		case MotionEvent.ACTION_UP:	
			relaxX=event.getX();
			// Only a rightward swipe of more than 150 pixels closes the screen; a press at 100
			// released at 300 gives 200 and finishes, while any leftward swipe is ignored.
			if (relaxX-pressX>150) 
			{
				finish();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
