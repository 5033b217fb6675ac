/*
 * Stand-in for Umeng social's UMImage (an image to share): nothing is loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
