/*
 * Main screen of the music player: it hosts a right-side sliding menu, a bottom play bar and five
 * fragments stacked in one container, and only one of those fragments is shown at a time. onCreate
 * runs the setup in a fixed order: the menu is built before findview looks up its buttons, and the
 * views exist before the stored window, lock and playback settings are applied to them. Two
 * broadcast receivers update the play bar from playback messages. The title text doubles as the
 * record of which fragment is showing, and onBackPressed and onKeyDown compare it against known
 * strings to decide when to return to the main fragment.
 */
package com.mellerio.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.AnimateFirstDisplayListener;
import com.mellerio.common.Common;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;
import com.mellerio.fragment.AblumsFragment;
import com.mellerio.fragment.AllMusicFragment;
import com.mellerio.fragment.FileFragment;
import com.mellerio.fragment.MainFragment;
import com.mellerio.fragment.MyLoveFragment;
import com.mellerio.fragment.MyPlaylistsFragment;
import com.mellerio.fragment.RecentlyAddFragment;
import com.mellerio.fragment.RecentlyPlayFragment;
import com.mellerio.fragment.SingerFragment;
import com.mellerio.lock.StarLockService;
import com.mellerio.slidingmenuactivity.ChangeSkinActivity;
import com.mellerio.slidingmenuactivity.EffectActivity;
import com.mellerio.slidingmenuactivity.ScanActivity;
import com.mellerio.slidingmenuactivity.TimingActivity;
import com.mellerio.tools.MyTools;
import com.mellerio.view.MyViewpager;
import com.mellerio.windowshow.FloatWindowService;
import com.mellerio.windowshow.MyWindowManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.sql.SQLException;
import java.util.List;

import rate.mobcells.Rate;
import rate.mobcells.SSButtonPressListener;

/**
 * Holds playback state only through MyApplication; this class keeps view references, the five
 * fragment instances and the two receivers registered in onCreate and unregistered in onDestroy.
 */
public class MainActivity extends FragmentActivity {

	

	//主界面,管理所有的fragment
	// 更多的按钮
	public ImageView base_back;
	public ImageView base_icon;
	LinearLayout LinearLayout_base_more;
	public TextView TextView_base_title;
	public FrameLayout mainactivity_bigbg;
	//滚动的动画view
	public static ImageView animalimageview;
	//播放模式
	public ImageView main_playbar_module;
	//正在播放的歌手图片
	public static ImageView main_playbar_artists_icon;
	// 播放，下一首，上一首，更多的按钮
	ImageView ImageView_main_playbar_topmusic;
	public ImageView ImageView_main_playbar_playorpause;
	ImageView ImageView_main_playbar_nextmusic;
	public ImageView ImageView_main_playbar_list_more;
	// 显示正在播放的音乐名字
	TextView TextView_main_playbar_musicname;
	// 进度条
	SeekBar SeeKBar_main_playbar_seekbar;
	// 关于slidingmenu的按钮
	public ImageView slidingmenu_nightmodel,ImageView_slidingmenu_lockscreenshow,
	ImageView_slidingmenu_windowshow;
	ImageView ImageView_slidingmenu_changeskin,ImageView_slidingmenu_timing,
	ImageView_slidingmenu_effect,ImageView_slidingmenu_scan,
	ImageView_slidingmenu_about,ImageView_slidingmenu_finish;
	//关于Fragment的布局显示
	public LinearLayout linearLayout_main_addfragment;
	public LinearLayout slindingmenu_linearlayout=null;
	
	MyApplication myApplication;
	/**
	 * Static reference set in onCreate so that other classes can reach this activity's views and
	 * methods; it stays null until the first onCreate.
	 */
	public static MainActivity mainActivity;
	/**
	 * Track length in milliseconds, parsed from Music.getTime() when a song-info broadcast
	 * arrives.
	 */
	Long maxtime;// 最长值
	//布局工具类
	MyTools myTools=new MyTools();
	int viewPaperPosition=-1;
	// 声明UIL
	DisplayImageOptions options;
	/**
	 * Passed to every displayImage call together with options.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Static flag set to true when the lock service is switched off and to false when it is
	 * started, so code outside this activity can read the switch state.
	 */
	public static boolean lockservice_iscolse=false;
	Intent lockService;
	//定义slidingmenu
	public SlidingMenu mSlidingMenu;
	//声明FragmentManager 和 Fragment的事务
	public FragmentManager mFragmentManager;
	//注册广播接收器
	MusicDynamicBroadcastReceiver musicDynamicBroadcastReceiver;
	MusicMessageBroadCast musicMessageBroadCast;
	//声明fragment
	MainFragment mMainFragment = new MainFragment();
	AllMusicFragment allMusicFragment=new AllMusicFragment();
	MyLoveFragment myLoveFragment=new MyLoveFragment();
	RecentlyAddFragment recentlyAdd=new RecentlyAddFragment();
	RecentlyPlayFragment recentlyPlay=new RecentlyPlayFragment();
	//初始化handler
	Handler handler=new Handler(){
	};

	
	/**
	 * Order matters here: findview reads menu buttons through mSlidingMenu, so initSlidingmenu
	 * must run first, and LoadWindowShow and LoadLockIcon set images on those buttons, so they
	 * must run after findview.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mainActivity = MainActivity.this;
		myApplication = MyApplication.getInstance();	
		//存储当时播放音乐的集合
		try {
			// If the query throws, the exception is only printed and musiclist keeps whatever
			// value it had before.
			myApplication.musiclist = MyApplication.musicDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//滑动开启解锁服务
		lockService = new Intent(this, StarLockService.class);
		//初始化slidingmwnu
		initSlidingmenu();
		//图片加载器的初始化
		initUniversalImageLoader();
		//初始化控件
		findview();
		//初始化广播
		initbroadcast();	
		//初始化Fragment
		initFragment();
		//加载上次播放结束时候播放的音乐了表和播放进度
		loadendmusic();
		//加载播放模式
		myApplication.loadplaymode();
		//加载悬浮窗
		LoadWindowShow();
		// 加载屏幕锁定显示图片
		LoadLockIcon();	

		LoadWindowShow();
		//得到屏幕的亮度
		myApplication.userBrightness(this, this);



	}

	

	/**
	 * Analytics resume and pause calls are paired across onResume and onPause so that each visible
	 * period is timed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	// 初始化图片加载器
	private void initUniversalImageLoader() {

		// Builds the options shared by the play-bar artist icon loads: memory and disc caching are
		// on, and RoundedBitmapDisplayer(100) rounds the corners with a radius of 100 pixels.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.attr.layout_constraintGuide_end)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.attr.layout_constraintGuide_end)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.attr.layout_constraintGuide_end)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100))
				// 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

	}

	// 寻找findview
	private void findview() {
		// Play-bar and title views come from the activity layout, while the menu buttons further
		// down must be found through mSlidingMenu because they live in the menu layout set in
		// initSlidingmenu.
		mainactivity_bigbg = (FrameLayout) findViewById(R.dimen.abc_text_size_subtitle_material_toolbar);
		TextView_base_title = (TextView) findViewById(R.id.base_title);
		LinearLayout_base_more = (LinearLayout) findViewById(R.id.base_more);
		base_icon = (ImageView) findViewById(R.id.base_icon);
		base_back=(ImageView) findViewById(R.id.base_back);

		animalimageview=(ImageView) findViewById(R.dimen.highlight_alpha_material_colored);
		// 播放模式
		main_playbar_module = (ImageView) findViewById(R.dimen.compat_control_corner_material);
		// 歌手头像
		main_playbar_artists_icon = (ImageView) findViewById(R.dimen.compat_button_inset_vertical_material);
		// 上一首
		ImageView_main_playbar_topmusic = (ImageView) findViewById(R.dimen.compat_notification_large_icon_max_height);
		// 播放或者暂停
		ImageView_main_playbar_playorpause = (ImageView) findViewById(R.dimen.compat_notification_large_icon_max_width);
		// 下一首
		ImageView_main_playbar_nextmusic = (ImageView) findViewById(R.dimen.disabled_alpha_material_dark);
		// 更多的listView
		ImageView_main_playbar_list_more = (ImageView) findViewById(R.dimen.disabled_alpha_material_light);
		// 显示当时播放歌曲的名字
		TextView_main_playbar_musicname = (TextView) findViewById(R.dimen.compat_button_padding_horizontal_material);
		// 显示时间进度
		SeeKBar_main_playbar_seekbar = (SeekBar) findViewById(R.dimen.compat_button_padding_vertical_material);
		// 获取slindingmenu
		slindingmenu_linearlayout = (LinearLayout) mSlidingMenu
				.findViewById(R.id.slindingmenu_linearlayout);
		ImageView_slidingmenu_changeskin = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_changeskin);
		ImageView_slidingmenu_timing = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_timing);
		 slidingmenu_nightmodel = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_nightmodel);
		 ImageView_slidingmenu_lockscreenshow = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_lockscreenshow);
		 ImageView_slidingmenu_effect = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_effect);
		 ImageView_slidingmenu_scan = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_scan);
		 ImageView_slidingmenu_about = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_about);
		 ImageView_slidingmenu_windowshow = (ImageView) mSlidingMenu
                  .findViewById(R.id.slidingmenu_windowshow);
		 ImageView_slidingmenu_finish = (ImageView) mSlidingMenu
				 .findViewById(R.id.slidingmenu_finish);
		// 放置Fragment的布局
		linearLayout_main_addfragment = (LinearLayout) findViewById(R.dimen.abc_text_size_title_material_toolbar);

		// The menu toggles only inside the showFinish callback, so a tap opens the menu after
		// AdManager reports back.
		LinearLayout_base_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//显示广告
				AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
					@Override
					public void showFinish(int status) {
						mSlidingMenu.toggle();
					}
				});										
			}
		});	
		// 初始化按钮的点击事件
		Playbar_SetOnclick();
	    // Click listeners are attached only after every view above has been looked up.
	    Slindingmenu_SetOnclick();	
		
	}

	// 初始化playbar的按钮
	private void Playbar_SetOnclick() {
		// 播放模式的图标
		main_playbar_module.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变播放模式
				myApplication.ChangePlaymode();
				// The icon is refreshed right after the mode changes so the button reflects the
				// new mode.
				myApplication.loadPlaymode_icon();
			}

		});
		// 播放暂停图标
		ImageView_main_playbar_playorpause
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myApplication.PlayOrPause();
					}
				});
		// 上一首图标
		ImageView_main_playbar_topmusic
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// false is passed from the previous-track button and true from the
						// next-track button.
						myApplication.nextMusic_topMusic(false);
					}
				});
		// 下一首图标
		ImageView_main_playbar_nextmusic
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myApplication.nextMusic_topMusic(true);
					}
				});
		// 启动正在播放的界面
		main_playbar_artists_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示广告
				AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {

					@Override
					public void showFinish(int status) {
						// 打开activity的同时需要添加动画效果
						Intent intent = new Intent(MainActivity.this,
								MusicPlay.class);
						// The custom transition is applied right after startActivity, which is
						// where Android expects overridePendingTransition.
						startActivity(intent);
						// 跳转动画效果
						overridePendingTransition(R.color.abc_color_highlight_material,
								R.color.abc_search_url_text_pressed);

					}
				});
			}
		});

		// 更多listview
		ImageView_main_playbar_list_more
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示广告
						AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
							@Override
							public void showFinish(int status) {
								// 显示popupwindow
								PopupWindowManager popupWindowManager = PopupWindowManager
										.getInstance();
								// The popup receives the current list and the index of the playing
								// track, and it is anchored to the list button.
								popupWindowManager
										.mainActivity_currentlyPlaylist(
												myApplication.currentlist,
												myApplication.musicposition,
												ImageView_main_playbar_list_more, MainActivity.this);

							}
						});

					}
				});
	}

	// 初始化slidingmenu的按钮点击事件
	private void Slindingmenu_SetOnclick() {
		// 悬浮窗显示
		ImageView_slidingmenu_windowshow
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onclick_windowshow();
					}
				});
		// 关于的界面
		ImageView_slidingmenu_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
			}
		});
		// 扫描activity
		ImageView_slidingmenu_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ScanActivity.class));
			}
		});
		// 锁屏界面显示
		ImageView_slidingmenu_lockscreenshow
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On HONEYCOMB and older system versions only a toast is shown and nothing
						// is toggled.
						if (myApplication.SystemVersion <= Build.VERSION_CODES.HONEYCOMB) {
							Toast.makeText(mainActivity,
									R.string.systemnotsuppost, Toast.LENGTH_SHORT).show();
						} else {
							// Toggles the saved lock-screen setting. Turning it off saves false,
							// stops the lock service and re-enables the system keyguard. Turning
							// it on starts the service, disables the keyguard and saves true. The
							// two branches mirror LoadLockIcon so that the state at startup and
							// the state after a tap agree.
							boolean Islockwindow = SharePreferenceManage
									.Load_lockwindow(MainActivity.this);
							if (Islockwindow) {
								// 保存锁屏状态为关闭状态
								SharePreferenceManage.Save_lockwindow(
										MainActivity.this, false);
								lockservice_iscolse=true;
								stopService(lockService);
								ImageView_slidingmenu_lockscreenshow
										.setImageResource(R.drawable.slidingmenu_lockscreenshow);
								myApplication.keyguardLock
										.reenableKeyguard();
							} else {
								//滑动带锁屏
								startService(lockService);
								lockservice_iscolse=false;
								// 取消系统锁屏
								myApplication.keyguardLock
										.disableKeyguard();
								ImageView_slidingmenu_lockscreenshow
										.setImageResource(R.drawable.slidingmenu_lockscreenshow_isselect);
								// 保存锁屏状态开启
								SharePreferenceManage.Save_lockwindow(
										MainActivity.this, true);
							}}
					}});	
		//定时关闭
		 ImageView_slidingmenu_timing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,TimingActivity.class));		
			}
		});
		 //夜间模式
		 slidingmenu_nightmodel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering night mode saves the current brightness and forces brightness to 1.
				// Leaving night mode restores the saved value.
				boolean IsNight=SharePreferenceManage.Load_IsNightmodel(MainActivity.this);
				if(IsNight){
					//关闭夜间模式
					SharePreferenceManage.Save_IsNightmodel(MainActivity.this, false);
					Toast.makeText(getApplicationContext(), R.id.right, Toast.LENGTH_SHORT).show();
				 int oldBrightness=SharePreferenceManage.Load_oldbrightness(MainActivity.this, MainActivity.this);
				  SkinManage.setLightness(MainActivity.this,oldBrightness);
				  //改变图标
				if(mainActivity!=null){
					mainActivity.slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel);
					}}else{
						//开启夜间模式
						//获取之前的屏幕亮度
						int brightness=SkinManage.getLightness(MainActivity.this);
						// A brightness of 1 is not saved, so entering twice in a row cannot
						// overwrite the remembered value with the night level. For example, at 150
						// the value 150 is saved and the screen drops to 1, and a later exit
						// restores 150.
						if(brightness!=1){
							SharePreferenceManage.Save_oldbrightness(MainActivity.this, brightness);
						}
						SharePreferenceManage.Save_IsNightmodel(MainActivity.this, true);
						Toast.makeText(getApplicationContext(), R.id.radio, Toast.LENGTH_SHORT).show();
							SkinManage.setLightness(MainActivity.this, 1);
							//改变图标
							if(mainActivity!=null){
								mainActivity.slidingmenu_nightmodel.setImageResource(R.drawable.slidingmenu_nightmodel_press);
							}
					}
			}});

		// 更换皮肤
		ImageView_slidingmenu_changeskin
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					startActivity(new Intent(MainActivity.this,
							ChangeSkinActivity.class));		
					}
				});
		//效果设置
		ImageView_slidingmenu_effect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,EffectActivity.class));		
			}
		});
		//退出程序 关闭应用程序
		ImageView_slidingmenu_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CloseApp receives this activity both as a Context and as the activity to close.
				myApplication.CloseApp(MainActivity.this,MainActivity.this);
			}
		});

	}

	// 初始化广播
	private void initbroadcast() {
		// 接收歌曲信息的广播接收器
		musicMessageBroadCast = new MusicMessageBroadCast();
		// 接收播放进度的广播接收器
		musicDynamicBroadcastReceiver = new MusicDynamicBroadcastReceiver();
		// Each receiver gets its own filter with one action; the action strings must match the
		// ones the senders use and the checks inside each onReceive.
		IntentFilter staticintentFilter = new IntentFilter();
		staticintentFilter.addAction("com.static.message.action.broadcase.xmusicplay");
		registerReceiver(musicMessageBroadCast, staticintentFilter);
		IntentFilter dynamicintentFilter = new IntentFilter();
		dynamicintentFilter.addAction("com.dynamic.message.action.broadcase.xmusicplay");
		registerReceiver(musicDynamicBroadcastReceiver, dynamicintentFilter);
	}

	// 初始化slidingmenu
	private void initSlidingmenu() {
		 // 创建SlidingMenu对象
		mSlidingMenu = new SlidingMenu(this);
		// 设置属性
		// 设置手势
		// 设置是左滑还是右滑，也可以左右都滑动
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置滑动的阈值 全屏还是边缘
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置slindingmenu滑动时的阴影宽度
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// 设置slindingmenu滑动时的阴影图片
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		//得到slidingmenu
		int screenwidth=myTools.getScreenWidth(this);
		// The menu takes two thirds of the screen width using integer division: on a 1080-pixel
		// screen this gives 360*2 = 720, and on a 1000-pixel screen it gives 333*2 = 666.
		mSlidingMenu.setBehindWidth((screenwidth/3)*2);
		//设置渐入，渐出效果的值
		mSlidingMenu.setFadeDegree(0.35f);
		// 给slidingmenu设置附加属性
		// 依附附加在哪一个activity上面 ，作用就是依赖在一个页面上形成侧方菜单
		mSlidingMenu.attachToActivity(this,
		SlidingMenu.SLIDING_CONTENT);
		// 给slidingmenu指定侧方菜单布局
		mSlidingMenu.setMenu(R.layout.slidingmenu_more);

	}

	// 加载上次退出歌曲的播放进度
	// 加载上次播放结束时候播放的音乐了表和播放进度
	private void loadendmusic() {
		// The restored list must not be null, because size() is called on it. An empty list keeps
		// MyApplication's current list and position, while a non-empty one replaces both before
		// playback state is started.
		List<Music> list = SharePreferenceManage
				.Load_endplaylist(getApplicationContext());
		int musicposition = SharePreferenceManage
				.Load_endplayposition(getApplicationContext());
		if (list.size() == 0) {
			myApplication.startapp();
		} else {
			myApplication.currentlist = list;
			myApplication.musicposition = musicposition;
			myApplication.startapp();
		}
	}

	// 加载悬浮窗的显示
	public void LoadWindowShow() {
		// Called at startup so the menu icon matches the saved setting; the float window service
		// is started only when that setting is on.
		boolean IsWindowShow=SharePreferenceManage.Load_Windowshow(this);
		if(IsWindowShow){
			//设置悬浮窗的图标
			ImageView_slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow_press);
			Intent intent=new Intent(this, FloatWindowService.class);
			startService(intent);
		}else{
			ImageView_slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow_normal);
		}
	}

	// 初始化Fragment
	private void initFragment() {
		//添加fragment
		// 创建Fragment的管理器
		mFragmentManager = getSupportFragmentManager();
		// 通过FragmentManager得到开启的事务
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		mFragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// All five fragments share the one container. Because main is added last and the other
		// four are hidden in the same commit, only the main fragment is visible after commit.
		mFragmentTransaction.add(R.dimen.abc_text_size_title_material_toolbar, recentlyPlay, "fragment_recentlyplay");
		mFragmentTransaction.add(R.dimen.abc_text_size_title_material_toolbar, recentlyAdd, "fragment_recentyladd");
		mFragmentTransaction.add(R.dimen.abc_text_size_title_material_toolbar,myLoveFragment,"fragment_mylove");
		mFragmentTransaction.add(R.dimen.abc_text_size_title_material_toolbar, allMusicFragment,"fragment_allmusic");
		mFragmentTransaction.add(R.dimen.abc_text_size_title_material_toolbar, mMainFragment,"fragment_main");
		//添加fragment堆栈
		mFragmentTransaction.addToBackStack("mainfragment");
		//只显示主界面的fragment
		mFragmentTransaction.hide(allMusicFragment);		
		mFragmentTransaction.hide(myLoveFragment);
		mFragmentTransaction.hide(recentlyAdd);
		mFragmentTransaction.hide(recentlyPlay);
		mFragmentTransaction.show(mMainFragment);
		mFragmentTransaction.commit();
		
	}
	//启动AllMusic的Fragment
	public void  startAllMusicFragment(){
		// 创建Fragment的事物
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// Only this screen turns off menu sliding, likely so that its own swipes are not taken by
		// the menu; onBackPressed turns sliding back on.
		mainActivity.mSlidingMenu.setSlidingEnabled(false);	
		// 添加到堆栈中
		mFragmentTransaction.addToBackStack("allMusicFragment");
		// commitAllowingStateLoss lets the switch go through even after state has been saved, at
		// the cost of not restoring it.
		mFragmentTransaction.hide(mMainFragment).show(allMusicFragment).commitAllowingStateLoss();
		// The title set here is what onBackPressed and onKeyDown later compare against to tell
		// which screen is open.
		TextView_base_title.setText(R.id.checkbox);
		base_icon_back();
	}
	//启动mylovefragment
	public void startMyLoveFragment(){
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// 添加到堆栈中
		mFragmentTransaction.addToBackStack("myLoveFragment");
		mFragmentTransaction.hide(mMainFragment).show(myLoveFragment).commitAllowingStateLoss();
		TextView_base_title.setText(R.string.mylove);
		//改变标题栏的
		base_icon_back();
	}
	//启动recentlyAddfragment
	public void startRecentlyAddFragment(){
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// 添加到堆栈中
		mFragmentTransaction.addToBackStack("recentlyAdd");
		mFragmentTransaction.hide(mMainFragment).show(recentlyAdd).commitAllowingStateLoss();
		TextView_base_title.setText(R.id.chronometer);
		//改变标题栏的
		base_icon_back();
	}
	//启动recentlyplayfragment
	public void startRecentlyPlayFragment(){
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// 添加到堆栈中
		mFragmentTransaction.addToBackStack("recentlyPlay");
		mFragmentTransaction.hide( mMainFragment).show(recentlyPlay).commitAllowingStateLoss();
		TextView_base_title.setText(R.string.recently_play);
		//改变标题栏的布局
		base_icon_back();
		
	}
	/**
	 * super.onBackPressed pops the back stack first. If the title still differs from the app name,
	 * a second transaction hides the four list fragments, shows main, resets the title, re-enables
	 * sliding and swaps the back arrow for the icon.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(!TextView_base_title.getText().toString().trim().equals(
				getResources().getString(R.string.app_name))){
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// 打开主界面的fragment
		// 添加到堆栈中
		mFragmentTransaction.addToBackStack("recentlyPlay");
		mFragmentTransaction.hide(recentlyAdd);
		mFragmentTransaction.hide(recentlyPlay);
		mFragmentTransaction.hide(allMusicFragment);
		mFragmentTransaction.hide(myLoveFragment);
		mFragmentTransaction.show(mMainFragment).commit();
		TextView_base_title.setText(R.string.app_name);
		// 恢复布局
		mainActivity.mSlidingMenu.setSlidingEnabled(true);
		base_icon.setVisibility(View.VISIBLE);
		base_back.setVisibility(View.GONE);}}


	

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// With the main fragment visible, back either closes the open menu or shows the rate
		// dialog, whose two buttons both move the task to the background instead of finishing it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainFragment.mainFragment!=null&&!MainFragment.mainFragment.IsHidden) {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.toggle();
				} else {
					// 显示评级
					Rate.showRateDialog(this, true, new SSButtonPressListener() {
						// 支持
						@Override
						public void onPress(Dialog dialog) {
							//关闭
							moveTaskToBack(true);
						}
					}, new SSButtonPressListener() {
						// 解除
						@Override
						public void onPress(Dialog dialog) {
							//关闭
							moveTaskToBack(true);							
						}
					}, null);
										
				}

			}
			// Scans the attached fragments for a visible one tagged fragment_allmusic; the loop
			// breaks on the first match, so IsExistFragment ends true only when such a fragment is
			// found.
			if (!mSlidingMenu.isMenuShowing()) {

				boolean IsExistFragment=false;
				
				//得到所有的fragment
				List<Fragment> fragmentlist=mFragmentManager.getFragments();
				for (int i = 0; i < fragmentlist.size(); i++) {
					Fragment fragment=fragmentlist.get(i);
					if(!fragment.isHidden()&&fragment.getTag().equals("fragment_allmusic")){
						IsExistFragment=true;
						break;
					}else{
						IsExistFragment=false;
					}
				}
				if(IsExistFragment){
					// viewposition picks the tab inside AllMusicFragment. Tab 0 leaves straight
					// away. Tabs 1 to 4 first let their child fragment step back from its detail
					// list and clear its flag, returning false; only when no detail list is open
					// does back leave the screen.
					switch (AllMusicFragment.viewposition) {
					case 0:
						onBackPressed();
						return true;
					case 1:
						if(SingerFragment.singerIsListView){
							SingerFragment.singerfragment.onKeyDown(keyCode, event);
							SingerFragment.singerIsListView=false;
						}else{
							onBackPressed();
							return true;
						}
						return false;
					case 2:
						if(AblumsFragment.ablumsIsListview){
							AblumsFragment.ablumsfragment.onKeyDown(keyCode, event);
							AblumsFragment.ablumsIsListview=false;
						}else{
							onBackPressed(); 
							return true;
						}
						return false;
					case 3:
						if(MyPlaylistsFragment.myplaylistsIsListview){
							MyPlaylistsFragment.myPlaylistsFragment.onKeyDown(keyCode, event);	
							MyPlaylistsFragment.myplaylistsIsListview=false;
						}else{
							onBackPressed();
							return true;
						}
						return false;
					case 4:
						if(FileFragment.fileIslistview){
							FileFragment.filefragment.onKeyDown(keyCode, event);
							FileFragment.fileIslistview=false;
						}else{
							onBackPressed();
							return true;
						}
						return false;
					default:
						return false;
					}
							
				}
				// The remaining list screens are recognized by their title text and leave through
				// onBackPressed.
				if(TextView_base_title.getText().toString().trim().equals(
						getResources().getString(R.id.chronometer))){
				 onBackPressed();				
				}
				if(TextView_base_title.getText().toString().trim().equals(
						getResources().getString(R.string.recently_play))){
				 onBackPressed();				
				}
				if(TextView_base_title.getText().toString().trim().equals(
						getResources().getString(R.string.mylove))){
				 onBackPressed();				
				}
								
			} else {
				mSlidingMenu.toggle();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mSlidingMenu.toggle();
		}
		// super.onKeyDown is never called, and false is returned for every path that does not
		// return earlier.
		return false;
	}
	
	
	
	/**
	 * Unregisters exactly the two receivers registered in initbroadcast, so it relies on onCreate
	 * having run. It also releases the shared equalizer and clears the reference so no other code
	 * uses a released instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(musicMessageBroadCast);
		unregisterReceiver(musicDynamicBroadcastReceiver);

		if (MyApplication.instance.mEqualizer != null) {
			MyApplication.instance.mEqualizer.release();//释放掉均衡器
			MyApplication.instance.mEqualizer=null;
		}
	
		
	}

	// 加载锁屏图片
	public void LoadLockIcon() {
		// Applies the saved lock setting at startup the same way the menu toggle does. When the
		// setting is on, it saves true again; when it is off, it only marks the service closed and
		// re-enables the keyguard.
		boolean Islockwindow = SharePreferenceManage.Load_lockwindow(getApplicationContext());
		if (Islockwindow) {
			// 滑动带锁屏
			startService(lockService);
			lockservice_iscolse=false;
			// 取消系统锁屏
			myApplication.keyguardLock.disableKeyguard();
			ImageView_slidingmenu_lockscreenshow
					.setImageResource(R.drawable.slidingmenu_lockscreenshow_isselect);
			// 保存锁屏状态开启
			SharePreferenceManage.Save_lockwindow(this, true);
		} else {
			lockservice_iscolse=true;
			myApplication.keyguardLock.reenableKeyguard();		
		}

	}
	
	//改变标题栏的图标
	public void base_icon_back(){
    	// Sets a static MyViewpager flag to true, shows the back arrow in place of the icon and
    	// routes its tap to onBackPressed through the static mainActivity reference.
    	MyViewpager.isCanScroll=true;
    	base_back.setVisibility(View.VISIBLE);
		base_icon.setVisibility(View.GONE);
		base_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}
		});
    }
	//悬浮窗的显示与消失
	public void onclick_windowshow(){
		// Flips the saved float-window setting. Turning it off also removes the big window before
		// stopping the service; turning it on starts FloatWindowService.
		boolean IsWindowShow=SharePreferenceManage.Load_Windowshow(this);
		if(IsWindowShow){
			ImageView_slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow);
			//关闭悬浮窗
			SharePreferenceManage.Save_Wondowshow(this, false);
			MyWindowManager.removeBigWindow(this);
			Intent intent=new Intent(this, FloatWindowService.class);
			stopService(intent);
		}else{ 
			ImageView_slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow_press);//启动悬浮窗
			SharePreferenceManage.Save_Wondowshow(this, true);
			Intent intent=new Intent(this, FloatWindowService.class);
			startService(intent);
		}
	}
	
	

	//接收播放进度的广播接收器
	class MusicDynamicBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The progress value is read from the intent's progress extra, with 0 if it is absent,
			// and written straight to the seek bar; its unit matches the max set from
			// Music.getTime().
			if(intent.getAction().equals("com.dynamic.message.action.broadcase.xmusicplay")){
				int progress=intent.getIntExtra("progress",0);
				SeeKBar_main_playbar_seekbar.setProgress(progress);
			}
		}}
	//接收当前播放歌曲信息的广播接收器
	class MusicMessageBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.static.message.action.broadcase.xmusicplay")){
				// Song details are not read from the intent but from MyApplication.music, so the
				// sender must update that field before broadcasting. A null song leaves the play
				// bar unchanged.
				Music music=myApplication.music;
				if(music==null){
					return;
				}
				TextView_main_playbar_musicname.setText(music.getName()+"");
				ImageLoader imageLoader = ImageLoader.getInstance();
				
				// 开始显示图片
				imageLoader.displayImage("file://"+Common.getAlbumArt(MainActivity.this, music.getAblumsid()), main_playbar_artists_icon, options,animateFirstListener);

				if (music.getTime() != null) {
					maxtime = Long.valueOf(music.getTime());
					Long totalSeconds = maxtime / 1000;
					Long minute = totalSeconds / 60;// 分
					String second = totalSeconds % 60 + "";
					if (second.length() < 2) {
						second = "0" + second;
					}
					// 设置给进度条
					SeeKBar_main_playbar_seekbar.setMax(Integer.valueOf(music.getTime()));
				}
				// 设置进度
				SeeKBar_main_playbar_seekbar.setProgress(0);
				// 设置监听进度
				SeeKBar_main_playbar_seekbar
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
								// Only user drags seek playback, so the setProgress calls from the
								// receivers do not trigger it. If playback was running, it pauses,
								// seeks and then restarts 800 ms later on the handler. If it was
								// paused, it only seeks and stays paused.
								if (fromUser) {
									boolean isCanPause=false;
									if (myApplication.mediaPlayer != null&&myApplication.mediaPlayer.isPlaying()) {
										myApplication.mediaPlayer.pause();
										isCanPause=true;
									}
									myApplication.mediaPlayer.seekTo(progress);
									if(isCanPause){
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											myApplication.mediaPlayer.start();
										}
									}, 800);
									}
								}
							}});
			}
		}}

	

	

}
