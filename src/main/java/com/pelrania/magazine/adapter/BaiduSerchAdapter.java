/*
 * Renders route search results as list rows, and the flag given at construction decides how each
 * list element is cast. With "train" each element is an MKTransitRoutePlan and the row lists the
 * titles of the lines to ride; with "drive" or "walk" each is an MKRoute and the row shows start
 * and end coordinates. Distance and time use the same formatting in both cases. With any other
 * flag distance and time are set to empty strings and the main text is not set.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.pelrania.simingtang.R;

import java.util.List;

public class BaiduSerchAdapter extends BaseAdapter {

	Context context;
	List<?> list;
	LayoutInflater inflater;
	String flag;
	public BaiduSerchAdapter(Context context, List<?> list, String flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the route element; callers needing the element
		// must read the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.baidu_serch_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.distance = (TextView) convertView.findViewById(R.id.button2);
			holder.time = (TextView) convertView.findViewById(R.id.button4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String info = "";
		String distance = "";
		String time = "";
		if("train".equals(flag)){
			MKTransitRoutePlan autoPlan = (MKTransitRoutePlan) list.get(position);
			MKLine mkLine = autoPlan.getLine(0);
			// Integer division and remainder split the raw distance into the two labelled parts,
			// e.g. 12345 gives "12公里345米".
			distance = "" + (autoPlan.getDistance()/1000) + "公里" + autoPlan.getDistance()%1000 + "米";
			// Hours come from dividing by 3600 and minutes from the remainder divided by 60, so
			// 3725 gives "1小时2分" and the leftover 5 is dropped.
			time = "" + (autoPlan.getTime()/3600) +  "小时" + (autoPlan.getTime()%3600)/60 + "分";
			if (autoPlan.getNumLines() > 0) {
				info += "乘坐：" + mkLine.getTitle();
				for (int k = 1; k < autoPlan.getNumLines(); k++) {
					MKLine mkLine1 = autoPlan.getLine(k);
					info += "\t\t\t换成：" + mkLine1.getTitle();
				}
			}
			holder.textView.setText(info);
		}else if("drive".equals(flag) || "walk".equals(flag)){
			MKRoute  mkRoute = (MKRoute)list.get(position);
			distance = "" + (mkRoute.getDistance()/1000) + "公里" + mkRoute.getDistance()%1000 + "米";
			time = "" + (mkRoute.getTime()/3600) +  "小时" + (mkRoute.getTime()%3600)/60 + "分";
			// The E6 coordinates are integers scaled by a million, so dividing by 1e6 gives
			// decimal degrees, e.g. 39915000 becomes 39.915.
			String line = "起点坐标：  纬度<"+((mkRoute.getStart().getLatitudeE6())*1.0)/1e6 +">  经度<" + ((mkRoute.getStart().getLongitudeE6())*1.0)/1e6 +">\n";
			line += "终点坐标：  纬度<"+((mkRoute.getEnd().getLatitudeE6())*1.0)/1e6 +">  经度<" + ((mkRoute.getEnd().getLongitudeE6())*1.0)/1e6 +">\n";
			holder.textView.setText(line);
		}
		holder.distance.setText(distance);
		holder.time.setText(time);
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
		TextView distance;
		TextView time;
	}
}
