/*
 * Feeds a list of ContentBean search results to a list view, one row per bean, showing a title, a
 * subtitle and an image that the supplied ImageLoader loads with the supplied display options.
 * Rows are recycled through a ViewHolder kept as each row's tag.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	Context context;
	ArrayList<ContentBean> mData;
	LayoutInflater inflater;
	ImageLoader loader;
	DisplayImageOptions options;

	public SearchAdapter(Context context, ArrayList<ContentBean> vData,
			ImageLoader loader, DisplayImageOptions options) {
		this.context = context;
		mData = vData;
		inflater = LayoutInflater.from(context);
		this.loader = loader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when the list has none to recycle. Its three child views are
		// looked up once and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_search, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.search_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.search_title);
			viewHolder.subTitle = (TextView) convertView.findViewById(R.id.search_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ContentBean bean = mData.get(position);
		String img = bean.titleimgurl;
		// With a null or empty titleimgurl, no load is requested for the icon.
		if (img != null && !"".equals(img)) {
			// relative image paths are resolved against the image server
			if (!img.contains("http")) {
				// Any URL that contains "http" anywhere is used unchanged. Otherwise the prefix is
				// joined directly, so a path such as /a.jpg needs its own leading slash.
				img = "http://media.example" + img;
			}
			loader.displayImage(img, viewHolder.icon, options);
		}
		viewHolder.title.setText(bean.title);
		viewHolder.subTitle.setText(bean.subtitle);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView subTitle;
	}
}
