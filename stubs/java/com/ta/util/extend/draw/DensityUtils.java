// Stand-in for ThinkAndroid's com.ta.util.extend.draw.DensityUtils: converts dip to pixels for the screen density.
package com.ta.util.extend.draw;

import android.content.Context;

public class DensityUtils {

	public static int dipTopx(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
