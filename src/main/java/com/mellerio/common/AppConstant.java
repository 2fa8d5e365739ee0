/*
 * Shared constants for broadcast actions, the lyrics folder path, fragment tags, bundle keys,
 * play-mode codes and ringtone type codes. As interface fields they are all implicitly public
 * static final.
 */
package com.mellerio.common;

import android.os.Environment;

import com.mellerio.application.MyApplication;

import java.io.File;

public interface AppConstant {
	//广播接收的动态和静态
	public static final String STATIC_MESSAGE_ACTION_BROADCAST="com.static.message.action.broadcase.xmusicplay";
	public static final String DYNAMIC_MESSAGE_ACTION_BROADCAST="com.dynamic.message.action.broadcase.xmusicplay";
	public static final String NOTICE_BROADCAST_MESSAGE_BUTTON = "hahahahhahaha";
	public static final String LOCKTIME_ACTION_BROADCAST = "com.locktime.action.broadcase.xmusicplay";
	/**
	 * Resolved once when the interface loads: the external storage root plus the lyrics folder,
	 * with a trailing separator so a file name can be appended directly.
	 */
	public static final String MKDIRLRC=Environment.getExternalStorageDirectory()+File.separator+"MUSICPLAYLyRic"+ File.separator;
	public static final String MUSICPLAYERLRC="MUSICPLAYLyRic";

	
	public static final String FRAGMENT_ALLMUSIC="fragment_allmusic";
	public static final String FRAGMENT_MAIN="fragment_main";
	public static final String FRAGMENT_MYLOVE="fragment_mylove";
	public static final String FRAGMENT_MUISCLIST="fragment_musiclist";
	public static final String FRAGMENT_RECENTLYPLAY="fragment_recentlyplay";
	public static final String FRAGMENT_RECENTLYADD="fragment_recentyladd";
	public static final String LONGBUNDLE="longbundle";
	public static final String LONGBUNDLENAME="longbundlename";
	public static final String MAINSEARCHBUNDLE="mainsearchbundle";


	/**
	 * Captured once at class initialization, so it keeps whatever getInstance returned at that
	 * moment.
	 */
	public static MyApplication myApplication=MyApplication.getInstance();
	//types播放模式
	public static final int ORDERPLAY=0;
	public static final int RANDOMPLAY=1;
	public static final int SINGLEPLAY=2;
	//铃声常量
	public final static int RINGTONE = 0;
	public final static int NOTIFICATION = 1;
	public final static int ALARM = 2;
	public final static int ALL = 3;
}
