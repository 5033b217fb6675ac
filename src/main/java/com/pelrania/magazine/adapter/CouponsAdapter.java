/*
 * Shows coupons as rows of an icon, title and subtitle, recycling inflated rows through a
 * ViewHolder kept in the view tag. The ImageLoader and DisplayImageOptions are supplied by the
 * caller, so caching and placeholder behaviour are decided outside this adapter.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.magazine.xmlbean.Coupons;
import com.pelrania.simingtang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CouponsAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<Coupons> mData;
	LayoutInflater inflater;
	ImageLoader loader;
	DisplayImageOptions options;
	
	public CouponsAdapter(Context context,ArrayList<Coupons> mData,ImageLoader loader,DisplayImageOptions options){
		this.context = context;
		this.mData = mData;
		this.inflater = LayoutInflater.from(context);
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
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_youhui, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.button1);
			holder.title = (TextView)convertView.findViewById(R.id.button2);
			holder.subTitle = (TextView)convertView.findViewById(R.id.button3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Coupons bean = mData.get(position);
		String img  = bean.getImgUrl();
		// A null or empty image URL skips loading, so the icon view is left as the layout or a
		// previous binding set it.
		if(img != null && !"".equals(img)){
			// Any URL not containing "http" anywhere is treated as a server-relative path and gets
			// the service host prepended.
			if(!img.contains("http")){
				img = "http://service.example" + img;
			}
			loader.displayImage(img, holder.icon,options);
		}
		holder.title.setText(bean.getTitle());
		holder.subTitle.setText(bean.getSubtitle());
		return convertView;
	}
	
	/**
	 * Caches the icon and two text views found once at inflation.
	 */
	class ViewHolder{
		ImageView icon;
		TextView title;
		TextView subTitle;
	}

}
