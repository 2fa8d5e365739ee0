/*
 * Drives the full-screen now-playing screen, wiring controls, a seek bar and two lyric views to
 * the current song, song list, position and player held by the shared application object. onCreate
 * starts a background lyric search whose result returns through mHandler, which rebuilds both
 * lyric views and starts a polling thread that scrolls them and moves the seek bar while music
 * plays. Each resume redraws the blurred album background, registers a progress receiver and
 * refreshes title, length and seek-bar range; each pause unregisters that receiver. On start, an
 * audio URI carried by the launching intent is resolved through a media query and played.
 */
package com.mellerio.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.common.AnimateFirstDisplayListener;
import com.mellerio.common.AppConstant;
import com.mellerio.common.Common;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.Timecontrol;
import com.mellerio.lrc.LyricView;
import com.mellerio.lrc.MyLyricView;
import com.mellerio.slidingmenuactivity.EffectActivity;
import com.mellerio.tools.MyTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlay extends Activity {
	ImageView musicplay_lrcchange;
	public static ImageView musicplay_playbar_module;
	public static ImageView musicplay_playorpause_icon;
	ImageView musicplay_playorpause;
	public ImageView musicplay_mylove;
	// 电子艺人图片类
	ImageView musicplay_cently_singericon;
	ImageView musicplay_back;
	// 前进
	ImageView musicplay_nextmusic;
	// 后退
	ImageView musicplay_topmusic;
	// 当前时间
	static TextView musicplay_music_starttime;
	// 结束时间
	static TextView musicplay_music_alltime;
	// 歌曲名字
	static TextView musicplay_name;
	// 显示歌曲列表布局
	ImageView musicplay_list;
	// 设置
	ImageView musicplay_cently_setting;
	ImageView musicplay_relativelayout_biglayout;
	// 歌词类
	public LyricView musicplay_mylrcview;
	public MyLyricView musicplay_mylrcview_twoline;

	public LinearLayout musicplay_cently_setting_layout;

	// 设置里面的设置
	LinearLayout musicplay_surface_linearlayout;
	// 设置里面的均衡器
	LinearLayout musicplay_effect_linearlayout;

	// 超过0.5秒
	LinearLayout musicplay_nextzerofive_linearlayout;
	// 多余0.5秒
	LinearLayout musicplay_downzerofive_linearlayout;
	// 查看歌曲信息
	LinearLayout musicplay_checkshow_linearlayout;
	// 删除歌曲
	LinearLayout musicplay_delete_linearlayout;
	// 返回
	LinearLayout musicplay_cently_return;

	FrameLayout musicplay_cently_framelayout;
	// 显示歌词

	public LinearLayout musicplay_lyricviewtwo_linearlayout;

	public SeekBar musicplay_musicprogress_seekbar;

	// 初始化消息发送器
	Handler mHandler;

	/**
	 * Horizontal positions of the last touch-down and touch-up on the background, compared in its
	 * touch handler; a gap over 100 pixels counts as a swipe.
	 */
	private float touchX;
	private float relaxX;

	/**
	 * Tracks whether the settings panel is showing; every handler that hides the panel sets it
	 * back to false, so the settings button's toggle stays in step with the panel.
	 */
	public static boolean IsSetting = false;

	SlidingMenu mSlidingMenu;
	Uri mUri;

	ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Filled by SearchFiles on the lyric-search thread and cleared at the start of each LoadLrc
	 * run; each entry ends in a newline, which is why paths are trimmed before use.
	 */
	public List<String> fileList = new ArrayList<String>();
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static MusicPlay musicplayinstence = null;
	MyApplication myApplication;
	MediaPlayer mediaPlayer;
	/**
	 * Song length in milliseconds, parsed from the song's time string in staticMessageBroadcast.
	 */
	static Long maxtime;
	MyTools myTools = new MyTools();

	/**
	 * Millisecond offset added to the playback position only when choosing the current line of the
	 * single-line lyric view; each tap on the two offset rows moves it by 500. For example, after
	 * two "next" taps a position of 10000 looks up the line at 11000, so lyrics run one second
	 * ahead. Being static, it carries over to later screens and songs.
	 */
	public static int changelrctime = 0;

	// 广播
	MusicDynamicBroadcastReceiver musicDynamicBroadcastReceiver;

	private AdView adView; // 谷歌Ad

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_musicplay);
		// LoadLrc runs after setContentView because initLrc looks up the lyric views; its result
		// is handled later on the main thread, after findView has assigned the views that handler
		// uses.
		musicplayinstence = this;
		myApplication = MyApplication.getInstance();
		if (myApplication.music != null) {
			LoadLrc();
		}
		mediaPlayer = myApplication.mediaPlayer;
		findView();
		initUniversalImageLoader();
		myApplication.IsMylove();
		myApplication.loadplaymode();
		myApplication.PlayOrPauseLockIcon();

		// The banner is built in code with id 100 so the load listener can test whether it is
		// already inside its container; onAdLoaded can fire again on later loads, and adding a
		// view that already has a parent throws IllegalStateException.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		adView.setId(100);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (((LinearLayout) MusicPlay.this.findViewById(R.dimen.notification_action_icon_size)).findViewById(100) == null) {
					((LinearLayout) MusicPlay.this.findViewById(R.dimen.notification_action_icon_size)).addView(adView);
				}
			}
		});

	}

	// 搜索文件
	public void SearchFiles(File filePath) {
		File[] files = filePath.listFiles();
		if (myApplication.music != null && myApplication.music.getLrcname() != null) {
			String lrcName = myApplication.music.getLrcname().toLowerCase();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						SearchFiles(files[i]);
					} else {
						if (files[i].getName().toLowerCase().contains(lrcName)) {
							fileList.add(files[i].getAbsoluteFile() + "\n");
						}
					}
				}
			}
		}
	}

	/**
	 * Starting text size of the single-line lyric view; loadlrcsize replaces it with the saved
	 * size once a lyric file is found.
	 */
	public int LyricViewTextSize = 30;

	private void findView() {
		musicplay_lrcchange = (ImageView) this.findViewById(R.dimen.notification_top_pad_large_text);
		musicplay_lyricviewtwo_linearlayout = (LinearLayout) this.findViewById(R.dimen.notification_action_text_size);
		musicplay_cently_return = (LinearLayout) findViewById(R.id.musicplay_cently_return);
		musicplay_surface_linearlayout = (LinearLayout) findViewById(R.dimen.tooltip_margin);
		musicplay_effect_linearlayout = (LinearLayout) findViewById(R.dimen.tooltip_vertical_padding);
		musicplay_nextzerofive_linearlayout = (LinearLayout) findViewById(R.id.musicplay_nextzerofive_linearlayout);
		musicplay_downzerofive_linearlayout = (LinearLayout) findViewById(R.id.musicplay_downzerofive_linearlayout);
		musicplay_checkshow_linearlayout = (LinearLayout) findViewById(R.id.musicplay_checkshow_linearlayout);
		musicplay_delete_linearlayout = (LinearLayout) findViewById(R.id.musicplay_delete_linearlayout);
		musicplay_playbar_module = (ImageView) findViewById(R.dimen.notification_main_column_padding_top);
		musicplay_mylove = (ImageView) findViewById(R.dimen.hint_pressed_alpha_material_dark);
		musicplay_playorpause_icon = (ImageView) findViewById(R.dimen.notification_small_icon_size_as_large);
		musicplay_playorpause = (ImageView) findViewById(R.dimen.notification_small_icon_background_padding);
		musicplay_nextmusic = (ImageView) findViewById(R.dimen.notification_right_icon_size);
		musicplay_topmusic = (ImageView) findViewById(R.dimen.notification_media_narrow_margin);
		musicplay_back = (ImageView) findViewById(R.dimen.hint_alpha_material_dark);
		musicplay_music_alltime = (TextView) findViewById(R.dimen.notification_large_icon_width);
		musicplay_music_starttime = (TextView) findViewById(R.dimen.notification_content_margin_start);
		musicplay_name = (TextView) findViewById(R.dimen.hint_alpha_material_light);
		musicplay_musicprogress_seekbar = (SeekBar) findViewById(R.dimen.notification_large_icon_height);

		musicplay_list = (ImageView) findViewById(R.dimen.notification_right_side_padding_top);
		musicplay_cently_setting = (ImageView) findViewById(R.dimen.tooltip_corner_radius);
		musicplay_cently_singericon = (ImageView) findViewById(R.id.musicplay_cently_singericon);
		musicplay_cently_setting_layout = (LinearLayout) findViewById(R.dimen.tooltip_horizontal_padding);
		musicplay_cently_framelayout = (FrameLayout) findViewById(R.dimen.notification_subtext_size);
		musicplay_relativelayout_biglayout = (ImageView) findViewById(R.dimen.highlight_alpha_material_dark);

		musicplay_lrcchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored true means the two-line style is active; the click flips the style,
				// shows the matching view and saves the new choice, the same branches loadlrcstyle
				// applies at load time.
				if (SharePreferenceManage.Load_Selectstylelrc(MusicPlay.this)) {
					musicplay_lrcchange.setImageResource(R.attr.tintMode); // 选择routine样式的歌词
					musicplay_mylrcview.setVisibility(View.VISIBLE);
					musicplay_mylrcview_twoline.setVisibility(View.GONE);
					SharePreferenceManage.Save_Selectstylelrc(MusicPlay.this, false);
				} else {
					musicplay_lrcchange.setImageResource(R.drawable.musicplay_twoline_lrc);
					musicplay_mylrcview.setVisibility(View.GONE);
					musicplay_mylrcview_twoline.setVisibility(View.VISIBLE);
					SharePreferenceManage.Save_Selectstylelrc(MusicPlay.this, true);
				}
			}
		});

		// 播放下一首，下一首
		musicplay_relativelayout_biglayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event keeps this view receiving the rest of the gesture
				// after ACTION_DOWN, which the ACTION_UP swipe test needs. A touch-down also hides
				// the settings panel.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();

					musicplay_cently_setting_layout.setVisibility(View.GONE);
					IsSetting = false;
					break;

				case MotionEvent.ACTION_UP:
					relaxX = event.getX();
					// 下一首
					if (touchX - relaxX > 100) {
						myApplication.nextMusic_topMusic(true);
					}
					if (relaxX - touchX > 100) {
						MusicPlay.this.overridePendingTransition(R.color.abc_primary_text_disable_only_material_dark, R.color.abc_search_url_text_pressed);
						MusicPlay.this.finish();
					}

					break;
				default:
					break;
				}
				return true;
			}
		});

		// 改变播放样式
		musicplay_playbar_module.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode is changed before the icon is reloaded so the icon shows the new mode.
				myApplication.ChangePlaymode();
				myApplication.loadPlaymode_icon();
			}
		});

		musicplay_cently_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// 点击均衡器设置
		musicplay_effect_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出均衡器
				Intent effectactivity_intent = new Intent(MusicPlay.this, EffectActivity.class);
				MusicPlay.this.startActivity(effectactivity_intent);
			}
		});

		musicplay_surface_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager;
				popupWindowManager = PopupWindowManager.getInstance();
				popupWindowManager.MusicplaySetting(musicplay_surface_linearlayout);
			}
		});
		musicplay_nextzerofive_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds 500 ms to the lookup position of the single-line lyric view, making its
				// highlighted line run half a second earlier; the next row below subtracts the
				// same step.
				changelrctime += 500;
			}

		});

		musicplay_downzerofive_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changelrctime -= 500;
			}
		});

		musicplay_checkshow_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myApplication.CheckshowDialog(myApplication.music, MusicPlay.this);
			}
		});

		// 删除歌曲
		musicplay_delete_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After deleting the current song the player moves on, so the screen never stays
				// on the removed entry.
				myApplication.deleteMusic(myApplication.music, true);
				// 播放下一首
				myApplication.nextMusic_topMusic(true);
			}
		});

		musicplay_mylove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.addMyLove(getApplicationContext(), myApplication.music);
			}

		});

		// 播放或暂停
		musicplay_playorpause_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The play/pause button animates the separate decorative image before toggling
				// playback.
				Animation animation = AnimationUtils.loadAnimation(MusicPlay.this, R.anim.musicplay_playbutton);
				musicplay_playorpause.startAnimation(animation);
				myApplication.PlayOrPause();
			}
		});

		// 下一首
		musicplay_nextmusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myApplication.nextMusic_topMusic(true);
			}
		});

		musicplay_topmusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myApplication.nextMusic_topMusic(false);
			}
		});

		// 返回键
		musicplay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MusicPlay.this.finish();
			}
		});

		// 显示歌曲单
		musicplay_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The play-queue popup opens only from the AdManager callback, whatever status
				// code it reports, anchored to the list button and given the current list and
				// position.
				AdManager.showAd(MusicPlay.this, new AdManager.AdShowListener() {
					@Override
					public void showFinish(int statusCode) {
						PopupWindowManager popupWindowManager;
						popupWindowManager = PopupWindowManager.getInstance();
						popupWindowManager.Musicplay_currentlyPlaylist(myApplication.currentlist, myApplication.musicposition, musicplay_list, MusicPlay.this);
					}
				});
			}
		});

		musicplay_cently_framelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				musicplay_cently_setting_layout.setVisibility(View.GONE);
				IsSetting = false;
			}
		});

		musicplay_cently_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// IsSetting 为true的时候
				if (IsSetting) {
					musicplay_cently_setting_layout.setVisibility(View.GONE);
					IsSetting = false;
				} else {
					musicplay_cently_setting_layout.setVisibility(View.VISIBLE);
					IsSetting = true;
				}
			}
		});
	}

	/**
	 * 显示音乐各种信息
	 */
	public void staticMessageBroadcast() {
		// Refreshes title, total time and seek-bar range for the current song; does nothing
		// without a song. The time string must be whole milliseconds: "215000" gives 215 seconds,
		// 3 minutes and "35", shown as "3:35", while 65000 gives "1:5" padded to "1:05". The seek
		// bar therefore runs in milliseconds, matching seekTo and getCurrentPosition.
		if (myApplication.music != null) {
			musicplay_name.setText(myApplication.music.getName() + "");
			if (myApplication.music.getTime() != null) {
				maxtime = Long.valueOf(myApplication.music.getTime());
				Long totalSeconds = maxtime / 1000;
				Long minutes = totalSeconds / 60;
				String secondText = totalSeconds % 60 + "";
				if (secondText.length() < 2) {
					secondText = "0" + secondText;
				}
				musicplay_music_alltime.setText(minutes + ":" + secondText);
				musicplay_musicprogress_seekbar.setMax(Integer.valueOf(myApplication.music.getTime()));
			}
			// Each call resets the bar to zero and replaces any earlier listener, so repeated
			// resumes leave one listener.
			musicplay_musicprogress_seekbar.setProgress(0);
			musicplay_musicprogress_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// A user drag pauses a playing player, seeks to the dragged millisecond, and
					// restarts it 800 ms later through mHandler; progress set by code only updates
					// the elapsed-time label.
					if (fromUser) {
						boolean isCanPause = false;
						if (myApplication.mediaPlayer != null && myApplication.mediaPlayer.isPlaying()) {
							myApplication.mediaPlayer.pause();
							isCanPause = true;
						}
						myApplication.mediaPlayer.seekTo(progress);

						if (isCanPause) {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									myApplication.mediaPlayer.start();
								}
							}, 800);
						}
						// Scrolls the single-line view so the line for the new position sits at
						// SIZE_TEXT_DISPLAY: each line above it shifts the view by SIZEWORD +
						// INTERVAL - 1. For instance, with a display offset of 200, a word size of
						// 30, an interval of 10 and line index 3, the offset becomes 200 - 3 * 39
						// = 83.
						musicplay_mylrcview.setOffsetY(musicplay_mylrcview.SIZE_TEXT_DISPLAY - musicplay_mylrcview.SelectIndex(progress) * (musicplay_mylrcview.getSIZEWORD() + musicplay_mylrcview.INTERVAL - 1));
					} else {
						musicplay_music_starttime.setText(Timecontrol.timetoString(Long.valueOf(progress)));
					}
				}
			});

		}
	}

	/**
	 * 初始化广播接收器
	 */
	private void initBroadCast() {
		// Registered on each resume and unregistered on each pause, so a receiver exists only
		// while the screen is in front.
		musicDynamicBroadcastReceiver = new MusicDynamicBroadcastReceiver();
		IntentFilter dynamicintentFilter = new IntentFilter();// 创建意图对象
		dynamicintentFilter.addAction("com.dynamic.message.action.broadcase.xmusicplay");
		registerReceiver(musicDynamicBroadcastReceiver, dynamicintentFilter);// 注册广播

	}

	/**
	 * 初始化ImageLoader
	 */

	DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private void initUniversalImageLoader() {
		// The same placeholder is used while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and drawn by a rounded displayer.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.attr.layout_constraintHeight_default) // 加载时显示的图片
				.showImageForEmptyUri(R.attr.layout_constraintHeight_default) // 空URL图片
				.showImageOnFail(R.attr.layout_constraintHeight_default) // 加载失败图片

				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(999)).build();
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 音乐播放界面背景图片
	 * 
	 * @param context
	 */
	public void initMusicPlayBackGround(Context context) {
		String pathName = Common.getAlbumArt(this, myApplication.music.getAblumsid());
		Bitmap bitmap;
		if (pathName != null) {
			bitmap = BitmapFactory.decodeFile(pathName);
		} else {
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.attr.layout_constraintHeight_max);
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.attr.layout_constraintHeight_max);
		}
		bitmap = Common.fastblur(context, bitmap, 8);
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		musicplay_relativelayout_biglayout.setImageDrawable(bd);

		// 电子艺人头像设置
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("file://" + pathName, musicplay_cently_singericon, options, animateFirstListener); // 显示图片的代码
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Handles an audio file or content URI that launched this screen or came in onNewIntent;
		// OnSetDefaltPlayer takes it from the intent, so it is played on one start only.
		OnSetDefaltPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a song only a blurred default background (radius 5) is shown and no receiver is
		// registered, which is why onPause checks the receiver for null.
		if (myApplication.music != null) {
			initMusicPlayBackGround(getApplicationContext());
			initBroadCast();
			staticMessageBroadcast();
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.attr.layout_constraintHeight_max);
			bitmap = Common.fastblur(this, bitmap, 5);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			musicplay_relativelayout_biglayout.setImageDrawable(bd);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters what onResume registered; the next resume registers it again.
		if (musicDynamicBroadcastReceiver != null) {
			unregisterReceiver(musicDynamicBroadcastReceiver);
			musicDynamicBroadcastReceiver = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new data visible to getIntent in OnSetDefaltPlayer on the next
		// start.
		setIntent(intent);
		mUri = intent.getData();
	}

	/**
	 * Reads the launching URI and starts an asynchronous media query for it; results arrive in
	 * onQueryComplete on the main thread, where the song id is mapped to a position in the full
	 * music list and played.
	 */
	private void OnSetDefaltPlayer() {
		Intent intent = getIntent();
		mUri = intent.getData();
		// Taken once: a later start, such as back from the equalizer, does not play it again.
		intent.setData(null);
		if (null != mUri) {
			String scheme = mUri.getScheme();
			// 处理从外部获取url启动app
			AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(getContentResolver()) {

				@Override
				protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
					// A null or empty cursor only logs; the cursor is closed on both paths.
					if (cursor != null && cursor.moveToFirst()) {
						int idIdx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
						// getColumnIndex returns -1 when the provider has no _id column, as can
						// happen for non-media providers queried with all columns; nothing is
						// played then.
						if (idIdx >= 0) {
							int musicid = cursor.getInt(idIdx);
							myApplication.currentlist = myApplication.musiclist;
							myApplication.musicposition = Common.haveMusiclistPosition(musicid);
							myApplication.playmusic();
						}
					} else {
						Log.w("error", "empty cursor");
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			};
			// Media-store URIs are queried with an id, title and artist projection and other
			// content providers with all columns; file URIs are matched by their path against the
			// DATA column of external audio.
			if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
				if (MediaStore.AUTHORITY.equals(mUri.getAuthority())) {
					mAsyncQueryHandler.startQuery(0, null, mUri, new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST }, null, null, null);
				} else {
					mAsyncQueryHandler.startQuery(0, null, mUri, null, null, null, null);
				}
			} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
				final String path = mUri.getPath();
				// 返回这个的id,name
				mAsyncQueryHandler.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST }, MediaStore.Audio.Media.DATA + "=?",
						new String[] { path }, null);

				// For file URIs the path is also broadcast under the "name" extra.
				Intent intent2 = new Intent("com.tarena.action.JUMP_OTHER");
				intent2.putExtra("name", path);
				sendBroadcast(intent2);
			}
		}
	}

	/**
	 * 初始化歌词
	 * 
	 * @param lrc
	 */
	private void initLrc(String lrc) {
		musicplay_mylrcview_twoline = (MyLyricView) findViewById(R.dimen.notification_big_circle_margin);
		musicplay_mylrcview_twoline.read(lrc);
		musicplay_mylrcview_twoline.invalidate();
		musicplay_mylrcview_twoline.setSIZEWORD(30);
		musicplay_mylrcview_twoline.setOffsetY(musicplay_mylrcview_twoline.SIZE_TEXT_DISPLAY);
		// 默认第一句歌词居中
		musicplay_mylrcview = (LyricView) findViewById(R.dimen.notification_top_pad);
		musicplay_mylrcview.read(lrc);
		musicplay_mylrcview.invalidate();
		musicplay_mylrcview.setSIZEWORD(LyricViewTextSize);
		musicplay_mylrcview.setOffsetY(musicplay_mylrcview.SIZE_TEXT_DISPLAY);
	}

	/**
	 * Shows placeholder lyrics at once, then searches the lyric directory on a new thread so the
	 * recursive disk walk stays off the main thread. The last ".lrc" path in fileList wins because
	 * the loop overwrites LrcPath. The result goes to mHandler as what 1 (none found) or 2 (path
	 * in obj).
	 */
	public void LoadLrc() {
		initLrc("2hblsqt"); // 默认
		new Thread(new Runnable() {
			public void run() {
				String LrcPath = "";
				fileList.clear();
				File findfile = new File(AppConstant.MKDIRLRC);
				if (myApplication.music != null) {
					SearchFiles(findfile);
				}
				for (String path : fileList) {
					if (path.trim().endsWith(".lrc")) {
						LrcPath = path;
					}
				}
				Message msg = new Message();
				if (LrcPath.equals("")) {
					msg.what = 1;
				} else {
					msg.what = 2;
					msg.obj = LrcPath;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	// mHandler
	{
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// With no file, placeholder lyrics are shown and the saved size is not applied, so
				// the single-line view keeps LyricViewTextSize.
				case 1: {
					initLrc("asdasdasd");
					loadlrcstyle();
					LrcProgress();
				}
					break;
				case 2: {
					String LrcPath = (String) msg.obj;
					loadlrcstyle();
					initLrc(LrcPath.trim());
					// Each message starts a new polling thread; LoadLrc sends one message per
					// call, so one thread runs per screen.
					LrcProgress();
					loadlrcsize();
				}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Starts a polling thread that runs until the screen is finishing. Every 100 ms while playing,
	 * it advances both lyric views and the seek bar. Redraws are posted to mHandler because views
	 * may only be invalidated from the UI thread.
	 */
	public void LrcProgress() {

		// 设置下拉歌词进度
		new Thread(new Runnable() {
			public void run() {
				// Wakes every 100 ms until the screen finishes, even while playback is stopped;
				// only a playing player updates anything.
				while (!isFinishing()) {
					try {
						Thread.sleep(100);
						if (mediaPlayer.isPlaying()) {
							// Auto-scroll of the single-line view is skipped while
							// LyricView.isTouch is set; the two-line view always scrolls.
							if (!LyricView.isTouch) {
								musicplay_mylrcview.setOffsetY(musicplay_mylrcview.getOffsetY() - musicplay_mylrcview.SpeedLrc());
							}
							musicplay_mylrcview_twoline.setOffsetY(musicplay_mylrcview_twoline.getOffsetY() - musicplay_mylrcview_twoline.SpeedLrc());
							// 返回我们选择的第几行歌词，然后展示横向style
							musicplay_mylrcview_twoline.SelectIndex(myApplication.mediaPlayer.getCurrentPosition());
							// 返回我们选择的第几行歌词
							musicplay_mylrcview.SelectIndex(myApplication.mediaPlayer.getCurrentPosition() + changelrctime);
							// 设置播放进度条
							musicplay_musicprogress_seekbar.setProgress(myApplication.mediaPlayer.getCurrentPosition());
							mHandler.post(mUpdateResults);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * One shared runnable, posted up to ten times a second, redraws both lyric views on the main
	 * thread.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			musicplay_mylrcview.invalidate(); // 更新歌词
			musicplay_mylrcview_twoline.invalidate();
		}
	};

	/**
	 * 加载歌词样式
	 */
	private void loadlrcstyle() {
		// A stored true selects the two-line view; the button image always matches the visible
		// style.
		boolean isTwoLine = SharePreferenceManage.Load_Selectstylelrc(this);
		if (isTwoLine) {

			musicplay_lrcchange.setImageResource(R.drawable.musicplay_twoline_lrc);
			musicplay_mylrcview.setVisibility(View.GONE);
			musicplay_mylrcview_twoline.setVisibility(View.VISIBLE);
		} else {
			musicplay_lrcchange.setImageResource(R.attr.tintMode); // 选择routine样式的歌词
			musicplay_mylrcview.setVisibility(View.VISIBLE);
			musicplay_mylrcview_twoline.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载歌词大小 lrcsize size值
	 */
	public void loadlrcsize() {
		// The saved size is applied only to the single-line view; the two-line view keeps the 30
		// set in initLrc.
		int size = SharePreferenceManage.Load_Lrcsize(myApplication);
		musicplay_mylrcview.setSIZEWORD(size);
	}

	/**
	 * 放大动画效果
	 * 
	 * @param view 是指放大哪个view
	 */
	public void ScaleOutAnimation(View view) {
		// Grows the view from 1.2 to 1.5 times its size around its centre over 500 ms with
		// acceleration; RESTART jumps back to 1.2 each cycle, and a repeat count of 3 adds three
		// repeats, so it plays four times.
		ScaleAnimation myAnimation_Scale = new ScaleAnimation(1.2f, 1.5f, 1.2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation_Scale.setInterpolator(new AccelerateInterpolator());
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(myAnimation_Scale);
		animationSet.setDuration(500);
		animationSet.setRepeatMode(Animation.RESTART); // 反复重复
		animationSet.setRepeatCount(3); // 重复3次
		view.startAnimation(animationSet);
		animationSet.startNow();
	}

	// 用于接收歌曲的广播
	class MusicDynamicBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Takes the playback position in milliseconds from the "progress" extra, 0 when
			// absent, and shows it on the seek bar and the elapsed-time label; receivers
			// registered this way run onReceive on the main thread.
			if (intent.getAction().equals("com.dynamic.message.action.broadcase.xmusicplay")) {
				int progress = intent.getIntExtra("progress", 0);
				musicplay_musicprogress_seekbar.setProgress(progress);
				musicplay_music_starttime.setText(Timecontrol.timetoString(Long.valueOf(progress)));

			}
		}
	}
}
