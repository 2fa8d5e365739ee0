/*
 * Pauses playback when the phone rings or is off-hook, and on idle clears the start-play flag if
 * the player is not running. It reads the live call state instead of the intent's extras, so every
 * broadcast it receives runs the same check.
 */
package com.mellerio.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.mellerio.application.MyApplication;

public class PhoneBroadCast extends BroadcastReceiver {
	/**
	 * Fetched once when the receiver is created, which is why each branch checks it for null.
	 */
	MyApplication myApplication=MyApplication.getInstance();
	String packname;
	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		switch(tm.getCallState())
        {  
            // There is no break here, so ringing falls through and both states pause.
            case TelephonyManager.CALL_STATE_RINGING://电话铃声响起的那一刻  
            case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
                if (myApplication!=null) {
                	myApplication.Pause();
				}
                break;
            case TelephonyManager.CALL_STATE_IDLE:// 电话空闲的时候  
            	if (myApplication!=null&&!myApplication.mediaPlayer.isPlaying()) {
					myApplication.setIsStarPlay(false);
				}
                break;  
        }
	}

}
