// Stand-in for com.geek.popwindow.ActionItem: one entry (id, title, icon) of a QuickAction popup.
package com.geek.popwindow;

import android.graphics.drawable.Drawable;

public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
