// Stand-in for the RayMenu view (com.capricorn.RayMenu): a "+" button followed by a row of item views that are
// hidden until the button is tapped; tapping an item runs its listener and folds the row up again.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RayMenu extends LinearLayout {

	private boolean mExpanded;

	public RayMenu(Context context) {
		this(context, null);
	}

	public RayMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView button = new ImageView(context);
		button.setImageResource(android.R.drawable.ic_input_add);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setExpanded(!mExpanded);
			}
		});
		addView(button);
	}

	public void addItem(View item, final View.OnClickListener listener) {
		item.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setExpanded(false);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		addView(item);
	}

	private void setExpanded(boolean expanded) {
		mExpanded = expanded;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
	}
}
