/*
 * Stand-in for ShareSDK's ShareSDK: start and stop do nothing (no network).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
