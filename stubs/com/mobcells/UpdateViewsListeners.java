// Stand-in for the cross-promotion service's listener for its gift badge: told how many gifts
// there are.
package com.mobcells;

public interface UpdateViewsListeners {

	public void updateViews(boolean value, int amount);
}
