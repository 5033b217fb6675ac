/*
 * Shows the merchant's fixed coordinate and, when a last-known fix is available, the device's own
 * position in one text view, with a button that opens route planning between the two. onCreate
 * builds the merchant bean, then calls locate(), which writes into the static Declare.latitude and
 * Declare.longitude, and only then reads those statics to build the text. So locate must run
 * before the text is assembled. The route button checks Declare.latitude again and passes both
 * ends as E6 integers.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.xmlbean.AddreBean;
import com.pelrania.simingtang.R;

/**
 * 商家位置：显示商家和“我的位置”的坐标，可进入路线规划 BaiduMap_RoutePlan。
 */
public class OverlayDemo extends BaseImageLoaderActivity {

	/** 商家坐标（路线规划的城市固定为济南） */
	static final double MERCHANT_LAT = 36.651216;
	static final double MERCHANT_LNG = 117.120095;

	private AddreBean merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_demo);
		String title = getIntent().getStringExtra("title");
		init(title == null ? "商家位置" : title);
		merchant = merchant();
		locate();
		String text = merchant.title + "\n位置：" + merchant.lat + ", " + merchant.lng;
		// Declare.latitude can still be null when no enabled provider had a fix. Because it is
		// static, it can also hold a value set earlier by other code.
		if (Declare.latitude != null) {
			text += "\n\n我的位置：" + Declare.latitude + ", " + Declare.longitude;
		}
		((TextView) findViewById(R.id.overlay_text)).setText(text);
		findViewById(R.id.overlay_route).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Declare.latitude == null) {
					Toast.makeText(OverlayDemo.this, "暂时无法获取您的位置", Toast.LENGTH_SHORT).show();
					return;
				}
				// 路线规划读取 E6 整数坐标
				Intent intent = new Intent(OverlayDemo.this, BaiduMap_RoutePlan.class);
				// Degrees are multiplied by a million and the cast truncates toward zero rather
				// than rounding. For example, the merchant latitude 36.651216 becomes about
				// 36651216.
				intent.putExtra("star_lat", (int) (Declare.latitude * 1E6));
				intent.putExtra("star_lot", (int) (Declare.longitude * 1E6));
				intent.putExtra("end_lat", (int) (merchant.lat * 1E6));
				intent.putExtra("end_lot", (int) (merchant.lng * 1E6));
				intent.putExtra("star_address", "我的位置");
				intent.putExtra("end_address", merchant.title);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new bean on each call. The title falls back to "商家" when Declare.title is null.
	 */
	static AddreBean merchant() {
		AddreBean bean = new AddreBean();
		bean.title = Declare.title == null ? "商家" : Declare.title;
		bean.lat = MERCHANT_LAT;
		bean.lng = MERCHANT_LNG;
		return bean;
	}

	/** 取系统最近一次定位作为“我的位置” */
	private void locate() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers. The first one with a non-null last fix
		// wins. If none has a fix, the Declare values are left as they were.
		for (String provider : lm.getProviders(true)) {
			Location loc = lm.getLastKnownLocation(provider);
			if (loc != null) {
				Declare.latitude = loc.getLatitude();
				Declare.longitude = loc.getLongitude();
				return;
			}
		}
	}
}
