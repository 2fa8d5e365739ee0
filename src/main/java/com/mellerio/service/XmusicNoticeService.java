/*
 * Keeps an ongoing custom notification with previous, next, close and play/pause buttons for the
 * music player. onCreate registers two receivers and gets the NotificationManager; onStart then
 * builds the RemoteViews and the notification and posts it under id 0. Each button sends a
 * broadcast carrying a button id, which ButtonBroadcastReceiver passes on to MyApplication. A
 * separate message broadcast makes MusicMessageBroadCast write the current singer and song into
 * the same RemoteViews and repost id 0. The manager, views and notification are static, so other
 * code can reach them, and down() can cancel the notification without an instance.
 */
package com.mellerio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;

import darezhikomusic.mp3.mp3musicplayer.R;

public class XmusicNoticeService extends Service 
{
    public static NotificationManager mNotificationManager;
    public static RemoteViews mRemoteViews;  	//自定义RemoteViews
    public static Notification notification;
    TextView notification_musicmessage;         //通知栏显示的歌曲信息
    MyApplication myApplication;
    /**
     * Extra key under which each button broadcast carries one of the ids below; a missing extra
     * reads as 0, which matches no button.
     */
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    public static final int TOP = 1;
    public static final int NEXT = 2;
    public static final int CLOSE = 3;
    public static final int PALYORPAUSE = 4;
    public static ButtonBroadcastReceiver bReceiver;  
    /**
     * Set in onCreate, giving other code a reference to the running service.
     */
    public static XmusicNoticeService xmusicNoticeService=null;
    public MusicMessageBroadCast messageBroadCast;
    
	@Override
	public void onCreate()
	{
		super.onCreate();
		xmusicNoticeService=this;
		myApplication=MyApplication.getInstance();
		bReceiver = new ButtonBroadcastReceiver();  
		IntentFilter intentFilter = new IntentFilter();  
		// Must equal the action of the button intent built in onStart, or the button clicks are
		// never delivered to this receiver.
		intentFilter.addAction("hahahahhahaha");  
		registerReceiver(bReceiver, intentFilter); 
		
		messageBroadCast = new MusicMessageBroadCast();
		IntentFilter intentFilter_message = new IntentFilter();  
		intentFilter_message.addAction("com.static.message.action.broadcase.xmusicplay");  
		registerReceiver(messageBroadCast, intentFilter_message); 
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  		
	}
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mRemoteViews=new RemoteViews(getPackageName(), R.layout.notification_layout);
       	// On Gingerbread and older, this part of the custom layout is hidden.
       	if(myApplication.SystemVersion <= Build.VERSION_CODES.GINGERBREAD){mRemoteViews.setViewVisibility(R.id.notification_relativelayout, View.GONE);}
       	else{mRemoteViews.setViewVisibility(R.id.notification_relativelayout, View.VISIBLE);}
        Intent buttonIntent = new Intent("hahahahhahaha");//设置btn1监听广播
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, TOP);
        //这里加了广播，所及INTENT的必须用getBroadcast方法
        PendingIntent intent_prev = PendingIntent.getBroadcast(this, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notification_topmusic, intent_prev);
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, NEXT);
        PendingIntent intent_next = PendingIntent.getBroadcast(this, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notification_nextmusic, intent_next);
        buttonIntent.putExtra(INTENT_BUTTONID_TAG,CLOSE);
        PendingIntent intent_close = PendingIntent.getBroadcast(this, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notification_close, intent_close);
        buttonIntent.putExtra(INTENT_BUTTONID_TAG,PALYORPAUSE);
        PendingIntent intent_playorpause = PendingIntent.getBroadcast(this, 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notification_playorstop, intent_playorpause);
        
    	mBuilder.setContent(mRemoteViews)
     	.setWhen(System.currentTimeMillis())
     	.setTicker(getString(com.triggertrap.seekarc.R.string.app_name))
     	.setPriority(Notification.PRIORITY_DEFAULT)
     	.setOngoing(true)
     	.setSmallIcon(android.support.compat.R.attr.fontProviderFetchTimeout);
        notification = mBuilder.build();
        // Plain assignment replaces whatever flags the builder set, leaving only the ongoing-event
        // flag.
        notification.flags=Notification.FLAG_ONGOING_EVENT;
    	// Tapping the notification body opens MainActivity.
    	notification.contentIntent=  PendingIntent.getActivity(getApplicationContext(), 0, 
    			new Intent(getApplicationContext(), MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
        // Id 0 is reused by the message receiver, so each song update replaces this notification
        // instead of adding a new one.
        mNotificationManager.notify(0, notification);
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		// Binding is not supported; the service is only started.
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		unregisterReceiver(bReceiver);
		unregisterReceiver(messageBroadCast);
	}
    
    public PendingIntent getDefalutIntent(int flags){
		 return PendingIntent.getActivity(this, 1, new Intent(), flags);
	 }
    
    /**
     * 广播监听按钮点击时间
     **/
    public class ButtonBroadcastReceiver extends BroadcastReceiver {  
		@Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (action.equals("hahahahhahaha")) 
            {  
            	int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                switch (buttonId) 
                {
				case TOP:
					// TOP goes back with nextMusic_topMusic(false), while NEXT passes true.
					myApplication.nextMusic_topMusic(false);
					break;
				case NEXT:
					myApplication.nextMusic_topMusic(true);
					break;
				case CLOSE:
					myApplication.CloseApp(getApplicationContext(), MainActivity.mainActivity);
					break;
				case PALYORPAUSE:
					myApplication.PlayOrPause();
					break;
				default:
					break;
				}
            } 
        }  
    } 
      
    /**
     * Cancels every notification this app has posted; it does nothing if the service has never
     * been created and the manager is still null.
     */
    public static void down() 
    {  
    	if(mNotificationManager != null){mNotificationManager.cancelAll();}
    }  
    
    class MusicMessageBroadCast extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals("com.static.message.action.broadcase.xmusicplay"))
			{
				// The song is read from the application, not deserialized from the extra that any app may send.
				Music music= myApplication.music;
				if(music==null){return;}
				// Updates the shared RemoteViews built in onStart and reposts the stored
				// notification, so it needs onStart to have run first.
				XmusicNoticeService.mRemoteViews.setTextViewText(R.id.notification_musicmessage, 
						music.getSinger()+"-"+music.getName());
				mNotificationManager.notify(0, notification);
			}
		}
    }

}
