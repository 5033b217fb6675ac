// Stand-in for the vendored me.maxwin.view.FlowViewPager: the ViewPager of the tab screen; it pages like any ViewPager.
package me.maxwin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FlowViewPager extends ViewPager {

	public FlowViewPager(Context context) {
		super(context);
	}

	public FlowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
