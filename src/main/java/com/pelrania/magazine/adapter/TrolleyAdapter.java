/*
 * Binds cart rows to list items and lets each row's +/- buttons change the selected quantity. Each
 * new count is written both to the in-memory list and to the trolley table through Declare.dataDB,
 * and then the separate total TextView is adjusted. The total usually moves by one unit price per
 * click; only when a row is removed is it rebuilt from every remaining row. Both click handlers
 * share the fields i, num, totaPrice and price as scratch values. notifyDataSetChanged after each
 * click rebinds the rows, so the quantity labels show the new counts.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.TrolleyBean;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Cart list. tvPrice is the total shown outside the list. The +/- buttons read it back as a float
 * on each click and rewrite it, so its text must always parse as a number: it is written with a '.'
 * whatever the locale.
 */
public class TrolleyAdapter extends BaseAdapter {
	ArrayList<TrolleyBean> list;
	Context context;
	LayoutInflater inflater;
	ImageLoader loader;
	DisplayImageOptions options;
	TextView tvPrice;
	String vipId;
	// the total's format, with a '.' whatever the locale
	DecimalFormat priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	public TrolleyAdapter(ArrayList<TrolleyBean> list, Context context,
			ImageLoader loader, DisplayImageOptions options,
			TextView tvPrice, String vipId) {
		this.list = list;
		this.context = context;
		this.loader = loader;
		this.options = options;
		this.tvPrice = tvPrice;
		this.vipId = vipId;
		inflater = LayoutInflater.from(context);
	}
	
    int i = 0;
    int num = 0;
    float totaPrice = 0.00f;
    float price = 0.00f;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choppingtrollery_item, null);
			holder = new ViewHolder();
			// xUtils fills each @ViewInject field of the holder from the row view, matching by id.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TrolleyBean bean = list.get(position);

		loader.displayImage(bean.imageurl, holder.ivImage, options);
		holder.tvTitle.setText(bean.title);
		holder.price.setText("￥" + bean.price);
		holder.goods_num.setText(bean.selectNum);

		// Listeners are set again on every bind, so a recycled row's buttons act on the position
		// it now shows. On each click the count is reread from the list.
		holder.increase_goods_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i = Integer.parseInt(list.get(position).selectNum);
				i++;
				final String pId = bean.productId;
				list.get(position).selectNum = String.valueOf(i);
				
				totaPrice = Float.parseFloat(tvPrice.getText().toString().trim());
				num = Integer.parseInt(bean.num);
				price = Float.parseFloat(bean.price);
				if(i > num){//加后商品数大于库存数
					// Past stock, the count is clamped to num and the total is written back
					// unchanged. For example, with stock 3 and count 3, the click stores 3 again
					// and adds no price.
					i = num;
					list.get(position).selectNum = String.valueOf(i);
					Declare.dataDB.updateTrolley(pId, ""+i);
					tvPrice.setText(String.valueOf(priceFormat.format(totaPrice)));
				}else {
					Declare.dataDB.updateTrolley(pId, ""+i);
					// Within stock, one unit price is added: a total of 10.00 and a price of
					// "2.50" give "12.50".
					tvPrice.setText(String.valueOf(priceFormat.format(totaPrice + price)));
				}

				notifyDataSetChanged();
			}
		});
		holder.decrease_goods_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i = Integer.parseInt(list.get(position).selectNum);
				i--;
				final String pId = bean.productId;
				list.get(position).selectNum = String.valueOf(i);
				
				totaPrice = Float.parseFloat(tvPrice.getText().toString().trim());
				num = Integer.parseInt(bean.num);
				price = Float.parseFloat(bean.price);
				// Reaching zero deletes the row from the table. The list row is removed only when
				// at least one table row was deleted.
				if(i <= 0){
					int id = Declare.dataDB.deleteTrolley(pId);
					if (id > 0) {
						list.remove(position);
						float f = 0.00f;
						notifyDataSetChanged();
						// The total is rebuilt from the remaining rows rather than adjusted. For
						// example, rows of 3.00 x 2 and 1.50 x 1 give 7.50.
						for (int i = 0; i < list.size(); i++) {
							float itemPrice = Float.parseFloat(list.get(i).price);
							int num = Integer.parseInt(list.get(i).selectNum);
							f+=(num*itemPrice);
						}
						tvPrice.setText(String.valueOf(priceFormat.format(f)));
					} else {
						Toast.makeText(context, "删除失败,请重新再试一次", Toast.LENGTH_SHORT).show();
					}
				}else{
					Declare.dataDB.updateTrolley(pId, ""+i);
					// Above zero, one unit price is subtracted: a total of 12.50 and a price of
					// "2.50" give "10.00".
					tvPrice.setText(String.valueOf(priceFormat.format(totaPrice - price)));
				}
				// Rebinding redraws each row's goods_num from its updated selectNum.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.trolley_img)
		ImageView ivImage;

		@ViewInject(R.id.trolley_txt)
		TextView tvTitle;

		@ViewInject(R.id.trolley_price)
		TextView price;

		@ViewInject(R.id.decrease_goods_num)
		ImageView decrease_goods_num;

		@ViewInject(R.id.increase_goods_num)
		ImageView increase_goods_num;

		@ViewInject(R.id.goods_num)
		TextView goods_num;
	}
}
