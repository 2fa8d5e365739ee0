// Stand-in for the cross-promotion ad service: shows nothing; showHView reports 10001 (not
// shown) at once, and onResume tells the gift badge there are no gifts.
package com.mobcells;

import android.app.Activity;
import android.content.Context;

public class MobCells {

	private static final int CODE_NOT_SHOWED = 10001;

	public static void init(Context context, String appKey) {
	}

	public static void onResume(Activity activity, CellsView cellsView) {
		if (cellsView != null && cellsView.listener != null) {
			cellsView.listener.updateViews(false, 0);
		}
	}

	public static void onPause(Activity activity) {
	}

	public static void showHView(Activity activity, boolean show, HViewListener listener) {
		if (listener != null) {
			listener.onFinish(CODE_NOT_SHOWED);
		}
	}
}
