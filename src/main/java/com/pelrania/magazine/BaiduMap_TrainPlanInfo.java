/*
 * Shows one transit plan picked on the route list, taken from Declare.trpplan, as its distance,
 * its time and its sequence of lines. onCreate calls getInfo for a one-line summary, which also
 * fills the distance and time fields, and getTitles for a multi-line description of where to board
 * and alight. The map button reopens the plan on the overlay screen, starting from the plan's
 * start coordinates.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;

public class BaiduMap_TrainPlanInfo extends BaseImageLoaderActivity {
	ImageView ditu;
	TextView distances, times, infos, title;
	ImageView imageView;
	String info = "", distance = "", time = "";
	Intent intent;
	MKTransitRoutePlan routePlan;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_train_info);
		routePlan = Declare.trpplan;
		title = (TextView) findViewById(R.id.text);
		distances = (TextView) findViewById(R.id.button2);
		times = (TextView) findViewById(R.id.button4);
		infos = (TextView) findViewById(R.id.title);
		ditu = (ImageView) findViewById(R.id.reflsh);
		ditu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", "train");
				// Passes the train mode and the plan's start point so that the overlay screen can
				// centre on it.
				intent.putExtra("mlat", routePlan.getStart().getLatitudeE6());
				intent.putExtra("mlot", routePlan.getStart().getLongitudeE6());
				intent.setClass(BaiduMap_TrainPlanInfo.this, CustomRouteOverlayDemo.class);
				startActivity(intent);
			}
		});
		imageView = (ImageView) findViewById(R.id.toggleButton1);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		intent = getIntent();
		// getInfo fills the distance and time fields as a side effect, so it must run before they
		// are set below.
		String s = getInfo();
		String ss = getTitles();
		title.setText(s);
		distances.setText(distance);
		times.setText(time);
		infos.setText(ss);
	}

	public String getInfo() {
		MKLine mkLine = routePlan.getLine(0);
		// The value is split by 1000 into kilometres and metres; for example, 12345 gives
		// "12公里345米".
		distance = routePlan.getDistance() / 1000 + "公里" + (routePlan.getDistance() % 1000) + "米";
		// Seconds are split into hours and remaining minutes, and leftover seconds are dropped;
		// for example, 5000 gives 1 hour (5000/3600) and 23 minutes (1400/60).
		time = routePlan.getTime() / 3600 + "小时" + (routePlan.getTime() % 3600 / 60) + "分";
		if (routePlan.getNumLines() > 0) {
			// The field info is appended to rather than reset, so the summary is built once, from
			// onCreate.
			info += "乘坐：" + mkLine.getTitle();
			// The first line is the one boarded and each later line is a transfer, so a plan with
			// N lines gives one boarding entry and N-1 transfer entries.
			for (int i = 1; i < routePlan.getNumLines(); i++) {
				mkLine = routePlan.getLine(i);
				info += "\t\t\t换成：" + mkLine.getTitle();
			}
		}
		return info;
	}

	public String getTitles() {
		// This local string shadows the field, so building the description does not add to the
		// summary text.
		String info = "";
		MKLine mkLine = routePlan.getLine(0);
		if (routePlan.getNumLines() > 0) {
			info += "乘坐：" + mkLine.getTitle();
			MKPoiInfo mkOnPoiInfo = mkLine.getGetOnStop();
			MKPoiInfo mkOffPoiInfo = mkLine.getGetOffStop();
			info += "\n" + "\t\t\t\t从" + mkOnPoiInfo.name + "上车，在" + mkOffPoiInfo.name + "下车";
			for (int i = 1; i < routePlan.getNumLines(); i++) {
				mkLine = routePlan.getLine(i);
				info += "\n换成：" + mkLine.getTitle();
				mkOnPoiInfo = mkLine.getGetOnStop();
				mkOffPoiInfo = mkLine.getGetOffStop();
				info += "\n\t\t\t\t从" + mkOnPoiInfo.name + "上车，在" + mkOffPoiInfo.name + "下车";
			}
		}
		return info;
	}
}
