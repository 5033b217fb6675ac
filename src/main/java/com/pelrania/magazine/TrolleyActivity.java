/*
 * Shows the signed-in user's shopping cart from the local database, with a running total, and
 * hands off to checkout. onCreate reads the user id from shared preferences, builds the image
 * options the list adapter needs, registers a receiver and calls initData, which reloads the rows
 * and recomputes the total. The receiver runs initData again whenever the insert broadcast
 * arrives, so other screens can refresh this one. The pay button passes the displayed total text
 * on to TrolleyInfoActivity.
 */
package com.pelrania.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.TrolleyBean;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.ToastShow;
import com.pelrania.magazine.adapter.TrolleyAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.kanak.emptylayout.EmptyLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 购物车<br>
 * 可以修改购物车内商品，结算;<br>
 */
@ContentView(R.layout.shoppingtrolley_main)
public class TrolleyActivity extends BaseImageLoaderActivity {

	private static final String ACTION = "com.pelrania.magazine.INSERTTROLLEY";

	@ViewInject(R.id.trollery_list)
	private ListView mListView;

	@ViewInject(R.id.trolley_totalprice)
	private TextView tvTotalPrice;

	@ViewInject(R.id.trolley_pay)
	private Button pay;

	private SysConfig config;

	/**
	 * Cart rows for vipId, replaced on every initData call; onCreate fills it before any click can
	 * arrive, which payListener relies on.
	 */
	ArrayList<TrolleyBean> list = null;

	private TrolleyAdapter adapter;

	DisplayImageOptions options;
	String vipId = "";

	private EmptyLayout mEmptyLayout;

	/**
	 * Sum from the last non-empty load; an empty cart leaves it unchanged.
	 */
	float totalPrices = (float) 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		init("购物车");
		config = SysConfig.getInstance().setContext(this);

		vipId = config.getShare().getString("userId", "");

		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pelrania).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		initBroadcast();
		initData();
	}

	/**
	 * 注册广播，读取存在本地的商品
	 */
	public void initBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		this.registerReceiver(myReceiver, filter);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}

	};

	/**
	 * 初始化组件
	 */
	public void findViewById() {
		mEmptyLayout = new EmptyLayout(this, mListView);
	}

	/**
	 * 结算
	 * 
	 * @param view
	 */
	@OnClick(R.id.trolley_pay)
	public void payListener(View view) {
		// Checks the list from the most recent initData, so a cart emptied by a broadcast refresh
		// is caught here.
		if (list.size() < 1) {
			ToastShow.showToast(TrolleyActivity.this, "购物车暂无商品，请先选择商品", 1);
		} else {

			Intent intent = new Intent(TrolleyActivity.this,
					TrolleyInfoActivity.class);
			// The formatted total, such as "28.00", travels as text; the next screen shows it and
			// copies it into each purchase record.
			String prc = tvTotalPrice.getText().toString().trim();
			intent.putExtra("totalPrice", prc);
			TrolleyActivity.this.startActivity(intent);

		}
	}

	/**
	 * 计算总价格
	 */
	public void initData() {

		list = Declare.dataDB.getTrolleys(vipId);

		float totalPrc = (float) 0.00;

		System.out.println("==============" + list.size());

		if (list.size() >= 1) {
			for (int i = 0; i < list.size(); i++) {
				String sPrice = list.get(i).price;

				// price and selectNum are strings; a non-numeric value makes parseFloat or
				// parseInt throw NumberFormatException and stops the load.
				float price = Float.parseFloat(sPrice);

				String sNum = list.get(i).selectNum;

				int num = Integer.parseInt(sNum);

				// Example: rows at 12.5 with quantity 2 and at 3 with quantity 1 give 25 + 3 = 28;
				// float rounding error is hidden by the two-decimal format below.
				totalPrc += price * num;

				Log.e("aaa", sPrice + "||" + sNum + "||" + totalPrc);

			}
			totalPrices = totalPrc;

			// Locale.US symbols keep '.' as the separator in every device locale, so 28 shows as
			// "28.00" rather than "28,00".
			tvTotalPrice.setText(String.valueOf(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US))
					.format(totalPrc)));

			adapter = new TrolleyAdapter(list, TrolleyActivity.this,
					imageLoader, options, tvTotalPrice, vipId);
			mListView.setAdapter(adapter);

		} else {
			// An empty cart clears the total and detaches the list, so rows from an earlier load
			// do not linger.
			tvTotalPrice.setText("");
			mListView.setAdapter(null);
			Toast.makeText(TrolleyActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Scales by densityDpi / 160: at 320 dpi, 10 dp gives 20 px, and the int cast drops fractions,
	 * so 1.5 px becomes 1.
	 */
	public int convertDpToPixel(float dp) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().densityDpi / 160f;
		// Convert the dps to pixels, based on density scale
		return (int) (dp * scale);
	}

}
