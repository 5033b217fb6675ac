package com.pelrania.magazine.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to px for this screen, rounded: 10 dp at density 1.5 gives 15 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 and then truncating rounds positive values to the nearest pixel. Negative
		// values round toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}
}
