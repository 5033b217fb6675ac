// Stand-in for com.kanak.emptylayout.EmptyLayout: gives a list an "empty" text that the list shows in its place
// while its adapter has no rows (added beside the list in the list's parent).
package com.kanak.emptylayout;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class EmptyLayout {

	public EmptyLayout(Context context, ListView listView) {
		if (listView == null || !(listView.getParent() instanceof ViewGroup)) {
			return;
		}
		TextView empty = new TextView(context);
		empty.setText("暂无数据");
		empty.setGravity(Gravity.CENTER);
		ViewGroup parent = (ViewGroup) listView.getParent();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		parent.addView(empty, parent.indexOfChild(listView) + 1, new ViewGroup.LayoutParams(lp.width, lp.height));
		listView.setEmptyView(empty);
	}
}
