/*
 * Saves the songs from getMultiDatas one by one into the music table on a worker thread while
 * showing progress. The worker stores the count, runs addlrc, empties the table and inserts each
 * song. After each song it posts message 1 with the position and name, and at the end it posts
 * message 2. On the main thread, message 1 moves the progress bar. Message 2 refills the shared
 * musiclist, shows the total and closes the screen after 1.5 seconds; back presses do nothing
 * until then.
 */
package com.mellerio.slidingmenuactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.SharePreferenceManage;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.sql.SQLException;
import java.util.List;

/**
 * 扫描歌曲: re-reads the device's songs and rewrites the music table the way StartActivity's first
 * start does, then goes back.
 */
public class ScanActivity extends Activity
{
	TextView slidingmenu_title;
	ProgressBar scan_progressbar;
	TextView scan_musicname;
	TextView scan_count;
	MyApplication myApplication;
	List<Music> musiclist;
	/** 扫描结束前禁止返回: the song lists are refilled only at the end. */
	boolean isScanning = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slidingmenuactivity_scan);
		slidingmenu_title = (TextView) findViewById(R.id.slidingmenu_title);
		slidingmenu_title.setText(R.string.scan_title);
		scan_progressbar = (ProgressBar) findViewById(R.id.scan_progressbar);
		scan_musicname = (TextView) findViewById(R.id.scan_musicname);
		scan_count = (TextView) findViewById(R.id.scan_count);

		myApplication = MyApplication.getInstance();
		musiclist = myApplication.getMultiDatas(this);// 获取本地音乐集合
		// The maximum is the song count, so arg1 (i + 1) reaches it with the last song. With 0
		// songs the loop posts nothing and only message 2 arrives.
		scan_progressbar.setMax(musiclist.size());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				SharePreferenceManage.Save_musiccount(getApplicationContext(), musiclist.size());
				myApplication.addlrc();
				try
				{
					MyApplication.musicDao.deleteBuilder().delete();// 清空数据库
					for (int i = 0; i < musiclist.size(); i++)
					{
						try
						{
							// A song that fails to insert is left out of the table but still
							// counted in the progress.
							MyApplication.musicDao.create(musiclist.get(i));
						} catch (SQLException e)
						{
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = i + 1;
						msg.obj = musiclist.get(i).getName();
						handler.sendMessage(msg);
					}
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				// Also sent after a failed clear, so the screen still unlocks and closes.
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * The field is set while the activity is built on the main thread, so this Handler runs its
	 * messages there and may touch the views.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				scan_progressbar.setProgress(msg.arg1);
				scan_musicname.setText(msg.obj + "");
				break;
			case 2:
				isScanning = false;
				// Filled in place, so the song lists holding this list show the new songs when
				// they resume.
				myApplication.musiclist.clear();
				myApplication.musiclist.addAll(musiclist);
				scan_musicname.setText(R.string.change_ok);
				scan_count.setText(getString(R.string.scan_found, musiclist.size()));
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						finish();
					}
				}, 1500);
				break;
			}
		}
	};

	/** 返回事件 **/
	public void back(View v)
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		if (!isScanning)
		{
			finish();
		}
	}
}
