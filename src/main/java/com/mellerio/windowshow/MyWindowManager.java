/*
 * Keeps at most one desktop-lyrics overlay on screen through a static field. createBigWindow adds
 * it at the left edge, halfway down the screen, or opens the overlay-permission page when drawing
 * over other apps is not allowed. removeBigWindow takes the overlay down and clears both static
 * references. Both methods use the application context's WindowManager.
 */
package com.mellerio.windowshow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Adds the desktop-lyrics window (FloatWindowBigView) to the screen and removes it.
 */
public class MyWindowManager {

	/** 桌面歌词悬浮窗, null while not shown */
	private static FloatWindowBigView bigWindow;

	/**
	 * 创建悬浮窗，显示在屏幕中间。 Without the overlay permission it opens the page that grants it.
	 */
	public static void createBigWindow(Context context) {
		// The view is kept in a static field, so it is built on the application context rather
		// than on the caller's.
		context = context.getApplicationContext();
		// A call while the window is shown does nothing, so repeated starts never stack windows.
		if (bigWindow != null) {
			return;
		}
		// From API 23 on, overlays need the user's grant; without it the call ends here with no
		// window, and a later call must add it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
			// Needed because the context starting this page is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		bigWindow = new FloatWindowBigView(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// API 26 and up take TYPE_APPLICATION_OVERLAY for app overlays; older levels use
		// TYPE_PHONE.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// Touches outside the window and key input pass on to whatever lies below.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = bigWindow.viewWidth;
		params.height = bigWindow.viewHeight;
		params.x = 0;
		// The top edge sits at half the screen height; for example, on an 800-pixel-tall screen
		// the window starts at y 400.
		params.y = context.getResources().getDisplayMetrics().heightPixels / 2;
		bigWindow.setParams(params);
		windowManager.addView(bigWindow, params);
	}

	/**
	 * 将悬浮窗从屏幕上移除。
	 */
	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(bigWindow);
			bigWindow = null;
			// MyApplication reloads the lyrics of a shown window only.
			FloatWindowBigView.floatWindowBigView = null;
		}
	}
}
