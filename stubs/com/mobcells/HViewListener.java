// Stand-in for the cross-promotion service's listener: told whether its full-screen view was
// shown (10000, closed) or not (10001).
package com.mobcells;

public interface HViewListener {

	public void onFinish(int statusCode);
}
