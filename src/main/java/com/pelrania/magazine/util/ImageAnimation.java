package com.pelrania.magazine.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ImageAnimation {

	/**
	 * Slides a view (the tab highlight) from startX to toX, and startY to toY, in px relative to
	 * its layout position, and leaves it at the end point.
	 */
	public static void SetImageSlide(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// Only the drawing stays at the end point. The view's layout position and touch area stay
		// where they were.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
