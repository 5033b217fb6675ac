// Stand-in for com.geek.popwindow.QuickAction: a popup under its anchor listing the added items (side by side for
// orientation 0, one under another for 1); tapping one closes it and tells the listener its index and action id.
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

public class QuickAction extends PopupWindow {

	public static interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final LinearLayout mTrack;
	private final List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;

	public QuickAction(Context context, int orientation) {
		super(context);
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(0xEE333333);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addActionItem(ActionItem item) {
		final int pos = mItems.size();
		final int actionId = item.actionId;
		mItems.add(item);
		TextView view = new TextView(mContext);
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setText(item.title);
		if (item.icon != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, actionId);
				}
			}
		});
		mTrack.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
