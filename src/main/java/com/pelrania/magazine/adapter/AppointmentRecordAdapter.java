/*
 * Binds a list of AppointmentInfo records to list rows showing name, telephone, time and a replied
 * or not-replied label. A row is inflated only when no recycled view is offered. Its TextViews are
 * then cached in a ViewHolder stored as the view's tag, so reused rows skip findViewById. The
 * label turns green when the record's huifu field holds text and red otherwise, using colours
 * looked up once in the constructor.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.model.AppointmentInfo;
import com.pelrania.simingtang.R;

import java.util.ArrayList;

public class AppointmentRecordAdapter extends BaseAdapter {

	private ArrayList<AppointmentInfo> mInfos;
	private int mRed;
	private int mGreen;
	private Context mContext;
	LayoutInflater inflater;

	public AppointmentRecordAdapter(
			ArrayList<AppointmentInfo> pInfos, Context pContext) {
		this.mInfos = pInfos;
		this.mContext = pContext;
		inflater = LayoutInflater.from(this.mContext);
		// Both colours are resolved here once, so getView only applies stored ints instead of
		// querying Resources on every row.
		mRed = pContext.getResources().getColor(R.color.red);
		mGreen = pContext.getResources().getColor(R.color.green);
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_appoinmentrecord, null);
			holder = new ViewHolder();
			holder.username = 
					(TextView) convertView.findViewById(R.id.tv_username);
			holder.tel = (TextView) convertView
					.findViewById(R.id.tv_telephone);
			holder.time = 
					(TextView) convertView.findViewById(R.id.tv_time);
			holder.status = 
					(TextView) convertView.findViewById(R.id.tv_huifu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The display width is read on every getView and the name is capped at half of it, e.g. a
		// 720-pixel-wide display gives the name at most 360 pixels.
		final WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		holder.username.setMaxWidth(width / 2);
		holder.username.setText(mInfos.get(position).name);
		holder.tel.setText(mInfos.get(position).tel);
		holder.time.setText(mInfos.get(position).time);
		final String status = mInfos.get(position).huifu;
		// A null and an empty huifu both count as not replied, so only non-empty text produces the
		// green label.
		if (status != null && ! "".equals(status)) {
			holder.status.setText("已回复");
			holder.status.setTextColor(mGreen);
		} else {
			holder.status.setText("未回复");
			holder.status.setTextColor(mRed);
		}
		return convertView;
	}

	/**
	 * Holds the four row TextViews found once at inflation; it is stored as the row's tag and read
	 * back when Android offers that row for reuse.
	 */
	static class ViewHolder {
		TextView username;
		TextView tel;
		TextView time;
		TextView status;
	}
}
