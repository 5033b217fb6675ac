/*
 * Backs a list of chat messages with rows built in code, not inflated. Each new row is a vertical
 * LinearLayout holding date, name and text TextViews, and they are kept in a ViewHolder set as the
 * row's tag so recycled rows skip building. Every bind sets both side gravities and all three
 * texts again, because a recycled row may still carry another message's side and text.
 */
package com.renmelio.demo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Chat rows: the date, then the sender's name and the text, on the left for messages from the
 * service desk and on the right for the user's own.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMsgEntity> list;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		this.context = context;
		this.list = list;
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
		// The position is the id, so ids follow list order and not the message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(20, 10, 20, 10);
			holder = new ViewHolder();
			// Text sizes are in scaled pixels: 12 for date and name, 16 for the body.
			holder.date = new TextView(context);
			holder.date.setTextSize(12);
			holder.date.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.name = new TextView(context);
			holder.name.setTextSize(12);
			holder.text = new TextView(context);
			holder.text.setTextSize(16);
			row.addView(holder.date, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// wrapped, so that the gravity set in each bind puts them on the sender's side
			row.addView(holder.name, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(holder.text, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMsgEntity entity = list.get(position);
		// A true getMsgType puts the message on the left and false on the right. The gravity is
		// set on the layout params, so it moves the wrap-sized views within the full-width row.
		int side = entity.getMsgType() ? Gravity.LEFT : Gravity.RIGHT;
		((LinearLayout.LayoutParams) holder.name.getLayoutParams()).gravity = side;
		((LinearLayout.LayoutParams) holder.text.getLayoutParams()).gravity = side;
		holder.date.setText(entity.getDate());
		holder.name.setText(entity.getName());
		holder.text.setText(entity.getText());
		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView name;
		TextView text;
	}
}
