/*
 * Lists favourites by inflating the adapter_search row layout, with a ViewHolder cached in each
 * row's tag so recycled rows skip the view lookups. delect removes an entry from the list passed
 * to the constructor, so the caller's list changes too.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrania.magazine.xmlbean.CollectionBean;
import com.pelrania.simingtang.R;

import java.util.ArrayList;

/**
 * Lists the saved favourites: title image, title and subtitle per row.
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private ArrayList<CollectionBean> list;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MyFavoriteAdapter(Context context, ArrayList<CollectionBean> list,
			ImageLoader loader, DisplayImageOptions options) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.loader = loader;
		this.options = options;
	}

	/** Removes the row at position and redraws the list. */
	public void delect(int position) {
		// This removes from the caller's own list object. A position outside the list throws
		// IndexOutOfBoundsException.
		list.remove(position);
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the root layout parameters of the row layout are not applied.
			convertView = inflater.inflate(R.layout.adapter_search, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.search_img);
			holder.title = (TextView) convertView.findViewById(R.id.search_title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.search_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectionBean bean = list.get(position);
		String img = bean.titleimgurl;
		// A null or empty image skips loading, so the icon keeps whatever it showed before, which
		// in a recycled row is an earlier row's picture.
		if (img != null && !"".equals(img)) {
			// relative image paths are resolved against the image server
			if (!img.contains("http")) {
				img = "http://media.example" + img;
			}
			loader.displayImage(img, holder.icon, options);
		}
		holder.title.setText(bean.title);
		holder.subTitle.setText(bean.subtitle);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView subTitle;
	}
}
