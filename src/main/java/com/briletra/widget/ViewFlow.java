package com.briletra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontally paging view. ViewSwitchListener is the page-switch callback that FlowIndicator
 * builds on; nothing in the app uses either yet.
 */
public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		/** view is the page now shown, position its index. */
		void onSwitched(View view, int position);
	}

	/**
	 * Both constructors only pass through; the two-argument one is the one layout inflation calls.
	 */
	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
