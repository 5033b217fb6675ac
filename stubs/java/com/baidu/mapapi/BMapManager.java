/*
 * Stand-in for Baidu map v2's BMapManager: the handle MKSearch.init takes; no map engine is started.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}
}
