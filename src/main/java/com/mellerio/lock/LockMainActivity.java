/*
 * Runs the lock-screen player for the track held by MyApplication, showing title, album art, total
 * time, a seek bar, playback buttons and a scrolling lyric view. A background thread searches the
 * lyrics directory for a file matching the track's lyric name and posts the result to the handler.
 * The handler loads those lyrics and starts a second thread that advances the lyric offset,
 * highlight and seek bar every 100 ms while the player runs. The StarLockView swipe control closes
 * the activity through the same handler. Static view fields and the static instance let
 * StarLockService update this screen, so findview must run before they are read.
 */
package com.mellerio.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.AnimateFirstDisplayListener;
import com.mellerio.common.AppConstant;
import com.mellerio.common.Common;
import com.mellerio.common.Timecontrol;
import com.mellerio.lrc.LyricView;
import com.mellerio.lrc.MyLyricView;
import com.mellerio.view.StarLockView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LockMainActivity extends Activity{
	/**
	 * Message code that makes the handler finish the activity; StarLockView receives the handler
	 * in onCreate.
	 */
	public static final int MSG_LOCK_SUCESS = 1;
	public ImageView lock_playmodel;
	public ImageView lock_love;
	public MyLyricView lock_lrcview;
	MyApplication myApplication;
	public static TextView lock_alltime;
	public static TextView lock_starttime;
	public static SeekBar lock_seekbar;
	public static TextView lockmainactivity_music;
	public static ImageView button_palyorpause;
	public static ImageView lock_ablums;
	
	ImageView button_top;
	ImageView button_next;
	/**动画专辑封面*/
	public ImageView lock_imageview_animation;
    public int LyricViewTextSize =30;
    
    /**
     * Set in onCreate; StarLockService checks it for null before touching the static views, and
     * finishes it before starting a new lock screen.
     */
    public static LockMainActivity lockMainActivity = null;

	public static TextView lock_time;
	public static TextView lock_date;
	
	public static boolean IsneedFinish = false;
	
	/**
	 * Filled by SearchFiles with absolute paths that each end in "\n"; both lyric searches clear
	 * and fill it under its own lock.
	 */
	public List<String> fileList = new ArrayList<String>();
	/**歌词进度线程*/
	Thread lrcThread;
	
    /** 加载专辑图片*/
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
private StarLockView mLockView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lockmainactivity);
		lockMainActivity = this;
		myApplication = MyApplication.getInstance();
		findview();
		initUniverualImageLoader();
		setListener();
		// The lock view gets this activity's handler so its unlock message reaches the
		// MSG_LOCK_SUCESS case.
		mLockView = (StarLockView) findViewById(R.id.FxView);
		mLockView.setMainHandler(handler);
		// SearchFiles reads the current track's lyric name, so no search starts without a track.
		if(myApplication.music !=null){
			LoadLrc();
		}
		myApplication.IsMylove();
	}
	private void initUniverualImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(android.support.constraint.R.attr.layout_constraintGuide_end)
				.showImageForEmptyUri(android.support.constraint.R.attr.layout_constraintGuide_end)
				.showImageOnFail(android.support.constraint.R.attr.layout_constraintGuide_end)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(
						
						new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
								9999)).build();// 构建完成
	}
	private void setListener() {
		lock_playmodel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myApplication.ChangePlaymode();
				myApplication.loadPlaymode_icon();
			}
		});
		lock_love.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Common.addMyLove(LockMainActivity.this.getApplicationContext(),myApplication.music);
			}
		});
		button_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**播放上一首*/
					myApplication.nextMusic_topMusic(false);
			}
		});
		button_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			/**播放下一首*/
				myApplication.nextMusic_topMusic(true);
			}
		});
		button_palyorpause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**暂停与播放*/
				myApplication.PlayOrPause();
			}
		});
	}
	private void findview() {
		lock_imageview_animation  = (ImageView) this.findViewById(R.id.lock_imageview_animation);
		lock_alltime = (TextView) this.findViewById(R.id.lock_alltime);
		lock_starttime = (TextView) this.findViewById(R.id.lock_starttime);
		lock_seekbar = (SeekBar) this.findViewById(R.id.lock_seekbar);
		lock_playmodel = (ImageView) this.findViewById(R.id.lock_playmodel);
		lock_love = (ImageView)this.findViewById(R.id.lock_love);
		lock_ablums = (ImageView)this.findViewById(R.id.lock_ablums);
		button_top = (ImageView) this.findViewById(R.id.button_top);
		button_next = (ImageView) this.findViewById(R.id.button_next);
		lock_date = (TextView) this.findViewById(R.id.lock_date);
		lock_time = (TextView) this.findViewById(R.id.lock_time);
		button_palyorpause = (ImageView) this.findViewById(R.id.button_palyorpause);
		lockmainactivity_music = (TextView) this.findViewById(R.id.lockmainactivity_music);
		}
	
	/**
	 * Runs on the UI thread: code 1 closes the screen, code 2 carries a found lyric path in obj,
	 * code 3 means no file matched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOCK_SUCESS:
				finish();
				break;
			case 2:
				String LrcPath =(String) msg.obj;
				/**设置歌词*/
				initLrc(LrcPath.trim());
				/**开始歌词匹配*/
				LrcProgress();
				break;
			case 3:
				/**设置歌词*/
				initLrc("asdasdasd");
				/**开始歌词匹配*/
				LrcProgress();
				break;
				}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		/**读取我的音乐信息*/
		readMusicstaticMessage();
		/**更新播放按钮的状态*/
		myApplication.PlayOrPauseLockIcon();
	}
	/**
	 * Refreshes title, art and total time each time the screen resumes. Total time example:
	 * getTime "185000" ms gives 185 s, minutes 3, seconds "5" padded to "05", so "3:05". The seek
	 * bar max stays in milliseconds to match getCurrentPosition in LrcProgress.
	 */
	public void readMusicstaticMessage(){
		if(myApplication.music !=null){
			//判断歌词			
			LoadLrc();
			
			Music music = myApplication.music;
			lockmainactivity_music.setText(music.getName()+"");
			/**加载专辑图片*/
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Album art is loaded from a local file path through the image loader with the rounded
			// options built in initUniverualImageLoader.
			imageLoader.displayImage("file://"+Common.getAlbumArt(this, myApplication.music.getAblumsid()), lock_ablums,options, animateFirstListener);
			if(myApplication.music.getTime()!=null){
				Long totalSeconds = Long.valueOf(myApplication.music.getTime())/1000;
				Long minutes =totalSeconds/60;
				String secondText = totalSeconds%60 +"";
				if(secondText.length()<2){
					secondText="0".concat(secondText);
				}
				lock_alltime.setText(minutes +":"+secondText);
				lock_seekbar.setMax(Integer.valueOf(myApplication.music.getTime()));
			}
			lock_seekbar.setProgress(0);
			lock_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onStopTrackingTouch(SeekBar seekBar) {
	            }

	            public void onStartTrackingTouch(SeekBar seekBar) {
	            	
	            }

	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            	// A user drag seeks the player and steps the lyrics by one scroll step;
	            	// programmatic updates from the lyric thread or the service only rewrite the
	            	// elapsed-time label.
	            	if(fromUser){
	            		myApplication.mediaPlayer.seekTo(progress);
	            		lock_lrcview.setOffsetY(lock_lrcview.getOffsetY() - lock_lrcview.SpeedLrc());
	            	}else{
	            		lock_starttime.setText(Timecontrol.timetoString(Long.valueOf(progress)));
	            	}
	            }
	        });
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes the lyric thread from its sleep, and its catch block returns, ending
		// the loop.
		if(lrcThread != null){
			lrcThread.interrupt();
		}
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    return disableKeycode(keyCode, event); 
	} 
	/**
	 * Back and both volume keys are consumed by returning true, so they neither leave the lock
	 * screen nor reach the default handling; every other key goes to the superclass.
	 */
	private boolean disableKeycode(int keyCode, KeyEvent event) { 
		
	    boolean result; switch (event.getKeyCode()) { 
	        case KeyEvent.KEYCODE_BACK:
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        case KeyEvent.KEYCODE_VOLUME_DOWN: 
	            /* 这里处理以上3个按键被点击后的动作 */ 
	            result = true; 
	            break; default: 
	                result = super.onKeyDown(keyCode, event); 
	                break; 
	    } 
	    return result; 
	}
	
	
	 /**
	  * Resets the lyric view first, then searches off the UI thread and reports back through the
	  * handler as message 2 with the path or message 3 without one.
	  */
	 public void LoadLrc(){
			initLrc("2hblsqt");
			/**本地获得Lrc*/
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String LrcPath ="";
					// onCreate and onResume both load, so the two searches take turns with the list.
					synchronized (fileList) {
						fileList.clear();
						File findfile = new File(AppConstant.MKDIRLRC);
						SearchFiles(findfile);
						// When several matches end in ".lrc", the last one in the list is used.
						for(String path: fileList) {
							if(path.trim().endsWith(".lrc")){
								LrcPath = path;
							}
						}
					}
					   Message msg = new Message();
					 if(LrcPath.equals("")){
					   msg.what=3;
					 }else{
				   msg.what=2;
				   msg.obj =LrcPath;
					 }
				   handler.sendMessage(msg);
				}
			}).start();
		}
	    /**
	     * Looks the view up again on each call, then reads the lyrics, applies the 30-pixel text
	     * size and resets the scroll offset to SIZE_TEXT_DISPLAY.
	     */
	    private void initLrc(String lrc){
	    	lock_lrcview = (MyLyricView)findViewById(R.id.lock_lrcview);
	        lock_lrcview.read(lrc);
	        lock_lrcview.invalidate();
	        lock_lrcview.setSIZEWORD(LyricViewTextSize);
	        lock_lrcview.setOffsetY(lock_lrcview.SIZE_TEXT_DISPLAY);
		}
	    public void LrcProgress(){
			// The old thread is interrupted so each lyric load leaves a single ticking thread.
			if(lrcThread != null){
				lrcThread.interrupt();
			}
			lrcThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(true) {
						try {
							Thread.sleep(100);
							// Nothing moves while playback is paused; the loop just sleeps again.
							if(myApplication.mediaPlayer.isPlaying()){
								 // While the lyric view is being touched, auto-scrolling pauses
								 // but the highlighted line still follows the playback position.
								 if (!LyricView.isTouch){
									 lock_lrcview.setOffsetY(lock_lrcview.getOffsetY() - lock_lrcview.SpeedLrc());
								 }
								 lock_lrcview.SelectIndex(myApplication.mediaPlayer.getCurrentPosition());
								 lock_seekbar.setProgress(myApplication.mediaPlayer.getCurrentPosition());
								 // Redrawing must happen on the UI thread, so the invalidate is
								 // posted to the handler.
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
	    Runnable mUpdateResults = new Runnable() {
			public void run() {
				lock_lrcview.invalidate();
			}
		};
		/**
		 * Walks the directory tree recursively and adds every file whose lower-cased name contains
		 * the lower-cased lyric name. It adds nothing when there is no track or lyric name, and it
		 * skips any directory whose listFiles returns null.
		 */
		public void SearchFiles(File filePath) {
				File[] files = filePath.listFiles(); 
				if (null != myApplication.music && null != myApplication.music.getLrcname()) {
					final String lrcName = myApplication.music.getLrcname().toLowerCase();
					if (null != files) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								SearchFiles(files[i]); 
							} else {
								if (files[i].getName().toLowerCase().contains(lrcName)) {
									fileList.add(files[i].getAbsoluteFile()+"\n");
								}
							}
						}
					}
				}
		}
		
}
