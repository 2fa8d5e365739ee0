/*
 * Keeps a custom lock screen in front of the device. When the screen turns off, it disables the
 * system keyguard, finishes any open LockMainActivity and starts a new one. Three app broadcasts
 * push track details, playback progress and clock text into LockMainActivity's static views, but
 * only while an instance is recorded. The receivers are registered in onCreate and released in
 * onDestroy, and the service restarts itself unless MainActivity.lockservice_iscolse is set.
 */
package com.mellerio.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.constraint.R;
import android.widget.SeekBar;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.AnimateFirstDisplayListener;
import com.mellerio.common.Common;
import com.mellerio.common.Timecontrol;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StarLockService extends Service {
	/**我的程序*/
	MyApplication myApplication;
	/** 加载专辑图片*/
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
public  static StarLockService service = null;
	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = MyApplication.getInstance();
		/**小图片异步加载器*/
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.attr.layout_constraintGuide_end)
		.showImageForEmptyUri(R.attr.layout_constraintGuide_end)
		.showImageOnFail(R.attr.layout_constraintGuide_end)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(9999)).build();
		// The launch intent is built once and reused on every screen-off; FLAG_ACTIVITY_NEW_TASK
		// is required to start an activity from a service context.
		startintent = new Intent(StarLockService.this,LockMainActivity.class);
		startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			/**在一个新的任务栈里*/
		initregister();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterComponent();
		// Destroying the service starts it again unless MainActivity has marked the lock service
		// as closed.
		if(!MainActivity.lockservice_iscolse){
			Intent intentservice = new Intent(StarLockService.this,StarLockService.class);
			startService(intentservice);
		}
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	
	/**
	 * Registers four receivers: screen off, track details, clock text and playback progress;
	 * unregisterComponent releases the same four.
	 */
	public void initregister(){
        IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, mScreenOffFilter);
        //静态广播
        IntentFilter messagestatic = new IntentFilter();
        messagestatic.addAction("com.static.message.action.broadcase.xmusicplay");
        this.registerReceiver(staticmessageBroadcast, messagestatic);
     //时间发送广播   
        IntentFilter lockintentFilter = new IntentFilter();
        lockintentFilter.addAction("com.locktime.action.broadcase.xmusicplay");
        registerReceiver(locktimereceiver, lockintentFilter);
		//播放器动态消息接收
        IntentFilter dynamicintentfileter= new IntentFilter();
        dynamicintentfileter.addAction("com.dynamic.message.action.broadcase.xmusicplay");
		registerReceiver(MusicDynamicBroadcastReceiver, dynamicintentfileter);
	}
	/**
	 * 释放广播
	 */
	public void unregisterComponent(){
	    if(mScreenOffReceiver!=null){
	    	unregisterReceiver(mScreenOffReceiver); 
	    }
	    if(staticmessageBroadcast!=null){
	    	unregisterReceiver(staticmessageBroadcast);
	    }
	    if(locktimereceiver!=null){
		    unregisterReceiver(locktimereceiver);
	    }
	    if(MusicDynamicBroadcastReceiver!=null){
	    	unregisterReceiver(MusicDynamicBroadcastReceiver);
	    }
	}
	private Intent startintent ;
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)  ){
        		myApplication.keyguardLock.disableKeyguard();
        		// Finishing the previous lock activity first keeps a stale instance from remaining
        		// behind the new one.
        		if(LockMainActivity.lockMainActivity != null){
        			LockMainActivity.lockMainActivity.finish();
        		}
        		startActivity(startintent);
        	}
        }
    };
    /**
     * Repeats readMusicstaticMessage's title, art, total-time and seek-bar setup for a track
     * change while the lock screen is open, but its drag handler only seeks and does not step the
     * lyrics. Example: "65000" ms shows "1:05".
     */
    private BroadcastReceiver staticmessageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals("com.static.message.action.broadcase.xmusicplay") ){
        		Music music =myApplication.music;
        		if(music!=null && null !=LockMainActivity.lockMainActivity){
        			LockMainActivity.lockmainactivity_music.setText(music.getName()+"");
        			/**加载专辑图片*/
        			ImageLoader imageLoader = ImageLoader.getInstance();
        			imageLoader.displayImage("file://"+Common.getAlbumArt(StarLockService.this.getApplicationContext(), myApplication.music.getAblumsid()), LockMainActivity.lock_ablums,options, animateFirstListener);
        			if(myApplication.music.getTime()!=null){
        				Long totalSeconds = Long.valueOf(myApplication.music.getTime())/1000;
        				Long minutes =totalSeconds/60;
        				String secondText = totalSeconds%60 +"";
        				if(secondText.length()<2){
        					secondText="0".concat(secondText);
        				}
        				LockMainActivity.lock_alltime.setText(minutes +":"+secondText);
        				LockMainActivity.lock_seekbar.setMax(Integer.valueOf(myApplication.music.getTime()));
        			}
        			LockMainActivity.lock_seekbar.setProgress(0);
        			LockMainActivity.lock_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	            public void onStopTrackingTouch(SeekBar seekBar) {
        	            }

        	            public void onStartTrackingTouch(SeekBar seekBar) {
        	            	
        	            }

        	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	            	if(fromUser){
        	            		myApplication.mediaPlayer.seekTo(progress);
        	            	}else{
        	            		LockMainActivity.lock_starttime.setText(Timecontrol.timetoString(Long.valueOf(progress)));
        	            	}
        	            }
        	        });
        		}
        	}
        }
    };
    /**播放动态广播*/
    private BroadcastReceiver MusicDynamicBroadcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals("com.dynamic.message.action.broadcase.xmusicplay")){
    			/**进度*/
    			 int progress =intent.getIntExtra("progress", 0);
    			 if(null !=LockMainActivity.lockMainActivity){
    					LockMainActivity.lock_seekbar.setProgress(progress);
    					LockMainActivity.lock_starttime.setText(Timecontrol.timetoString(Long.valueOf(progress)));
    			 }
    		}
    	}
    };
    
    /**锁屏时钟*/
    private BroadcastReceiver locktimereceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals("com.locktime.action.broadcase.xmusicplay")){
    			// The formatted text is split at its last '日': the part through that character
    			// goes to lock_time, and the remaining HH:mm goes to lock_date.
    			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日HH:mm");  
                Date data = new Date();
                String time = myFmt.format(data);
                if(null != LockMainActivity.lockMainActivity){
                	LockMainActivity.lock_date.setText(time.substring(time.lastIndexOf('日')+1, time.length()));
                    LockMainActivity.lock_time.setText(time.substring(0, time.lastIndexOf('日')+1));
                }
    		}
    	}
    };

}
