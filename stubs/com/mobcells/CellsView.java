// Stand-in for the cross-promotion service's gift wall: keeps the badge listener, which
// MobCells.onResume tells there are no gifts; a click opens nothing.
package com.mobcells;

import android.content.Context;

public class CellsView {

	UpdateViewsListeners listener;

	public CellsView(Context context) {
	}

	public void setUpdateViewsListeners(String key, UpdateViewsListeners l) {
		listener = l;
	}

	public static void onClick(String key, Context context) {
	}
}
