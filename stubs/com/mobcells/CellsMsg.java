// Stand-in for the cross-promotion service's remote settings: there are none, so every
// setting is the default the caller gives.
package com.mobcells;

import android.content.Context;

public class CellsMsg {

	public static String getConfig(Context context, String key, String defaultValue) {
		return defaultValue;
	}

	public static int getNumBeforeHView() {
		return 0;
	}

	public static int getNumAfterHView() {
		return 0;
	}
}
