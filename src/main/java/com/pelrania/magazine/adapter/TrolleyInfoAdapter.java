/*
 * Shows the cart read-only, using the same pay-order row layout as the service list. A ViewHolder
 * is kept in each row's tag, so recycled rows reuse their three text views. The list is never
 * changed here.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.model.TrolleyBean;
import com.pelrania.simingtang.R;

import java.util.ArrayList;

/**
 * Read-only list of the cart on the confirm screen: name, quantity and price per row.
 */
public class TrolleyInfoAdapter extends BaseAdapter {

	private ArrayList<TrolleyBean> list;
	private LayoutInflater inflater;

	public TrolleyInfoAdapter(ArrayList<TrolleyBean> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.adapter_pay_order, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.deal_name);
			holder.num = (TextView) convertView.findViewById(R.id.deal_nums);
			holder.price = (TextView) convertView.findViewById(R.id.deal_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrolleyBean bean = list.get(position);
		holder.name.setText(bean.title);
		// The quantity is shown as stored, and the price gets a ￥ prefix; for example, price
		// "12.5" shows as "￥12.5".
		holder.num.setText(bean.selectNum);
		holder.price.setText("￥" + bean.price);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
	}
}
