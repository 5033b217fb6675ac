/*
 * Reuses the pay-order row layout to show each service's name and price. The quantity view is
 * hidden once, when a row is inflated. There is no holder, so the two text views are looked up
 * again on every call.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.model.ServiceAppointmentPageInfo;
import com.pelrania.simingtang.R;

import java.util.ArrayList;

/**
 * Lists the services on offer: name and price per row.
 */
public class ServiceAppointmentAdapter extends BaseAdapter {

	private ArrayList<ServiceAppointmentPageInfo> list;
	private LayoutInflater inflater;

	public ServiceAppointmentAdapter(ArrayList<ServiceAppointmentPageInfo> list, Context context) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_pay_order, null);
			// This runs only for new rows; recycled rows come back already hidden.
			convertView.findViewById(R.id.deal_nums).setVisibility(View.GONE);
		}
		ServiceAppointmentPageInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.deal_name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.deal_price)).setText(info.price);
		return convertView;
	}
}
