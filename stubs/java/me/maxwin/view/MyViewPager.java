// Stand-in for the vendored me.maxwin.view.MyViewPager: a banner ViewPager that offers a GestureDetector for its
// touch listener; a single tap on it counts as a click on the pager.
package me.maxwin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private final GestureDetector mGestureDetector;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}
}
