/*
 * Menu list adapter with two row styles chosen by type. With "0", a row shows the MenuBean title
 * and its leftimgurl icon; with any other value it shows only the bigimgurl image. Any image URL
 * without "http" gets the fixed server host prepended before it is loaded through the shared
 * ImageLoader and options.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.simingtang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeftFragmentAdapter extends BaseAdapter {

	Context context;
	private ImageLoader loader;
	int i = 0;
	private DisplayImageOptions options;
	private List<MenuBean> list;
	private LayoutInflater inflater;
	/**
	 * "0" selects the small icon-and-title row; any other value, null included, selects the large
	 * image row.
	 */
	private String type;

	public LeftFragmentAdapter(List<MenuBean> list, Context context,
			ImageLoader loader, DisplayImageOptions options,String type) {
		this.list = list;
		this.context = context;
		this.loader = loader;
		this.options = options;
		this.type = type;
		inflater = LayoutInflater.from(context);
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

		View view = null;
		// "0".equals tolerates a null type, which falls through to the large layout.
		if("0".equals(type)){
			view = inflater.inflate(R.layout.fragment_left_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.left_img);
			TextView txt = (TextView) view.findViewById(R.id.left_txt);
			txt.setText(list.get(position).title);
			String imgurl = list.get(position).leftimgurl;
			// A relative path such as "/m/1.png" is turned into a full URL on the server host.
			if (imgurl.contains("http")) {
				loader.displayImage(imgurl, img, options);
			} else {
				loader.displayImage("http://media-server.example" + imgurl, img,
						options);
			}
		} else{
			view = inflater.inflate(R.layout.fragment_left_big_item, null);		
			ImageView bigimg = (ImageView) view.findViewById(R.id.left_bigimg);
			String imgurl = list.get(position).bigimgurl;
			// Same URL rule for the large image; this row has no title text.
			if (imgurl.contains("http")) {
				loader.displayImage(imgurl, bigimg, options);
			} else {
				loader.displayImage("http://media-server.example"+imgurl, bigimg, options);
			}
		}

		return view;
	}

}
