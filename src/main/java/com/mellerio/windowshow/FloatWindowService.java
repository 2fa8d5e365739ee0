package com.mellerio.windowshow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 桌面歌词服务: shows the desktop-lyrics window while it runs and removes it when stopped.
 */
public class FloatWindowService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyWindowManager.createBigWindow(this);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyWindowManager.removeBigWindow(this);
	}
}
