package com.pelrania.magazine.util;

import android.content.Context;
import android.widget.ListView;

/**
 * The list ContentFragment places from the "listview" entry of Mob1ContentMain.xml. It is a plain
 * ListView: ContentFragment only creates it and sets its background.
 */
public class RefreshListView extends ListView {

	/**
	 * Only the code constructor exists, so this class cannot be inflated from layout XML.
	 */
	public RefreshListView(Context context) {
		super(context);
	}
}
