/*
 * Builds plain TextViews in code, one subcategory title per row. A recycled view is reused, so
 * padding and text size are set only when a row is first created.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.model.SortBean;

import java.util.ArrayList;

/**
 * Lists subcategories, one title per row.
 */
public class ClassificationAdapter extends BaseAdapter {

	private ArrayList<SortBean> list;
	private Context context;

	public ClassificationAdapter(ArrayList<SortBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever creates TextViews. The padding of 30 is in
		// pixels, and the text size of 16 is in sp.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setPadding(30, 30, 30, 30);
			view.setTextSize(16);
		}
		view.setText(list.get(position).title);
		return view;
	}
}
