/*
 * Lets the user pick a skin from a grid with one cell per entry in SkinManage.mainlayout. A list
 * of flags, one per skin, marks which cell is selected; it starts from the saved preference and is
 * rebuilt on each click. A click also saves the new index, reloads the skin and shows a toast.
 * Leaving the screen reloads the skin again, and a rightward swipe of more than 150 pixels closes
 * it, as on the about screen.
 */
package com.mellerio.slidingmenuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerio.adapter.ChangeskinAdapter;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeSkinActivity extends Activity 
{
	GridView changeskin_gridview;
	TextView slidingmenu_title;
	ChangeskinAdapter changeskinAdapter;
	/**
	 * The adapter receives this same list object, so it is always refilled in place and never
	 * replaced, and notifyDataSetChanged then redraws the grid from it.
	 */
	List<Boolean> IsSelectlist=new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slindingmenuactivity_changeskin);
		changeskin_gridview=(GridView) findViewById(R.id.changeskin_gridview);
		slidingmenu_title=(TextView) findViewById(R.id.slidingmenu_title);
		slidingmenu_title.setText(android.support.compat.R.id.notification_main_column_container);
		addData();
		changeskinAdapter=new ChangeskinAdapter(ChangeSkinActivity.this, SkinManage.mainlayout,IsSelectlist);
		changeskin_gridview.setAdapter(changeskinAdapter);
		changeskin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{@Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		 {
			// Rebuilds the flags so that only the clicked cell is true; for example, a click on
			// position 2 of four skins gives false, false, true, false.
			IsSelectlist.clear();
			for (int i = 0; i < SkinManage.mainlayout.length; i++) 
			{
				if (i==position)
				{
					IsSelectlist.add(true);
				}
				else
				{
					IsSelectlist.add(false);
				}
			}
			changeskinAdapter.notifyDataSetChanged();
			SharePreferenceManage.Save_changeskin(ChangeSkinActivity.this, position);		
			SkinManage.LoadSkin(getApplicationContext());
			Toast.makeText(ChangeSkinActivity.this,R.string.successselectskin,Toast.LENGTH_SHORT).show();
		}
		});
	}

	private void addData()
	{
		// If the saved index lies outside the skin range, every flag stays false and no cell
		// starts out selected.
		int index= SharePreferenceManage.Load_changeskin(ChangeSkinActivity.this);
		for (int i = 0; i < SkinManage.mainlayout.length; i++) 
		{
			if (i==index)
			{
				IsSelectlist.add(true);
			}
			else
			{
				IsSelectlist.add(false);
			}
		}
	
	}
	
	/**返回事件**/
	public void back(View v)
	{
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reloads the skin each time the screen is paused, after the last choice has been saved.
		SkinManage.LoadSkin(getApplicationContext());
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
