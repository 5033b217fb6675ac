/*
 * Shows a text summary of a route chosen on another screen. It gives the start point from the
 * intent, then either the transit plan's lines with their boarding and alighting stops, or the
 * drive or walk route's distance, time and end point. The plan and route are read from the static
 * Declare fields.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;

/**
 * 路线详情：flag "train" 显示 Declare.trpplan 的公交方案，"drive"/"walk" 显示 Declare.rpplan。
 */
public class CustomRouteOverlayDemo extends BaseImageLoaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_demo);
		init("路线详情");
		findViewById(R.id.overlay_route).setVisibility(View.GONE);
		Intent intent = getIntent();
		String flag = intent.getStringExtra("flag");
		// Coordinates arrive as integer microdegrees, so dividing by 1E6 gives degrees, e.g.
		// 39915000 becomes 39.915. A missing extra reads as 0.
		String text = "起点：" + intent.getIntExtra("mlat", 0) / 1E6 + ", "
				+ intent.getIntExtra("mlot", 0) / 1E6 + "\n";
		if ("train".equals(flag) && Declare.trpplan != null) {
			MKTransitRoutePlan plan = Declare.trpplan;
			text += "公交" + distanceTime(plan.getDistance(), plan.getTime());
			for (int i = 0; i < plan.getNumLines(); i++) {
				MKLine line = plan.getLine(i);
				text += "\n乘坐：" + line.getTitle() + "\n从" + line.getGetOnStop().name
						+ "上车，在" + line.getGetOffStop().name + "下车";
			}
		} else if (("drive".equals(flag) || "walk".equals(flag)) && Declare.rpplan != null) {
			MKRoute route = Declare.rpplan;
			text += ("drive".equals(flag) ? "驾车" : "步行")
					+ distanceTime(route.getDistance(), route.getTime())
					+ "\n终点：" + route.getEnd().getLatitudeE6() / 1E6 + ", "
					+ route.getEnd().getLongitudeE6() / 1E6;
		} else {
			text += "暂无路线";
		}
		((TextView) findViewById(R.id.overlay_text)).setText(text);
	}

	/** 米和秒写成“x公里y米 / x小时y分” */
	private String distanceTime(int distance, int time) {
		// Example: 12345 m and 3725 s give 12公里345米 and 1小时2分; the leftover 5 seconds are dropped.
		return "\n距离：" + distance / 1000 + "公里" + distance % 1000 + "米\n用时："
				+ time / 3600 + "小时" + time % 3600 / 60 + "分";
	}
}
