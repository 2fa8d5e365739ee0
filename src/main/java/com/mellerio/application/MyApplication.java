/*
 * Holds the app-wide state of a music player: one MediaPlayer with an Equalizer attached, the song
 * library loaded from the database, the play queue with its index, the play mode and the saved
 * playlists. onCreate builds the player and equalizer, loads the library, effect preset and
 * playlists, and starts the notification service and two threads that broadcast once a second.
 * Playback flows from nextMusic_topMusic or listplaymusic through the mode handlers and
 * IsHandlePosition into playmusic. playmusic saves the queue, starts async playback and refreshes
 * the open screens, floating window and notification through their static fields. The class also
 * copies lyric files, runs a sleep timer that closes the app, and removes deleted songs from every
 * stored list.
 */
package com.mellerio.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.MusicPlay;
import com.mellerio.activity.OnLongClickMusicManage;
import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Animation_selectMusic;
import com.mellerio.common.AppConstant;
import com.mellerio.common.Common;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;
import com.mellerio.common.Timecontrol;
import com.mellerio.database.DataHelper;
import com.mellerio.lock.LockMainActivity;
import com.mellerio.lock.StarLockService;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.service.XmusicNoticeService;
import com.mellerio.slidingmenuactivity.EffectActivity;
import com.mellerio.slidingmenuactivity.TimingActivity;
import com.mellerio.windowshow.FloatWindowBigView;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * instance and context are filled in onCreate, and static readers such as isWorked depend on
 * onCreate having run first.
 */
public class MyApplication extends Application
{
	/**
	 * Set in onCreate; getInstance constructs a new object only while this is still null.
	 */
	public static MyApplication instance;
	public static Context context = null;

	/**
	 * Static DAO for the music table, assigned by initSQL before onCreate queries all rows into
	 * musiclist; deleteMusic also runs raw SQL through it.
	 */
	public static Dao<Music, Integer> musicDao;
	/**
	 * playmusic and haveMusicfromId look songs up here by myid, so the Music that gets played
	 * comes from this list, not from currentlist.
	 */
	public List<Music> musiclist = new ArrayList<Music>();// 数据库中全部歌曲。
	/**
	 * listplaymusic refills this same list object with clear and addAll, and playmusic saves it
	 * together with musicposition on every call.
	 */
	public List<Music> currentlist = new ArrayList<Music>();// 当前播放列表歌曲
	/**
	 * Five worker threads, shared by lyric copying and the sleep timer.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * orderPlay and randomMusicPlay change this index, and IsHandlePosition wraps it back into
	 * range before playmusic reads it.
	 */
	public int musicposition = 0;// 歌曲列表位置

	/**
	 * Null until the first playmusic or startapp; while it is null, the next, pause and play
	 * actions only show a toast.
	 */
	public Music music;
	public MediaPlayer mediaPlayer;
	public int playmode = AppConstant.ORDERPLAY;// 当前的播放模式

	public int skinPosition;// 皮肤位置
	public int SystemVersion;// 系统版本2.3和4.0不同

	/**
	 * Loaded and saved as a pair, so element i of childslist holds the myid values of the playlist
	 * named by element i of groupslist.
	 */
	public List<String> groupslist = new ArrayList<String>();
	public List<List<Integer>> childslist = new ArrayList<List<Integer>>(); // 数据库缓冲池

	public Equalizer mEqualizer;// 均衡
	/**
	 * Band level bounds read from the equalizer in onCreate; Equalizer_value is their span, which
	 * userEffect uses to turn percentages into levels.
	 */
	public short minEqualizer;
	public short maxEqualizer;
	public int Equalizer_value;

	/**
	 * Sleep timer counters in milliseconds: time_progress grows by 1000 each second until it
	 * reaches maxValues.
	 */
	public int time_progress;// 定时音乐改变
	public int maxValues;
	/**
	 * Kept so that Time_progress can cancel the previous countdown before starting a new one.
	 */
	Future<?> timingTask;// 定时任务

	public KeyguardManager keyguardManager = null;
	public KeyguardManager.KeyguardLock keyguardLock = null;

	public boolean viewpagerIstouch = true;// 默认是可以滑动viewpager

	/**
	 * Null until Pause sets it to true.
	 */
	private Boolean mIsStarPlay;

	/**
	 * Once started in onCreate, this thread checks once a second and, only while the player is
	 * playing, broadcasts the position in milliseconds under the progress extra; it loops for as
	 * long as mediaPlayer is not null.
	 */
	Thread dynamic = new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			while(mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
				{
					int currentposition = mediaPlayer.getCurrentPosition();
					Intent broadintent = new Intent();
					broadintent.setAction("com.dynamic.message.action.broadcase.xmusicplay");
					broadintent.putExtra("progress", currentposition);
					getApplicationContext().sendBroadcast(broadintent);
				}
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	});

	@Override
	public void onCreate()
	{
		super.onCreate();
		// context is set first because static helpers such as isWorked read it.
		context = getApplicationContext();
		SystemVersion = Integer.parseInt(android.os.Build.VERSION.SDK);// 2.3版本是9,4.0以上本本是14和15.
		new PopupWindowManager(getApplicationContext());
		instance = this;

		// The equalizer is tied to this player's audio session at priority 0, so the same
		// MediaPlayer object has to serve every song; playmusic resets it rather than replacing
		// it.
		mediaPlayer = new MediaPlayer();
		mEqualizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
		mEqualizer.setEnabled(true);
		mEqualizer.getNumberOfBands();
		// The band range comes back as a two-element array holding the lower and the upper level.
		minEqualizer = mEqualizer.getBandLevelRange()[0];
		maxEqualizer = mEqualizer.getBandLevelRange()[1];
		Equalizer_value = maxEqualizer - minEqualizer;

		// Order matters: initSQL must set musicDao before the queryForAll below, and the equalizer
		// must exist before loadeffect applies a preset.
		initUniversaImageLoader();
		checkContentProviderChange();
		initSQL();
		try
		{
			// If the query fails, musiclist stays the empty list created at construction.
			musiclist = musicDao.queryForAll();
		} catch (SQLException e)
		{
			e.printStackTrace();
		} catch (java.sql.SQLException e)
		{
			e.printStackTrace();
		}

		loadeffect(getApplicationContext());
		LoadMyPlaylist();// 加载播放列表
		initNoticeService();
		initKeyguardManager();
		lockTime();
		// Started last, after mediaPlayer exists, because the thread's loop condition tests
		// mediaPlayer.
		dynamic.start();

		// When a song ends, the next one is chosen by the current play mode; in single play the
		// index stays the same, so the same song starts again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				nextMusic_topMusic(true);
			}
		});
	}

	/**
	 * 播放时间线程
	 */
	public void lockTime()
	{
		// Broadcasts a tick every second for the life of the process, whether or not music is
		// playing; nothing ends this loop.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					Intent broadintent = new Intent();
					broadintent.setAction("com.locktime.action.broadcase.xmusicplay");
					getApplicationContext().sendBroadcast(broadintent);
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	Intent xmusicNoticeService;

	private void initNoticeService()
	{
		// Started once at startup; CloseApp stops the service again.
		xmusicNoticeService = new Intent(getApplicationContext(), XmusicNoticeService.class);
		startService(xmusicNoticeService);
	}

	/**
	 * 判断前后一首歌的逻辑
	 * 
	 * @param nextortop
	 */
	public void nextMusic_topMusic(boolean nextortop)
	{
		if (MusicPlay.musicplayinstence != null)
		{
			MusicPlay.changelrctime = 0;
		}

		if (music == null)
		{
			Toast.makeText(getApplicationContext(), R.string.noplaylist, Toast.LENGTH_SHORT).show();
		} else
		{
			// The order is fixed: the mode handler moves musicposition, IsHandlePosition wraps it
			// into range, playmusic loads that song, and then the icons switch to the playing
			// look.
			handlePlayMode(playmode, nextortop);
			IsHandlePosition();
			playmusic();
			playmusicNextIcon();
		}
	}

	public void handlePlayMode(int playmode, boolean nextortop)
	{

		// A mode other than the three listed leaves musicposition unchanged.
		switch (playmode)
		{
		case AppConstant.ORDERPLAY:// 顺序播放
			orderPlay(nextortop);
			break;
		case AppConstant.RANDOMPLAY:// 随机播放
			randomMusicPlay();
			break;
		case AppConstant.SINGLEPLAY:// 单曲循环
			singleMuiscPlay();
			break;
		}
	}

	public void randomMusicPlay()
	{
		Random random = new Random();
		// An empty currentlist is left to playmusic, which shows the empty-list toast.
		if (currentlist.size() == 0)
		{
			return;
		}
		// For example, with 8 songs a draw of 21 gives index 21 % 8 = 5.
		int randomposition = Math.abs(random.nextInt()) % currentlist.size();
		Music music = currentlist.get(randomposition);// 获取数据
		int musicid = music.getMyid();

		// Searches again for the chosen song's myid and keeps the last matching index, so if the
		// queue holds the same song twice, the later copy's position is used.
		for (int i = 0; i < currentlist.size(); i++)
		{
			Music tempmusic = currentlist.get(i);
			if (tempmusic.getMyid() == musicid)
			{
				musicposition = i;
			}

		}
	}

	/**
	 * Leaves musicposition as it is, so playmusic reloads the same song.
	 */
	public void singleMuiscPlay()
	{
		// do noting

	}

	public void orderPlay(boolean nextortop)
	{
		// Only moves the index by one; wrapping past either end is left to IsHandlePosition, which
		// nextMusic_topMusic calls next.
		if (nextortop)
		{// true为下一首,false为上一首。
			musicposition++;
		} else
		{
			musicposition--;
		}
	}

	public static MyApplication getInstance()
	{
		// Returns the object set in onCreate; an object built here has not been through onCreate,
		// so its mediaPlayer and the rest of its state are not set up.
		if (instance == null)
		{
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 调取全部数据 ，通过musicid 调取musiclist 中音乐
	 * 
	 * @param musicid
	 * @return
	 */
	public Music haveMusicfromId(int musicid)
	{
		// Linear search by myid; when nothing matches, a fresh Music object is returned instead of
		// null, so callers can call its getters without a null check.
		Music temp = new Music();
		Music music;
		for (int i = 0; i < musiclist.size(); i++)
		{
			music = musiclist.get(i);
			if (music.getMyid() == musicid)
			{
				return music;
			}
		}
		return temp;
	}

	// // 音乐播放-----》开机状态加载
	public void startapp()
	{
		// Saves the queue and position before anything else, so the stored state is written even
		// if loading the song fails.
		SharePreferenceManage.Save_endplaylist(getApplicationContext(), currentlist);
		SharePreferenceManage.Save_endplayposition(getApplicationContext(), musicposition);// 保存当前状态和播放列表。
		if (currentlist != null)
		{
			// Expects a non-empty queue with musicposition inside it, since the index is read
			// without a range check.
			int musicid = currentlist.get(musicposition).getMyid();
			music = haveMusicfromId(musicid);// 从全部音乐中知道music
			if (FloatWindowBigView.floatWindowBigView != null)
			{
				FloatWindowBigView.floatWindowBigView.LoadLrc();
			}
			messagebroadcast();
			if (music.getPath() != null)
			{
				try
				{
					// Unlike playmusic this does no reset, so it relies on the player still being
					// idle, as it is right after startup.
					mediaPlayer.setDataSource(music.getPath());
					mediaPlayer.prepare();

					// Half a second later playback is started and paused at once, which leaves the
					// player paused at the start of the song so that a later PlayOrPause resumes
					// it.
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mediaPlayer.start();
							mediaPlayer.pause();
						}
					}, 500);

				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (SecurityException e)
				{
					e.printStackTrace();
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}

	}

	public void playmusic()
	{
		SharePreferenceManage.Save_endplaylist(getApplicationContext(), currentlist);
		SharePreferenceManage.Save_endplayposition(getApplicationContext(), musicposition);// 保存当前状态和播放列表。
		// An empty queue only shows a toast, and the state above has already been saved.
		if (currentlist.size() == 0)
		{
			Toast.makeText(getApplicationContext(), R.string.nowlistnomusic, Toast.LENGTH_SHORT).show();
		} else
		{
			// The queue entry supplies only the myid; the Music actually played is the library
			// copy from musiclist.
			int musicid = currentlist.get(musicposition).getMyid();
			music = haveMusicfromId(musicid);// 从全部音乐中知道music
			if (FloatWindowBigView.floatWindowBigView != null)
			{
				FloatWindowBigView.floatWindowBigView.LoadLrc();
			}
			// Receivers of this broadcast, such as the one registered in getBroadcardMessage,
			// refresh their lists for the new song.
			messagebroadcast();

			// reset returns the player to its idle state, which setDataSource needs when a song
			// was already loaded.
			mediaPlayer.reset();
			try
			{
				if (music.getPath() != null)
				{
					mediaPlayer.setDataSource(music.getPath());
					// Preparation runs in the background, and playback begins in onPrepared below
					// rather than right after this call.
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							mediaPlayer.start();
						}
					});

					// Every play appends the song to the stored recent list, so playing a song
					// again adds a duplicate entry.
					List<Music> recentplaylist = SharePreferenceManage.Load_recentlyplaylist(getApplicationContext());
					recentplaylist.add(music);
					SharePreferenceManage.Save_recentlyplaylist(getApplicationContext(), recentplaylist);

					if (MusicPlay.musicplayinstence != null)
					{
						MusicPlay.musicplayinstence.staticMessageBroadcast();
						MusicPlay.musicplayinstence.initMusicPlayBackGround(getApplicationContext());
						MusicPlay.musicplayinstence.LoadLrc();
					}
					if (LockMainActivity.lockMainActivity != null)
					{
						LockMainActivity.lockMainActivity.readMusicstaticMessage();
					}
					// Sets the favourite icons, then the play or pause icons, from the player
					// state at this moment.
					IsMylove();
					PlayOrPauseLockIcon();
				}
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (SecurityException e)
			{
				e.printStackTrace();
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * 判断该歌曲是否在我最爱列表中
	 * 
	 * @param music
	 */
	public boolean IsMylove_adapter(Music music)
	{
		// Loads the favourite list from preferences on every call and compares myid values; the
		// whole list is scanned even after a match.
		List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(getApplicationContext());// 从我的最爱列表列表读取音乐
		boolean IsExist = false;
		for (int i = 0; i < mylovelist.size(); i++)
		{
			Music myLoveMusic = mylovelist.get(i);
			if (music.getMyid() == myLoveMusic.getMyid())
			{
				IsExist = true;
			}
		}
		return IsExist;

	}

	/**
	 * Same myid check as IsMylove_adapter, but for the current music, and instead of returning the
	 * result it sets the favourite icon on whichever of the player and lock screens exist.
	 * Requires music to be non-null.
	 */
	public void IsMylove()
	{
		List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(getApplicationContext());// 从我的最爱列表列表读取音乐
		boolean IsExist = false;
		for (int i = 0; i < mylovelist.size(); i++)
		{
			Music myLoveMusic = mylovelist.get(i);
			if (music.getMyid() == myLoveMusic.getMyid())
			{
				IsExist = true;
			}
		}
		if (IsExist)
		{
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplayinstence.musicplay_mylove.setImageResource(android.support.v7.appcompat.R.attr.title);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.lockMainActivity.lock_love.setImageResource(android.support.v7.appcompat.R.attr.title);
		} else
		{
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplayinstence.musicplay_mylove.setImageResource(android.support.v7.appcompat.R.attr.tint);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.lockMainActivity.lock_love.setImageResource(android.support.v7.appcompat.R.attr.popupTheme);
		}
	}

	/**
	 * 设置上一首下一首播放模式相关icon。和单曲循环icon。
	 */
	public void loadPlaymode_icon()
	{
		// Each mode sets its matching icon on the main, player and lock screens, skipping any
		// screen that is not open.
		switch (playmode)
		{
		case AppConstant.ORDERPLAY:
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.main_playbar_module.setImageResource(R.drawable.orderplay_musicplay);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playbar_module.setImageResource(R.drawable.orderplay_musicplay);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.lockMainActivity.lock_playmodel.setImageResource(R.drawable.orderplay_musicplay);
			break;
		case AppConstant.RANDOMPLAY:
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.main_playbar_module.setImageResource(R.drawable.randomplay_musicplay);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playbar_module.setImageResource(R.drawable.randomplay_musicplay);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.lockMainActivity.lock_playmodel.setImageResource(R.drawable.randomplay_musicplay);
			break;
		case AppConstant.SINGLEPLAY:
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.main_playbar_module.setImageResource(R.drawable.singleplay_musicplay);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playbar_module.setImageResource(R.drawable.singleplay_musicplay);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.lockMainActivity.lock_playmodel.setImageResource(R.drawable.singleplay_musicplay);
			break;
		}
	}

	/**
	 * 改变播放模式
	 */
	public void ChangePlaymode()
	{
		// Cycles order, random and single play and back to order, and saves each new mode.
		switch (playmode)
		{
		case AppConstant.ORDERPLAY:
			playmode = AppConstant.RANDOMPLAY;
			Toast.makeText(getApplicationContext(), R.string.randomplay, Toast.LENGTH_SHORT).show();
			break;

		case AppConstant.RANDOMPLAY:
			playmode = AppConstant.SINGLEPLAY;
			Toast.makeText(getApplicationContext(), android.support.constraint.R.id.wrap, Toast.LENGTH_SHORT).show();
			break;
		case AppConstant.SINGLEPLAY:
			playmode = AppConstant.ORDERPLAY;
			Toast.makeText(getApplicationContext(), R.string.orderplay, Toast.LENGTH_SHORT).show();
			break;
		}

		// Saved after every change so that loadplaymode can restore it.
		SharePreferenceManage.Save_playmode(getApplicationContext(), playmode);
	}

	/**
	 * Gives every open screen and the notification the playing look without checking the player;
	 * nextMusic_topMusic calls it right after playmusic starts the async load.
	 */
	private void playmusicNextIcon()
	{
		if (MainActivity.mainActivity != null)
			MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.subMenuArrow);
		if (LockMainActivity.lockMainActivity != null)
			LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.popupWindowStyle);
		if (MusicPlay.musicplayinstence != null)
			MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);

		if (XmusicNoticeService.xmusicNoticeService != null)
		{
			XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause);
			XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
		}
	}

	/**
	 * Counterpart of playmusicNextIcon that sets the paused look instead.
	 */
	private void pausemusicNextIcon()
	{
		if (MainActivity.mainActivity != null)
			MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.submitBackground);
		if (LockMainActivity.lockMainActivity != null)
			LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.preserveIconSpacing);
		if (MusicPlay.musicplayinstence != null)
			MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);

		if (XmusicNoticeService.xmusicNoticeService != null)
		{
			XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play);
			XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
		}

	}

	/**
	 * Picks icons from the player state: play images when it is not playing and pause images when
	 * it is, and it posts the notification again under id 0 so the change shows.
	 */
	public void PlayOrPauseLockIcon()
	{
		if (mediaPlayer.isPlaying() == false)
		{
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.submitBackground);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.preserveIconSpacing);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);

			if (XmusicNoticeService.xmusicNoticeService != null)
			{
				XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play);
				XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
			}
		} else
		{
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.subMenuArrow);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.popupWindowStyle);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
			if (XmusicNoticeService.xmusicNoticeService != null)
			{
				XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause);
				XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
			}
		}
	}

	/**
	 * The opposite mapping to PlayOrPauseLockIcon: while playing it sets the images that
	 * PlayOrPauseLockIcon sets when stopped. listplaymusic calls it right after playmusic.
	 */
	public void PlayOrPauseListIcon()
	{
		if (mediaPlayer.isPlaying())
		{
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.submitBackground);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.preserveIconSpacing);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);
			if (XmusicNoticeService.xmusicNoticeService != null)
			{
				XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play);
				XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
			}
		} else
		{
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.subMenuArrow);
			if (LockMainActivity.lockMainActivity != null)
				LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.popupWindowStyle);
			if (MusicPlay.musicplayinstence != null)
				MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
			if (XmusicNoticeService.xmusicNoticeService != null)
			{
				XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause);
				XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
			}
		}
	}

	public void setIsStarPlay(Boolean mIsStarPlay)
	{
		this.mIsStarPlay = mIsStarPlay;
	}

	public Boolean getIsStarPlay()
	{
		return mIsStarPlay;
	}

	/**
	 * 暂停
	 */
	public void Pause()
	{
		// Does nothing if the player is already stopped; otherwise it pauses, updates every open
		// screen, the notification and the floating window, and sets mIsStarPlay to true.
		if (music == null)
		{
			Toast.makeText(getApplicationContext(), R.string.noplaylist, Toast.LENGTH_SHORT).show();
		} else
		{
			if (mediaPlayer.isPlaying() == true)
			{
				mediaPlayer.pause();

				if (MainActivity.mainActivity != null)
					MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.submitBackground);
				if (LockMainActivity.lockMainActivity != null)
					LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.preserveIconSpacing);
				if (MusicPlay.musicplayinstence != null)
					MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);

				if (XmusicNoticeService.xmusicNoticeService != null)
				{
					XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play);
					XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
				}

				if (FloatWindowBigView.windowlrc_playbar_play != null)
				{
					FloatWindowBigView.windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_play);
				}
				setIsStarPlay(true);
			}
		}
	}

	/**
	 * 播放或暂停
	 */
	public void PlayOrPause()
	{
		if (music == null)
		{
			Toast.makeText(getApplicationContext(), R.string.noplaylist, Toast.LENGTH_SHORT).show();
		} else
		{
			// Toggles: a playing song is paused and the icons show play; otherwise the icons
			// switch to pause first and then start resumes from the current position.
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();

				if (MainActivity.mainActivity != null)
					MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.submitBackground);
				if (LockMainActivity.lockMainActivity != null)
					LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.preserveIconSpacing);
				if (MusicPlay.musicplayinstence != null)
					MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_play_icon);

				if (XmusicNoticeService.xmusicNoticeService != null)
				{
					XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_play);
					XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
				}
				if (FloatWindowBigView.windowlrc_playbar_play != null)
				{
					FloatWindowBigView.windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_play);
				}
			} else
			{

				if (MainActivity.mainActivity != null)
					MainActivity.mainActivity.ImageView_main_playbar_playorpause.setImageResource(android.support.v7.appcompat.R.attr.subMenuArrow);
				if (LockMainActivity.lockMainActivity != null)
					LockMainActivity.button_palyorpause.setImageResource(android.support.v7.appcompat.R.attr.popupWindowStyle);
				if (MusicPlay.musicplayinstence != null)
					MusicPlay.musicplay_playorpause_icon.setImageResource(R.drawable.musicplay_pause_icon);
				if (XmusicNoticeService.xmusicNoticeService != null)
				{
					XmusicNoticeService.mRemoteViews.setImageViewResource(R.id.notification_playorstop, R.drawable.notification_pause);
					XmusicNoticeService.mNotificationManager.notify(0, XmusicNoticeService.notification);
				}

				if (FloatWindowBigView.windowlrc_playbar_play != null)
				{
					FloatWindowBigView.windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_pause);
				}

				// Reached whenever music is set but not playing; start resumes a paused or
				// prepared player.
				mediaPlayer.start();
			}
		}
	}

	/**
	 * 播放模式
	 */
	public void loadplaymode()
	{
		// Reads the saved mode and then refreshes the mode icons to match it.
		playmode = SharePreferenceManage.Load_playmode(getApplicationContext());
		loadPlaymode_icon();

	}

	public void messagebroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.static.message.action.broadcase.xmusicplay");
		// Carries the current Music as the message extra; this may be the fallback object from
		// haveMusicfromId.
		intent.putExtra("message", music);
		getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * 获取所有音乐。
	 * 
	 * @param context
	 * @return
	 */
	public ArrayList<Music> getMultiDatas(Context context)
	{
		ArrayList<Music> musics = new ArrayList<Music>();
		ContentResolver resolver = context.getContentResolver();
		// Queries all columns of every row in the external audio table, with no filter and no sort
		// order.
		Cursor musicCursor = resolver.query(Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (musicCursor != null && musicCursor.getCount() > 0)
		{
			musicCursor.moveToFirst();// 移到第一条数据

			while (musicCursor.isAfterLast() == false)
			{
				// 从数据库获取数据封装成bean对象
				Music music = new Music();
				music.setMyid(musicCursor.getInt(musicCursor.getColumnIndex(Media._ID)));
				music.setPath(musicCursor.getString(musicCursor.getColumnIndex(Media.DATA)));
				// A path without a dot is skipped, and later rows are still read.
				if (music.getPath().contains(".") == false)
				{
					musicCursor.moveToNext();
					continue;
				}
				// The name is the part between the last slash and the last dot, so
				// /sdcard/Music/a.song.mp3 gives a.song.
				String name = music.getPath().substring(music.getPath().lastIndexOf("/") + 1, music.getPath().lastIndexOf("."));
				music.setName(name);

				// The pinyin head is computed by PingYinUtil from the derived name and stored on
				// the Music.
				music.setPinyinhead(PingYinUtil.getFirstPingYin(music.getName()));
				music.setLrcname(musicCursor.getString(musicCursor.getColumnIndex(Media.TITLE)));
				music.setAblums(musicCursor.getString(musicCursor.getColumnIndex(Media.ALBUM)));
				music.setSinger(musicCursor.getString(musicCursor.getColumnIndex(Media.ARTIST)));
				// The duration is kept as the column's string; CheckshowDialog later parses it as
				// a long.
				music.setTime(musicCursor.getString(musicCursor.getColumnIndex(Media.DURATION)));
				music.setMkdietime(musicCursor.getLong(musicCursor.getColumnIndex(Media.DATE_MODIFIED)));
				music.setAblumsid(musicCursor.getInt(musicCursor.getColumnIndex(Media.ALBUM_ID)));

				musics.add(music);
				musicCursor.moveToNext();

			}
			musicCursor.close();

		}
		return musics;
	}

	/**
	 * 多线程加载歌词
	 */
	public void addlrc()
	{
		// Runs on the shared pool: empties the lyric folder, makes sure it exists, then copies
		// every lyric file found on external storage into it.
		executorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				File filemkdir = new File(AppConstant.MKDIRLRC);
				// Only the top-level entries are deleted, and File.delete fails on a folder that
				// is not empty.
				if (filemkdir.exists() && filemkdir.listFiles().length > 0)// 如果存在文件删除全部文件
				{
					File[] files = filemkdir.listFiles();
					for (File f : files)
					{
						f.delete();
					}
				}

				mkdirLrc();// 创建文件夹
				SearchLrcfromAllFile();// 从全部文件中查询歌词拷贝到新创建的文件夹中
			}
		});
	}

	/**
	 * 创建文件夹
	 */
	public void mkdirLrc()
	{
		// Creates the lyric folder only when external storage is mounted; mkdir makes a single
		// level, so the parent must already exist.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!sdCardExist)// 如果不存在
		{
			Toast.makeText(getApplicationContext(), android.support.v7.appcompat.R.id.src_in, Toast.LENGTH_SHORT).show();
		} else
		{
			File dirFirstFile = new File(AppConstant.MKDIRLRC);// 新建一级主目录
			if (!dirFirstFile.exists())// 判断文件夹是否存在
			{
				dirFirstFile.mkdir();// 不存在就创建
			}
		}

	}

	/**
	 * 从文件中查找歌词，采用的是复制而不是导入
	 */
	public void SearchLrcfromAllFile()
	{
		// SearchFiles collects each path with a trailing newline, which trim removes before the
		// file is opened.
		List<String> fileList = new ArrayList<String>();
		File pathfile = Environment.getExternalStorageDirectory();
		SearchFiles(pathfile, fileList);

		for (String filepath : fileList)
		{
			File oldPath = new File(filepath.trim());
			if (oldPath.isFile() && oldPath.canRead() == true)
			{
				// The target keeps the source file name, so two lyric files with the same name in
				// different folders end up as one copy, the later one overwriting the earlier.
				String lrcname = filepath.substring(filepath.lastIndexOf("/") + 1).trim();
				File newPath = new File(AppConstant.MKDIRLRC + lrcname);
				copyFile(oldPath, newPath);

			}
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param s
	 * @param t
	 */
	public void copyFile(File s, File t)
	{
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;

		try
		{
			// Copies the whole file in a single transferTo call between the two channels; an
			// IOException is printed and may leave the target partly written.
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{// 一定要关闭否则会出错

			try
			{
				// Both streams and both channels are closed in finally, even when the copy failed.
				if (fi != null)
					fi.close();
				if (in != null)
					in.close();
				if (fo != null)
					fo.close();
				if (out != null)
					out.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 查找文件的方法
	 * 
	 * @param filePath
	 * @param filelist
	 */
	public void SearchFiles(File filePath, List<String> filelist)
	{
		// A recursive walk: folders are descended into, and any file whose lower-cased name
		// contains .lrc anywhere is recorded, so song.LRC and a.lrc.bak both match. listFiles
		// returns null for a folder it cannot read, and that folder is skipped.
		File[] files = filePath.listFiles();

		String lrcSuffix = ".lrc";

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					SearchFiles(files[i], filelist);
				} else
				{
					if (files[i].getName().toLowerCase().contains(lrcSuffix))
					{
						filelist.add(files[i].getAbsoluteFile().toString() + "\n");
					}
				}
			}
		}
	}

	/**
	 * 初始化数据库
	 */
	private void initSQL()
	{
		DataHelper dataHelper = new DataHelper(getApplicationContext());
		try
		{
			// Stored in the static field, so code elsewhere can reach the DAO without this object.
			musicDao = dataHelper.getMusicDao();
		} catch (SQLException e)
		{
			e.printStackTrace();
		} catch (java.sql.SQLException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 初始化图片加载器
	 */
	private void initUniversaImageLoader()
	{
		// The image loader runs below normal thread priority, keeps one size per image in memory,
		// names disc cache files by MD5, limits the disc cache to 60 files and serves the newest
		// requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * 刷新媒体数据库
	 */
	public void checkContentProviderChange()
	{
		// Asks the media scanner to rescan the whole external storage root; if sending the
		// broadcast throws, it falls back to scanning only the public DCIM folder.
		Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath());
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		try
		{
			sendBroadcast(intent);

		} catch (Exception e)
		{
			e.printStackTrace();
			MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() }, null,
					null);
		}
	}

	public void updateGallery(String filename)
	{
		// Scans one file and logs its path and the resulting content URI once the scan is done.
		MediaScannerConnection.scanFile(this, new String[] { filename }, null, new MediaScannerConnection.OnScanCompletedListener()
		{
			@Override
			public void onScanCompleted(String path, Uri uri)
			{
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);
			}
		});
	}

	// 音效
	/**
	 * 加载音效效果
	 * 
	 * @param context
	 */
	public void loadeffect(Context context)
	{
		// Applies the preset index saved by the effect screen; onCreate calls this once, after the
		// equalizer exists.
		int effectposition = SharePreferenceManage.Load_endselectEffect(context);
		select_Effect(effectposition);
	}

	/**
	 * 系统音效的通过五个阶段，百分比，规定的音效产生
	 * 
	 * @param position
	 */
	public void select_Effect(int position)
	{
		// Five percentages, one each for bands 0 to 4. A position outside 0 to 11 leaves all five
		// at 0, which puts every band at minEqualizer.
		int[] effectvalue = new int[5];
		switch (position)
		{
		case 0:
			effectvalue[0] = 50;
			effectvalue[1] = 50;
			effectvalue[2] = 50;
			effectvalue[3] = 50;
			effectvalue[4] = 50;
			break;
		case 1:
			effectvalue[0] = 82;
			effectvalue[1] = 70;
			effectvalue[2] = 35;
			effectvalue[3] = 77;
			effectvalue[4] = 77;
			break;
		case 2:
			effectvalue[0] = 90;
			effectvalue[1] = 50;
			effectvalue[2] = 65;
			effectvalue[3] = 77;
			effectvalue[4] = 57;
			break;
		case 3:
			effectvalue[0] = 90;
			effectvalue[1] = 50;
			effectvalue[2] = 65;
			effectvalue[3] = 77;
			effectvalue[4] = 57;
			break;
		case 4:
			effectvalue[0] = 77;
			effectvalue[1] = 57;
			effectvalue[2] = 100;
			effectvalue[3] = 70;
			effectvalue[4] = 50;
			break;
		case 5:
			effectvalue[0] = 42;
			effectvalue[1] = 65;
			effectvalue[2] = 82;
			effectvalue[3] = 57;
			effectvalue[4] = 35;
			break;
		case 6:
			effectvalue[0] = 90;
			effectvalue[1] = 65;
			effectvalue[2] = 30;
			effectvalue[3] = 57;
			effectvalue[4] = 98;
			break;
		case 7:
			effectvalue[0] = 83;
			effectvalue[1] = 70;
			effectvalue[2] = 42;
			effectvalue[3] = 70;
			effectvalue[4] = 83;
			break;
		case 8:
			effectvalue[0] = 67;
			effectvalue[1] = 77;
			effectvalue[2] = 90;
			effectvalue[3] = 50;
			effectvalue[4] = 50;
			break;
		case 9:
			effectvalue[0] = 83;
			effectvalue[1] = 70;
			effectvalue[2] = 50;
			effectvalue[3] = 70;
			effectvalue[4] = 83;
			break;
		case 10:
			effectvalue[0] = 40;
			effectvalue[1] = 50;
			effectvalue[2] = 40;
			effectvalue[3] = 50;
			effectvalue[4] = 40;
			break;
		case 11:
			effectvalue[0] = 60;
			effectvalue[1] = 50;
			effectvalue[2] = 60;
			effectvalue[3] = 50;
			effectvalue[4] = 60;
			break;

		}
		// Applies the levels first; then, if the effect screen is open, moves its five seek bars
		// to the same percentages and fires their change callbacks.
		userEffect(effectvalue);

		if (EffectActivity.effectActivity != null)
		{
			EffectActivity.effectActivity.effect_oneseekbar.setProgress(effectvalue[0]);
			EffectActivity.effectActivity.effect_twoseekbar.setProgress(effectvalue[1]);
			EffectActivity.effectActivity.effect_threeseekbar.setProgress(effectvalue[2]);
			EffectActivity.effectActivity.effect_fourseekbar.setProgress(effectvalue[3]);
			EffectActivity.effectActivity.effect_fiveseekbar.setProgress(effectvalue[4]);

			EffectActivity.effectActivity.effect_oneseekbar.onSeekBarChanged();
			EffectActivity.effectActivity.effect_twoseekbar.onSeekBarChanged();
			EffectActivity.effectActivity.effect_threeseekbar.onSeekBarChanged();
			EffectActivity.effectActivity.effect_fourseekbar.onSeekBarChanged();
			EffectActivity.effectActivity.effect_fiveseekbar.onSeekBarChanged();
		}

	}

	/**
	 * 用户特殊效果
	 */
	public void userEffect(int[] effectvalue)
	{
		// Level = min + (span / 100) * percent, with the integer division done before the
		// multiply. For example, a range of -1500 to 1500 gives span 3000 and step 30, so 50
		// percent maps to -1500 + 1500 = 0; a span of 2999 gives step 29. Only bands 0 to 4 are
		// set.
		mEqualizer.setBandLevel((short) 0, (short) (minEqualizer + (Equalizer_value / 100) * effectvalue[0]));
		mEqualizer.setBandLevel((short) 1, (short) (minEqualizer + (Equalizer_value / 100) * effectvalue[1]));
		mEqualizer.setBandLevel((short) 2, (short) (minEqualizer + (Equalizer_value / 100) * effectvalue[2]));
		mEqualizer.setBandLevel((short) 3, (short) (minEqualizer + (Equalizer_value / 100) * effectvalue[3]));
		mEqualizer.setBandLevel((short) 4, (short) (minEqualizer + (Equalizer_value / 100) * effectvalue[4]));
	}

	/**
	 * 判断歌曲下标是否有问题
	 */
	public void IsHandlePosition()
	{
		// Wraps the index around the ends: with 5 songs, 5 becomes 0 and -1 becomes 4.
		if (musicposition > currentlist.size() - 1)
		{
			musicposition = 0;
		}
		if (musicposition < 0)
		{
			musicposition = currentlist.size() - 1;
		}
	}

	/**
	 * 加载自定义播放列表
	 */
	public void LoadMyPlaylist()
	{
		// Clearing first empties the old list objects for anyone still holding them; the fields
		// then point at the freshly loaded lists.
		groupslist.clear();
		childslist.clear();
		// Element 0 of the stored pair holds the playlist names and element 1 the song-id lists;
		// the casts are unchecked.
		List<Object> list = SharePreferenceManage.Load_myplaylist(getApplicationContext());
		groupslist = (List<String>) list.get(0);
		childslist = (List<List<Integer>>) list.get(1);
	}

	public void StartOnLongClickActivity(Context context, List<Music> musiclist, List<MusicAdapterObject> musicobjectlist)
	{
		Bundle bundle = new Bundle();
		// Both lists go into one raw list under longbundle, so the receiving screen must read
		// element 0 as the songs and element 1 as the adapter objects.
		ArrayList alllist = new ArrayList();
		alllist.add(musiclist);
		alllist.add(musicobjectlist);
		bundle.putParcelableArrayList("longbundle", alllist);

		Intent intent = new Intent(context, OnLongClickMusicManage.class);
		// NEW_TASK is needed because the context passed in may be the application rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("longbundlename", bundle);
		context.startActivity(intent);
	}

	/**
	 * 关闭应用
	 */
	public void CloseApp(Context context, Activity myActivity)
	{
		// Teardown order: rescan media, restore the saved brightness if night mode dimmed it, stop
		// the notification and lock services, finish the open screens, then kill the process,
		// after which nothing else runs.
		checkContentProviderChange();

		boolean IsNight = SharePreferenceManage.Load_IsNightmodel(context);
		if (IsNight)
		{
			int values = SharePreferenceManage.Load_oldbrightness(context, myActivity);
			SkinManage.setLightness(context, values);
		}

		if (XmusicNoticeService.xmusicNoticeService != null)
		{
			stopService(new Intent(getApplicationContext(), XmusicNoticeService.class));
			XmusicNoticeService.down();
			XmusicNoticeService.xmusicNoticeService = null;
		}

		// The lock service is stopped only if it is found among the running services by its class
		// name.
		if (isWorked("com.mellerio.lock.StarLockService"))
		{
			stopService(new Intent(getApplicationContext(), StarLockService.class));
		}

		if (MainActivity.mainActivity != null)
		{
			MainActivity.mainActivity.finish();
		}
		if (MusicPlay.musicplayinstence != null)
		{
			MusicPlay.musicplayinstence.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static boolean isWorked(String serviceName)
	{
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, and the lookup uses the static context
		// set in onCreate.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++)
		{
			if (runningService.get(i).service.getClassName().equals(serviceName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 加载是否为夜间模式
	 * 
	 * @param context
	 * @param myactivity
	 */
	public void userBrightness(Context context, Activity myactivity)
	{
		// In night mode the current brightness is saved before dimming to 1, so that CloseApp can
		// restore it; the night mode icon on the main screen follows the setting.
		boolean IsNight = SharePreferenceManage.Load_IsNightmodel(context);
		if (IsNight)
		{
			int values = SkinManage.getLightness(myactivity);
			SharePreferenceManage.Save_oldbrightness(myactivity, values);
			SkinManage.setLightness(context, 1);
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel_select);
		} else
		{
			if (MainActivity.mainActivity != null)
				MainActivity.mainActivity.slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel);
		}
	}

	/**
	 * 删除歌曲，将歌曲从文件系统删除
	 * 
	 * @param deletemusic
	 * @param toastshow
	 */
	public void deleteMusic(Music deletemusic, boolean toastshow)
	{
		try
		{
			// The database row is removed by getId, while every list below matches on getMyid. If
			// this fails, a toast is shown and nothing else is changed.
			musicDao.executeRaw("delete from music where id=" + deletemusic.getId() + ";");
		} catch (java.sql.SQLException e)
		{
			e.printStackTrace();
			Toast.makeText(context, R.string.deletemusicfail, Toast.LENGTH_SHORT).show();
			return;
		}

		// After the row, the file is deleted and the song is removed from musiclist at the
		// position Common.haveMusiclistPosition gives for its myid.
		Common.deleteFile(getApplicationContext(), deletemusic.getPath());
		// 从总数据里删除
		musiclist.remove(Common.haveMusiclistPosition(deletemusic.getMyid()));

		// 从历史纪录中移除这一首歌。

		List<Music> recentlyplaylist = SharePreferenceManage.Load_recentlyplaylist(getApplicationContext());
		Music music;
		// Stepping i back after a remove rechecks the element that shifted into slot i, so copies
		// next to each other are all removed.
		for (int i = 0; i < recentlyplaylist.size(); i++)
		{
			music = recentlyplaylist.get(i);
			if (music.getMyid() == deletemusic.getMyid())
			{
				recentlyplaylist.remove(i);
				i--;
			}
		}
		SharePreferenceManage.Save_recentlyplaylist(getApplicationContext(), recentlyplaylist);

		// 从最爱列表中移除这一首歌。

		List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(getApplicationContext());
		for (int i = 0; i < mylovelist.size(); i++)
		{
			music = mylovelist.get(i);
			if (music.getMyid() == deletemusic.getMyid())
			{
				mylovelist.remove(i);
				i--;
			}
		}
		SharePreferenceManage.Save_mylovelist(getApplicationContext(), mylovelist);

		// 从播放列表中移除这一首歌
		List<Object> list = SharePreferenceManage.Load_myplaylist(getApplicationContext());
		List<List<Integer>> childslist = (List<List<Integer>>) list.get(1);
		for (int i = 0; i < childslist.size(); i++)
		{
			List<Integer> integerlist = childslist.get(i);
			for (int j = 0; j < integerlist.size(); j++)
			{
				int myid = integerlist.get(j);
				if (myid == deletemusic.getMyid())
				{
					// remove with an int argument removes by position, not by value; j then steps
					// back for the element that shifted into its slot.
					integerlist.remove(j);
					j--;
				}
			}

			// Puts the same edited list back at slot i.
			childslist.remove(i);
			childslist.add(i, integerlist);
		}

		// Saves the names from the groupslist field together with the freshly edited id lists.
		SharePreferenceManage.Save_myplaylist(getApplicationContext(), groupslist, childslist);

		// 当前歌曲减1

		int musiccount = SharePreferenceManage.Load_musiccount(getApplicationContext());
		// The stored song count drops by one for each deleted song.
		SharePreferenceManage.Save_musiccount(getApplicationContext(), musiccount - 1);

		if (toastshow == true)
		{
			Toast.makeText(getApplicationContext(), android.support.compat.R.id.right_side, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示歌曲信息注意制定null问题。
	 * 
	 * @param music
	 * @param context
	 */
	public void CheckshowDialog(Music music, Context context)
	{
		// A null song shows a toast instead of a dialog.
		if (music != null)
		{
			Resources resources = context.getResources();
			String name = music.getName();// 歌曲1
			String singer = music.getSinger();// 歌唱者2
			long alltime = 0;
			if (music.getTime() != null)// 歌曲时长3
			{
				// The duration must be a numeric string; a null time is shown as 0.
				alltime = Long.parseLong(music.getTime());
			}
			String ablums = music.getAblums();// 专辑名称4
			String path = music.getPath();// 歌曲路径5

			// An empty handler, so the button only closes the dialog.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			};

			new AlertDialog.Builder(context).setTitle(R.string.musicmessage)
					.setMessage(
							resources.getString(R.string.music) + ":" + name + "\n" + resources.getString(R.string.singer) + ":" + singer + "\n"
									+ resources.getString(R.string.alltimelength) + ":" + Timecontrol.timetoString(alltime) + "\n"
									+ resources.getString(R.string.ablums) + ":" + ablums + "\n" + resources.getString(R.string.path) + ":" + path)
					.setPositiveButton(android.support.compat.R.id.line1, listener).show();
		} else
		{
			Toast.makeText(getApplicationContext(), android.support.v7.appcompat.R.id.wrap_content, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 定时时间
	 */
	public void StartTiming()
	{
		// Starts only while the timing screen is open, counting up from zero.
		if (TimingActivity.timingActivity != null)
		{
			time_progress = 0;
			Time_progress();
		}
	}

	public void Time_progress()
	{
		// A timer started again replaces the running one, so only one task counts.
		if (timingTask != null)
		{
			timingTask.cancel(true);
		}
		timingTask = executorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				// Each pass adds one second, posts a tick (what 0) to the handler and sleeps for a
				// second. The end message (what 1) is sent only when time_progress equals
				// maxValues exactly; for example, maxValues 60000 ends after 60 passes.
				while (time_progress < maxValues)
				{
					time_progress = time_progress + 1000;// 毫秒
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);

					if (time_progress == maxValues && time_progress != 0)
					{
						Message endmsg = new Message();
						endmsg.what = 1;
						handler.sendMessage(endmsg);
					}

					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						// An interrupt from cancel(true) in a later Time_progress call ends this
						// countdown.
						return;
					}

				}
			}
		});
	}

	/**
	 * Created on the thread that builds the application, so its messages run there: tick messages
	 * update the timing screen and the end message closes the app.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Timer timer;
			switch (msg.what)
			{
			case 0:
				// Remaining whole minutes. For example, maxValues 300000 and time_progress 1000
				// give 299000 ms left, which is 4 minutes, and sec = 299 % 60 = 59, so the label
				// reads "4:59".
				int minute = (maxValues - time_progress) / 1000 / 60;

				// Updates the timing screen only while 0 to 60 whole minutes remain.
				if ((maxValues - time_progress) / 1000 / 60 < 61 && (maxValues - time_progress) / 1000 / 60 >= 0)
				{
					TimingActivity.seekArc.setProgress(minute);// 分钟的变化
					int sec = (maxValues - time_progress) / 1000 % 60;
					String secstring = String.valueOf(sec);
					if (secstring.length() < 2)
					{
						// Pads single digits, so 5 becomes "05".
						secstring = "0" + secstring;
					}
					TimingActivity.seekarc_textview.setText(minute + ":" + secstring);
				}
				break;

			case 1:
				// Shows a toast; two seconds later it closes the timing screen and then the whole
				// app through CloseApp.
				timer = new Timer();
				Toast.makeText(getApplicationContext(), R.string.finishing_app, Toast.LENGTH_LONG).show();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						if (TimingActivity.timingActivity != null)
						{
							TimingActivity.timingActivity.finish();
						}

						CloseApp(getApplicationContext(), MainActivity.mainActivity);
					}
				}, 2000);
				break;
			}
		}
	};

	public void initKeyguardManager()
	{
		// Runs once from onCreate; keyguardLock is created only here.
		keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("");
	}

	/**
	 * 点击listview播放音乐
	 */
	public void listplaymusic(List<Music> childlist, int childPosition, final FragmentMusicListAdapter fragmentMusicListAdapter, final Context context, View view)
	{
		// Replaces the queue contents in place, so anyone holding currentlist sees the new songs;
		// then it plays the chosen index and refreshes the adapter and the tap animation.
		currentlist.clear();
		currentlist.addAll(childlist);
		musicposition = childPosition;
		playmusic();
		PlayOrPauseListIcon();
		fragmentMusicListAdapter.notifyDataSetChanged();
		Animation_selectMusic.playmusicAnimation(context, view);
	}

	/**
	 * 静态信息广播
	 * 
	 * @param fragmentMusicListAdapter
	 */

	public void getBroadcardMessage(Context context, final FragmentMusicListAdapter fragmentMusicListAdapter)
	{
		IntentFilter staticintentFilter = new IntentFilter();
		staticintentFilter.addAction("com.static.message.action.broadcase.xmusicplay");
		// Each call registers another receiver, which refreshes the given adapter whenever
		// messagebroadcast announces a song.
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{

				if (intent.getAction().equals("com.static.message.action.broadcase.xmusicplay"))
				{
					fragmentMusicListAdapter.notifyDataSetChanged();// 刷新列表，设置此音乐显示样式
				}
			}
		}, staticintentFilter);
	}

}
