/*
 * Shows the merchant's name and coordinates as text, in the layout it shares with the route
 * screen.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrania.magazine.xmlbean.AddreBean;
import com.pelrania.simingtang.R;

/**
 * 酒店地址：显示商家的名称和坐标。
 */
public class LocationMapActivity extends BaseImageLoaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_demo);
		init("酒店位置");
		AddreBean bean = OverlayDemo.merchant();
		((TextView) findViewById(R.id.overlay_text)).setText(bean.title + "\n位置："
				+ bean.lat + ", " + bean.lng);
		// The route control in the shared layout has no use here, so it is hidden.
		findViewById(R.id.overlay_route).setVisibility(View.GONE);
	}
}
