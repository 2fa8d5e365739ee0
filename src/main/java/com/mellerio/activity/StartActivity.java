/*
 * Shows the launch screen while the scanned local songs are copied into the database, then, after
 * a delay and an interstitial ad, opens MainActivity and closes itself. onCreate compares the song
 * count saved at the last import with the current scan. A first launch or a changed count sends
 * the import to a worker thread, while an equal count goes straight to startMainActivity. The
 * worker reports each song and the end of the import through handler, whose messages run on the
 * main thread, so every view update stays there.
 */
package com.mellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.SharePreferenceManage;
import com.mobcells.CellsMsg;
import com.mobcells.MobCells;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动页
 * */
public class StartActivity extends Activity {

	ImageView startactivity_musicicon1;// 动画控件
	ImageView startactivity_musicicon2;
	ImageView startactivity_musicicon3;
	ImageView startactivity_musicicon4;

	TextView startactivity_musicname;
	TextView changeing_music;

	MyApplication myApplication;// application对象
	List<Music> musiclist = new ArrayList<>();// 本地音乐集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		AdManager.init(this, "YOUR_ADMOB_AD_UNIT_ID");// 插屏广告初始化
		/** 初始化（必须） */
		MobCells.init(this, "YOUR_MOBCELLS_APP_KEY");

		setContentView(R.layout.activity_start);

		myApplication = MyApplication.getInstance();// 获取单例对象
		// The list is read once here and reused by the count check, by the import and, once the
		// import ends, as the application's current list.
		musiclist = myApplication.getMultiDatas(this);// 获取本地音乐集合

		changeing_music = (TextView) findViewById(R.id.changeing_music);// 更新音乐文字
		startactivity_musicname = (TextView) findViewById(R.id.startactivity_musicname);

		startactivity_musicicon1 = (ImageView) findViewById(R.id.startactivity_musicicon1);// 找到动画控件
		startactivity_musicicon2 = (ImageView) findViewById(R.id.startactivity_musicicon2);
		startactivity_musicicon3 = (ImageView) findViewById(R.id.startactivity_musicicon3);
		startactivity_musicicon4 = (ImageView) findViewById(R.id.startactivity_musicicon4);

		Animation animationright = AnimationUtils.loadAnimation(this, android.support.v7.appcompat.R.color.abc_primary_text_disable_only_material_light);
		animationright.setFillAfter(true);
		animationright.setFillEnabled(true);

		Animation animationtop = AnimationUtils.loadAnimation(this, android.support.v7.appcompat.R.color.abc_search_url_text);
		animationtop.setFillAfter(true);
		animationtop.setFillEnabled(true);

		Animation animationRotateRight = AnimationUtils.loadAnimation(this, android.support.v7.appcompat.R.color.abc_primary_text_material_dark);
		animationRotateRight.setFillAfter(true);
		animationRotateRight.setFillEnabled(true);

		Animation animationRotateTop = AnimationUtils.loadAnimation(this, android.support.v7.appcompat.R.color.abc_primary_text_material_light);
		animationRotateTop.setFillAfter(true);
		animationRotateTop.setFillEnabled(true);

		startactivity_musicicon1.startAnimation(animationtop);
		startactivity_musicicon2.startAnimation(animationright);
		startactivity_musicicon3.startAnimation(animationRotateTop);
		startactivity_musicicon4.startAnimation(animationRotateRight);
		// hasStartedBefore is true only after an earlier launch reached showFinish, the only place
		// Save_FirstStart is called.
		boolean hasStartedBefore = SharePreferenceManage.Load_FirstStart(getApplicationContext());// 是否已经启动过
		// Example: a saved count of 120 with 123 songs found now means the table is rebuilt; equal
		// counts skip the import entirely.
		int musiccount = SharePreferenceManage.Load_musiccount(getApplicationContext());// 获得上次一次初始化的音乐数量

		if (hasStartedBefore) {// 非第一次启动
			if (musiclist.size() != musiccount) {
				changeData();// 更新数据
			} else {
				startMainActivity();// 启动MainActivity
			}
		} else {// 第一次启动，初始化数据
			// Runs off the main thread because the import writes every song to the database; the
			// saved count is what the next launch compares against.
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					SharePreferenceManage.Save_musiccount(getApplicationContext(), musiclist.size());
					FirstStartApp();
				}
			});
		}
	}

	/**更新数据*/
	private void changeData() {
		// Same work as the first-launch branch in onCreate: the new count is stored and the whole
		// table is rebuilt rather than patched.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				SharePreferenceManage.Save_musiccount(getApplicationContext(), musiclist.size());
				FirstStartApp();
			}
		});
	}

	/**第一次启动，序列化音乐数据*/
	private void FirstStartApp() {
		// Runs on the executor thread. The table is emptied before inserting, so a repeated import
		// leaves no rows from an earlier run. If the delete fails, the outer catch skips every
		// insert, yet message 2 is still sent and the app moves on. A single failed insert only
		// prints its trace, and the loop continues and still reports that song's name.
		myApplication.addlrc();// application 对象赋值
		try {
			MyApplication.musicDao.deleteBuilder().delete();// 清空数据库
			for (int i = 0; i < musiclist.size(); i++) {
				Music music = musiclist.get(i);
				try {
					MyApplication.musicDao.create(music);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = i;
				msg.obj = music.getName();
				handler.sendMessage(msg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Created during construction on the main thread, so it binds to the main looper and
	 * handleMessage may touch views even though the worker sends the messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				changeing_music.setVisibility(View.VISIBLE);
				startactivity_musicname.setText(msg.obj + "");
				break;
			// Case 2 comes after every song message, since the same worker sends them in order to
			// the same queue; only then is the list published and the next screen started.
			case 2:
				// 更新
				myApplication.currentlist = musiclist;
				startMainActivity();// 启动MainActivity
				break;
			}
		}
	};

	/**
	 * 启动主Activity
	 * */
	public void startMainActivity() {
		// The delay is the "loadingtime" config value in milliseconds, with "2600" as the
		// fallback; a value that is not a number makes Integer.parseInt throw on the main thread.
		changeing_music.setVisibility(View.VISIBLE);
		changeing_music.setText(R.string.change_ok);

		// 跳转到新的Activity
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// MainActivity is started from the ad's finish callback whatever statusCode it
				// reports, so leaving this screen waits on showFinish being called.
				AdManager.showAd(StartActivity.this, new AdManager.AdShowListener() {

					@Override
					public void showFinish(int statusCode) {
						startActivity(new Intent(StartActivity.this, MainActivity.class));
						// 设置为非第一次启动状态
						SharePreferenceManage.Save_FirstStart(getApplicationContext());
						finish();
					}
				});

			}
		}, Integer.parseInt(CellsMsg.getConfig(this, "loadingtime", "2600")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets a running import finish, then ends the pool's threads.
		executorService.shutdown();
	}

	/**
	 * 禁止返回键
	 */
	@Override
	public void onBackPressed() {
	}
}
