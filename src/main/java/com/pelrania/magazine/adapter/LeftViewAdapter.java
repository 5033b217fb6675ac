/*
 * Builds left-menu rows whose parts sit at absolute positions taken from ListViewBean. For each
 * MenuBean, the row's AbsoluteLayout receives an icon, a white title label and an arrow image.
 * Each part is added only when its show flag is 1, at the width, height, x and y the bean gives.
 * The icon loads through ImageManager2.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.example.util.ImageManager2;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.simingtang.R;

import java.util.ArrayList;

public class LeftViewAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor argument.
	 */
	ArrayList<MenuBean> arrayList = new ArrayList<MenuBean>();
	Context context;
	/**
	 * One layout config is shared by every row.
	 */
	ListViewBean lvBean ;
	
	public LeftViewAdapter(ArrayList<MenuBean> arrayList,ListViewBean lvBean,Context context){
		this.arrayList = arrayList;
		this.context = context;
		this.lvBean = lvBean;
	}
	
	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the MenuBean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the children added below never pile up on a
		// recycled view.
		View view = LayoutInflater.from(context).inflate(R.layout.leftviewitem, null);
		AbsoluteLayout layoutResID = (AbsoluteLayout)view.findViewById(R.id.left_menu_abs);
		MenuBean mb = arrayList.get(position);
		
		if(lvBean.getLeft_isshow() == 1){
			ImageView title_img = new ImageView(context);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(lvBean.getImg_w(),lvBean.getImg_h(),
					lvBean.getImg_x(),lvBean.getImg_y());
			layoutResID.addView(title_img,lp);
			ImageManager2.from(context).displayImage(title_img, mb.leftimgurl, -1);
		}
		if(lvBean.getLabel_isshow() == 1){
			TextView title = new TextView(context);
			AbsoluteLayout.LayoutParams lp_l = new AbsoluteLayout.LayoutParams(lvBean.getLabel_w(),lvBean.getLabel_h(),
					lvBean.getLabel_x(),lvBean.getLabel_y());
			layoutResID.addView(title,lp_l);
			title.setText(mb.title);
			title.setTextColor(Color.WHITE);
			// setTextSize with a bare float uses scaled pixels, so this is 18 sp.
			title.setTextSize(18.0F);
		}
		// The arrow uses the left_jiantou drawable as its background and carries no per-item data.
		if(lvBean.getJt_isshow() == 1){
			ImageView right_img = new ImageView(context);
			right_img.setBackgroundResource(R.drawable.left_jiantou);
			AbsoluteLayout.LayoutParams lp_r_i = new AbsoluteLayout.LayoutParams(lvBean.getRight_img_w(),lvBean.getRight_img_h(),
					lvBean.getRight_img_x(),lvBean.getRight_img_y());
			layoutResID.addView(right_img,lp_r_i);
		}
		return view;
	}

}
