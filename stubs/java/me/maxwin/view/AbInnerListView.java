// Stand-in for the vendored me.maxwin.view.AbInnerListView: a ListView meant to sit inside a ScrollView; it is as
// tall as all its rows, so the outer ScrollView does the scrolling.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AbInnerListView extends ListView {

	public AbInnerListView(Context context) {
		super(context);
	}

	public AbInnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
