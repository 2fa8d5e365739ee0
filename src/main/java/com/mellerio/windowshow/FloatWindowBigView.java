/*
 * Runs a draggable floating lyrics window that shows and scrolls the current song's lyrics and
 * offers play controls. The constructor inflates the layout and wires its buttons to
 * MyApplication's player, to the lyric size saved through SharePreferenceManage, to a drag lock
 * and to closing the window. It ends with LoadLrc, which searches the lyrics folder on a worker
 * thread and hands the result to the handler. The handler then reads the lyrics and starts
 * LrcProgress, whose thread ticks every 100 ms and posts redraws back through the same handler.
 * onTouchEvent moves the window through the params given to setParams, so setParams has to be
 * called before the first drag.
 */
package com.mellerio.windowshow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellerio.activity.MainActivity;
import com.mellerio.adapter.WindowsizecolorAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.common.AppConstant;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;
import com.mellerio.lrc.LyricView;
import com.mellerio.lrc.MyLyricView;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor call stores the new instance in the static floatWindowBigView field, so that
 * field always holds the most recently built window.
 */
public class FloatWindowBigView extends LinearLayout {
	/**
	 * 记录大悬浮窗的宽度
	 */
	public int viewWidth;

	/**
	 * 记录大悬浮窗的高度
	 */
	public int viewHeight;

	/**
	 * 定义悬浮窗布局
	 */
	public static FloatWindowBigView floatWindowBigView = null;

	/**
	 * 记录系统状态栏的高度
	 */
	private int statusBarHeight;

	/**
	 * 用于更新悬浮窗的位置
	 */
	public WindowManager windowManager;

	/**
	 * 悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;
	
	

	
	
	

	/**
	 * 控制播放的LINEARLAYOUT
	 */
	
	LinearLayout windowshow_playbar_linearlayout;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	/**
	 *播放音乐 
	 */
	MyApplication myApplication;
	/**
	 * SearchFiles fills this with absolute paths, each ending in "\n". LoadLrc clears it before
	 * every search, and only the search thread reads it.
	 */
	public List<String> fileList=new ArrayList<String>();
	/**歌词同步线程*/
	Thread lrcThread;
	public MyLyricView windowshow_lrcview;
	/**是否锁定桌面歌词*/
	private boolean  isLock=false;
	
	/**
	 * 用于显示锁定桌面歌词
	 */
	ImageView windowlrc_setting_lock;
	
	/**
	 * 用于显示FrameLayout
	 */
	public static FrameLayout windowshow_linearlayout_addview;

	/**大小颜色*/
	GridView windowlrc_setting_gridview;
	WindowsizecolorAdapter windowsizecolorAdapter;
	/**
	 * This list is static and shared. Every construction appends one false entry per lyric color,
	 * and the list is passed to the adapter as its selection flags.
	 */
	public static List<Boolean> isSelect=new ArrayList<Boolean>();
	
	/**隐藏下面配置*/
	LinearLayout windowshow_setting_linearlayout;
	
	/**播放的图片*/
	public static ImageView windowlrc_playbar_play=null;
	
	/**播放的展开图片*/
	
	ImageView windowlrc_playbar_show;

	
	/**
	 * The constructor calls isPlaying on myApplication.mediaPlayer, so the player must already
	 * exist when the view is built.
	 */
	public FloatWindowBigView(final Context context) {
		super(context);
		floatWindowBigView = this;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.windowshow_lrc, this);
		myApplication = MyApplication.getInstance();
		View view = findViewById(R.id.windowshow_linearlayout);
		windowshow_lrcview=(MyLyricView)view.findViewById(R.id.windowshow_lrcview);
		ImageView windowshow_close = (ImageView) view
				.findViewById(R.id.windowshow_close);
		
		
		
		for(int i=0;i<SkinManage.windowlrcColor.length;i++)
		{
			isSelect.add(false);
		}
		windowsizecolorAdapter=new WindowsizecolorAdapter(myApplication, SkinManage.windowlrcColor, isSelect);
		windowlrc_setting_gridview=(GridView)view.findViewById(R.id.windowlrc_setting_gridview);
		windowlrc_setting_gridview.setAdapter(windowsizecolorAdapter);
		ImageView windowshow_appicon = (ImageView) view
				.findViewById(R.id.windowshow_appicon);
		
		ImageView windowlrc_setting_sizeadd=(ImageView)view.findViewById(R.id.windowlrc_setting_sizeadd);
		ImageView windowlrc_setting_sizedown=(ImageView)view.findViewById(R.id.windowlrc_setting_sizedown);
		
		ImageView windowlrc_playbar_topmusic=(ImageView)view.findViewById(R.id.windowlrc_playbar_topmusic);
		ImageView windowlrc_playbar_nextmusic=(ImageView)view.findViewById(R.id.windowlrc_playbar_nextmusic);
		windowshow_setting_linearlayout=(LinearLayout)view.findViewById(R.id.windowshow_setting_linearlayout);
		windowlrc_setting_lock=(ImageView)view.findViewById(R.id.windowlrc_setting_lock);
		windowlrc_playbar_show=(ImageView)view.findViewById(R.id.windowlrc_playbar_show);
		windowlrc_playbar_play=(ImageView)view.findViewById(R.id.windowlrc_playbar_play);
		// The play icon is set from the player state only here. The play click below calls
		// PlayOrPause but does not change this icon anywhere in this class.
		if(myApplication.mediaPlayer.isPlaying())
		{
			windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_pause);
		}
		else
		{
			windowlrc_playbar_play.setImageResource(R.drawable.windowlrc_playbar_play);
		}
		windowshow_linearlayout_addview=(FrameLayout) view.findViewById(R.id.windowshow_linearlayout_addview);
		windowshow_playbar_linearlayout = (LinearLayout) view
				.findViewById(R.id.windowshow_playbar_linearlayout);
		
		// These are the declared layout param values of the inflated root. For match_parent or
		// wrap_content they hold Android's negative constants, not measured pixels.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		// 打开主界面
		windowshow_appicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				// NEW_TASK is required because the context passed in need not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		
		//锁定或解锁桌面歌词
		windowlrc_setting_lock.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isLock is read only in onTouchEvent, where it skips moving the window. Taps
				// still toggle the play bar while the window is locked.
				if(isLock)
				{
					windowlrc_setting_lock.setImageResource(R.drawable.window_setting_lock_open);
					isLock=false;
				}
				else
				{
					windowlrc_setting_lock.setImageResource(R.drawable.window_setting_lock_normal);
					isLock=true;
				}
			}
		});
		
		
		//调整歌词大小
		windowlrc_setting_sizedown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**减少大小*/
				int size=SharePreferenceManage.Load_Lrcwindowsize(myApplication);
				windowshow_lrcview.setSIZEWORD(size-5);
				SharePreferenceManage.Save_Lrcwindowsize(myApplication, size-5);
				
			}
		});
		//调整歌词大小
				windowlrc_setting_sizeadd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						/**增加大小*/
						int size=SharePreferenceManage.Load_Lrcwindowsize(myApplication);
						windowshow_lrcview.setSIZEWORD(size+5);
						SharePreferenceManage.Save_Lrcwindowsize(myApplication, size+5);
					}
				});
		
		//点击图片展开和隐藏设置
				windowlrc_playbar_show.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// isShown is true only when this panel and all of its ancestors are
						// visible.
						if(windowshow_setting_linearlayout.isShown())
						{
							windowshow_setting_linearlayout.setVisibility(View.GONE);
							windowlrc_playbar_show.setImageResource(R.drawable.windowlrc_playbar_hide);
						}
						else
						{
							windowlrc_playbar_show.setImageResource(R.drawable.windowlrc_playbar_show);
							windowshow_setting_linearlayout.setVisibility(View.VISIBLE);
						}
					}
				});
		//控制播放
				windowlrc_playbar_play.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myApplication.PlayOrPause();						
					}
				});
				//下一首
				windowlrc_playbar_nextmusic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// true selects the next track. The previous-track button passes false.
						myApplication.nextMusic_topMusic(true);
					}
				});
		//上一首
		windowlrc_playbar_topmusic.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								myApplication.nextMusic_topMusic(false);
							}
				});
		// 点击关闭悬浮窗的时候，移除所有悬浮窗，并停止Service
		windowshow_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler dereferences the static MainActivity.mainActivity, so that instance
				// must be set. It also records the window as turned off in preferences before
				// removing it and stopping the service.
				MainActivity.mainActivity.ImageView_slidingmenu_windowshow.setImageResource(R.drawable.slidingmenu_windowshow);
				SharePreferenceManage.Save_Wondowshow(context, false);
				MyWindowManager.removeBigWindow(context);
				Intent intent = new Intent(context, FloatWindowService.class);
				context.stopService(intent);
				Toast.makeText(myApplication,android.support.constraint.R.id.spread_inside, Toast.LENGTH_SHORT).show();
			}
		});
		LoadLrc();
	}

	
	
	
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this view,
	 * so initLrc and LrcProgress run on that thread. what 3 means no file was found, and a fixed
	 * literal name is read instead. what 2 carries the path in obj, and trim removes the "\n" that
	 * SearchFiles appended.
	 */
	private Handler handler=new Handler(){
    		
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 3:
				initLrc("asdasdasd");
				LrcProgress();
				break;
			case 2:
				String LrcPath=(String)msg.obj;
				initLrc(LrcPath.trim());
				LrcProgress();
				break;
			default:
				break;
			}
    	}
    };
    
    
    /**
     * Posted from the lyrics thread, so invalidate runs on the handler's thread rather than the
     * worker.
     */
    Runnable mUpdateResults = new Runnable() {
		public void run() {
			windowshow_lrcview.invalidate();
		}
	};
	/**
	 * 显示歌词
	 */
	public void LoadLrc() {
		// The lyric view is set up at once with a fixed literal name, and the slower directory
		// search then runs off the calling thread.
		initLrc("2hblsqt");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// An empty result means no matching ".lrc" file was found, which selects message
				// 3.
				String LrcPath="";
				fileList.clear();
				File findfile=new File(AppConstant.MKDIRLRC);
				SearchFiles(findfile);
				for (String  path: fileList) {
					// The extension test is case-sensitive and runs after trimming the trailing
					// "\n": "/a/song.lrc\n" ends with ".lrc". If several files match, the last one
					// wins.
					if(path.trim().endsWith(".lrc"))
					{
						LrcPath=path;
					}
				}
				
				
				// The worker never touches the view itself. All view work happens after the
				// message reaches the handler.
				Message msg=new Message();
				if(LrcPath.equals(""))
				{
					msg.what=3;
				}
				else
				{
					msg.what=2;
					msg.obj=LrcPath;
				}
				
				handler.sendMessage(msg);
			}
		}).start();		
	} 
	
	/**
	 * 初始化lrc的功能
	 * */
	private void initLrc(String lrc) {
		// Font size is the saved one, which the size buttons step from.
		windowshow_lrcview.read(lrc);//读取歌词		
		windowshow_lrcview.invalidate();
		windowshow_lrcview.setSIZEWORD(SharePreferenceManage.Load_Lrcwindowsize(myApplication));
		// After the size is applied, the scroll offset is reset to SIZE_TEXT_DISPLAY, so scrolling
		// restarts from that position for each newly read file.
		windowshow_lrcview.setOffsetY(windowshow_lrcview.SIZE_TEXT_DISPLAY);
	}
 
	
	/**
	 * 同步线程
	 * 解决3个问题：
	 * 1.歌词的同步效果实现，
	 * 2.歌词显示的质量
	 * 3.控制歌词的时间
	 * */
	public void LrcProgress() {
    	// Each call replaces the previous thread, and the last one ends when the window is removed.
    	if (lrcThread != null) {
    		lrcThread.interrupt();
    	}
    	// Each tick does nothing while the player is paused. While it plays, the offset drops by
    	// SpeedLrc unless LyricView.isTouch is set, and the current line is picked from the player
    	// position in milliseconds. An interrupt that arrives outside sleep leaves the interrupt
    	// flag set, so the next sleep throws and the loop still ends.
    	lrcThread = new Thread(new Runnable(){

			@Override
			public void run() {
				while(true)
				{
					try {
						Thread.sleep(100);
						if (myApplication.mediaPlayer.isPlaying()) {
							// 歌词的定时
							if (!LyricView.isTouch) {
								windowshow_lrcview.setOffsetY(windowshow_lrcview.getOffsetY()-windowshow_lrcview.SpeedLrc());
							}
							/**选择歌词*/
							windowshow_lrcview.SelectIndex(myApplication.mediaPlayer.getCurrentPosition());
							/**执行在UI线程*/
							handler.post(mUpdateResults);
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
    	});
    	lrcThread.start();
    }

	/**
	 * Interrupting here ends the lyrics thread at its next sleep. Without this, the thread would
	 * keep polling the player after the window is gone.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (lrcThread != null) {
			lrcThread.interrupt();
		}
	}
	
	/**
	 * 查找这个路径下的文件，并判断是否歌词存在，有这个名字的LRC
	 * @param filePath
	 */
	 public void SearchFiles(File filePath)  {
	        // listFiles returns null for a path that is not a directory or cannot be read, which
	        // the null check covers. Subdirectories are searched recursively. Matching is a
	        // case-insensitive substring test, so a lyric name of "Song" matches "my song.LRC".
	        // LoadLrc then rejects that file, because its ".lrc" test is case-sensitive.
	        File[] files = filePath.listFiles();
	        if(myApplication.music!=null&& myApplication.music.getLrcname()!=null)
	        {
	        	 String lrcName=myApplication.music.getLrcname().toLowerCase();
	 	        if (files != null)  {
	 	            for (int i = 0; i < files.length; i++) 
	 	            { 
	 	                if (files[i].isDirectory()) {  
	 	                 SearchFiles(files[i]); 
	 	                } else {  
	 	                    if (files[i].getName().toLowerCase().contains(lrcName))  
	 	                    {  
	 	                         // The trailing "\n" on each path is removed later by trim, both
	 	                         // in LoadLrc and in the handler.
	 	                         fileList.add(files[i].getAbsoluteFile() + "\n");  
	 	                    }  
	 	                }
	 	            }
	 	        }
	        }
	    }
	 
	 
	 
	 
	 
	 
	/**
	 * 将悬浮窗的参数传入，用于更新悬浮窗的位置。
	 * 
	 * @param params
	 *            悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// Subtracting the status bar height puts y in the same frame as the window position
			// used by updateViewPosition.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新大悬浮窗的位置
			if(!isLock)
				updateViewPosition();
			
			break;
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				openBigWindow();
			}
			//单击时展开或隐藏播放控制
			if (Math.abs(xDownInScreen - xInScreen) < 30 && Math.abs(yDownInScreen - yInScreen) < 30) {
				if(windowshow_playbar_linearlayout.isShown())
				{
					/**隐藏设置*/
					windowshow_playbar_linearlayout.setVisibility(View.GONE);
					windowshow_setting_linearlayout.setVisibility(View.GONE);
				}
				else
				{
					/**显示播放控制*/
					windowshow_playbar_linearlayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 更新悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// The touched point stays under the finger. If the finger is at (300,500) and was pressed
		// 40,20 into the view, the window moves to (260,480).
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 单击悬浮窗时的处理，目前为空。
	 */
	private void openBigWindow() {
		
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means not yet looked up. If the reflective lookup throws, the value stays 0 and the
		// lookup is retried on every call, with no offset applied in the meantime.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
