/*
 * Screen size in pixels from the display metrics, and conversion from dp to px.
 */
package com.mellerio.tools;

import android.app.Activity;
import android.content.Context;

public class MyTools {

	public int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	// dp -> px, rounded
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 10
		// dp at density 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
