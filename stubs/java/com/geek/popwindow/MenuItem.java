// Stand-in for com.geek.popwindow.MenuItem: one entry (id, title, icon) of a PopupMenu.
package com.geek.popwindow;

import android.graphics.drawable.Drawable;

public class MenuItem {

	private final int mItemId;
	final CharSequence title;
	Drawable icon;

	MenuItem(int itemId, CharSequence title) {
		mItemId = itemId;
		this.title = title;
	}

	public int getItemId() {
		return mItemId;
	}

	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}
}
