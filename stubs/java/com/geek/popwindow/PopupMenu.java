// Stand-in for com.geek.popwindow.PopupMenu: a popup with a header title over a list of the added items; tapping
// an item closes it and hands the item to the listener.
package com.geek.popwindow;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupMenu extends PopupWindow {

	public static interface OnItemSelectedListener {
		public void onItemSelected(MenuItem item);
	}

	private final Context mContext;
	private final List<MenuItem> mItems = new ArrayList<MenuItem>();
	private CharSequence mTitle;
	private OnItemSelectedListener mListener;

	public PopupMenu(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setHeaderTitle(String title) {
		mTitle = title;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public MenuItem add(int itemId, int titleRes) {
		MenuItem item = new MenuItem(itemId, mContext.getString(titleRes));
		mItems.add(item);
		return item;
	}

	/** Builds the list from the items added so far and shows it under the anchor. */
	public void show(View anchor) {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xEE333333);
		if (mTitle != null) {
			list.addView(row(mTitle, null));
		}
		for (final MenuItem item : mItems) {
			TextView row = row(item.title, item);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onItemSelected(item);
					}
				}
			});
			list.addView(row);
		}
		setContentView(list);
		showAsDropDown(anchor);
	}

	private TextView row(CharSequence text, MenuItem item) {
		TextView row = new TextView(mContext);
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setTextColor(0xFFFFFFFF);
		row.setText(text);
		if (item != null && item.icon != null) {
			row.setCompoundDrawablePadding(pad);
			row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		}
		return row;
	}
}
