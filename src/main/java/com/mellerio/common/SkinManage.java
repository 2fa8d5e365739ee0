/*
 * Applies look-and-feel settings. LoadSkin reads the saved skin position through
 * SharePreferenceManage and sets the matching mainlayout entry as the main activity's background,
 * while setLightness and getLightness write and read the system screen brightness. The static
 * arrays hold resource ids looked up by position.
 */
package com.mellerio.common;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.mellerio.activity.MainActivity;

import darezhikomusic.mp3.mp3musicplayer.R;

public class SkinManage {

    public static Integer[] windowlrcColor = { R.drawable.windowlrc_setting_red, R.drawable.windowlrc_setting_white,
            R.drawable.windowlrc_setting_blue, R.drawable.windowlrc_setting_red2, R.drawable.windowlrc_setting_blue2 };
    public static Integer[] windowlrcTextColor = { android.support.v7.appcompat.R.drawable.abc_ic_go_search_api_material,
            R.color.windowwhile, R.color.windowblue, R.color.red, R.color.windowblue2 };

    public static Integer[] lrcTextColor = { R.color.red, R.color.green, android.support.v7.appcompat.R.drawable.abc_ic_search_api_material };

    // 主布局
    public static Integer[] mainlayout = { android.support.v7.appcompat.R.attr.hideOnContentScroll, android.support.v7.appcompat.R.attr.icon,
            android.support.v7.appcompat.R.attr.homeLayout, R.drawable.changeskin_six, android.support.v7.appcompat.R.attr.goIcon,
            android.support.v7.appcompat.R.attr.height };

    // 设置皮肤
    public static void LoadSkin(Context context) {
	int position = SharePreferenceManage.Load_changeskin(context);
	if (MainActivity.mainActivity != null) {
	    MainActivity.mainActivity.mainactivity_bigbg.setBackgroundResource(mainlayout[position]);
	}
    }

    /**
     * Writes the system brightness setting first, then this window's brightness, so the system
     * value is kept even if the Activity cast fails. Values at or below 0 become 1, for example
     * 128 gives 128/255, about 0.50. Any exception is swallowed.
     */
    public static void setLightness(Context context, int value) {
	try {
	    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
	    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
	    lp.screenBrightness = (value <= 0 ? 1 : value) / 255f; // 设置当前activity的亮度
	    ((Activity) context).getWindow().setAttributes(lp);
	} catch (Exception e) {
	}

    }

    // 取出当前值
    public static int getLightness(Context context) {
	// Returns -1 when the brightness setting cannot be read.
	return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

    }

}
