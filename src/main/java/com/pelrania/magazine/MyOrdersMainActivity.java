/*
 * Shows the personal center screen and keeps it in step with the login state stored in SysConfig's
 * shared preferences. Each onResume rereads the login flag and user details, swaps between the
 * login prompt and the logged-in panel, and, when logged in, requests order counts for the stored
 * user id. The reply is a comma-separated string spread over five count labels. The same request
 * reruns whenever the registered broadcast arrives, using the vipId saved by the last logged-in
 * resume. Click handlers open order lists with a type code, or show a toast when isLogin from the
 * last resume is false.
 */
package com.pelrania.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.BadgeView;

/**
 * The ContentView layout is applied by ViewUtils.inject in onCreate, which also fills every
 * ViewInject field and binds every OnClick method below.
 */
@ContentView(R.layout.my_orders_main1)
public class MyOrdersMainActivity extends BaseImageLoaderActivity {

	@ViewInject(R.id.more)
	private TextView more;

	@ViewInject(R.id.button6)
	private TextView userEmail;

	@ViewInject(R.id.button7)
	private TextView userName;

	@ViewInject(R.id.dingdan_real)
	private RelativeLayout daifu_layout;

	@ViewInject(R.id.fukuan_real)
	private RelativeLayout yifu_layout;

	@ViewInject(R.id.meituan_rela)
	private RelativeLayout meituan_layout;

	@ViewInject(R.id.denglu_rela)
	private RelativeLayout denglu_layout;

	@ViewInject(R.id.shoucang_rela)
	private RelativeLayout shoucang_layout;

	@ViewInject(R.id.address_real)
	private RelativeLayout address_real;

	@ViewInject(R.id.shouhuo_real)
	private RelativeLayout shouhuo_real;

	@ViewInject(R.id.total_num)
	private TextView total_num;

	@ViewInject(R.id.login_rela)
	private RelativeLayout login_layout;

	@ViewInject(R.id.tuijian_real)
	private RelativeLayout tuijian_layout;

	@ViewInject(R.id.daifu_num)
	private TextView daifu_txt;

	@ViewInject(R.id.shoucang_txt)
	private TextView shoucang_txt;

	@ViewInject(R.id.yifu_num)
	private TextView yifu_txt;

	@ViewInject(R.id.dsh_num)
	private TextView dsh_num;

	@ViewInject(R.id.yitui_num)
	private TextView yitui_num;

	@ViewInject(R.id.login_btn)
	private Button login;

	@ViewInject(R.id.tuijian_num)
	private TextView textView;

	/**
	 * Not injected: created in findViewById and attached to the tuijian_num label.
	 */
	private BadgeView view;

	@ViewInject(R.id.daifu_img)
	private ImageView daifu_img;

	@ViewInject(R.id.yifukuang_img)
	private ImageView fukuan_img;

	@ViewInject(R.id.mymeituan)
	private ImageView meituan_img;

	/**
	 * Read once when the activity instance is built, so changing the property later has no effect
	 * on an open screen.
	 */
	String url = PropertyUtil.getProperty("MYORDERSMAIN_GETORDERCOUNT");

	SysConfig config;
	/**
	 * Refreshed only in onResume; every guarded click handler relies on the value from the most
	 * recent resume.
	 */
	boolean isLogin;
	/**
	 * Stays empty until a logged-in resume, so a broadcast that arrives before then requests
	 * counts with an empty vipid.
	 */
	String vipId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything touches an injected field; until it does, those fields are
		// null.
		ViewUtils.inject(this);
		// config has to exist before onStart and onResume read preferences through it.
		config = SysConfig.getInstance().setContext(this);
		init("个人中心");
		findViewById();
		initBroadcast();
		// The same is_youhui test in shoucangListener picks the target screen, so the label and
		// where the tap leads stay matched.
		if (Declare.is_youhui != null && Declare.is_youhui.equals("1")) {
			shoucang_txt.setText("优惠活动");
		} else {
			shoucang_txt.setText("我的收藏");
		}
	}

	/**
	 * Any broadcast with the filtered action reloads the counts; the intent's contents are
	 * ignored.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCount(vipId);
		}
	};

	public void initBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrania.magazine.SENDBROADCAST");
		// Registered once per onCreate and paired with the unregister in onDestroy; removing
		// either side breaks the pairing.
		registerReceiver(myReceiver, filter);
	}

	/**
	 * @功能描述:获取个订单类别中的订单数量
	 * @param vipid
	 */
	private void getCount(String vipid) {
		RequestParams params = new RequestParams();
		params.put("vipid", vipid);
		params.put("groupid", Declare.groupid);

		// Sends vipid and the global groupid; the handler's callbacks update the labels directly.
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The reply needs at least five fields or the indexing below throws. For example,
				// "10,3,4,2,1" sets total 10, yifu 3, daifu 4, yitui 2 and dsh 1; index 1 feeds
				// yifu and index 2 feeds daifu.
				String[] counts = content.split(",");
				total_num.setText(counts[0]);
				daifu_txt.setText(counts[2]);
				yifu_txt.setText(counts[1]);
				yitui_num.setText(counts[3]);
				dsh_num.setText(counts[4]);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure the labels keep whatever counts they showed before.
				super.onFailure(error);
			}
		});
	}

	@OnClick(R.id.more)
	public void moreListener(View view) {
		Intent intent = new Intent();
		intent.setClass(MyOrdersMainActivity.this, SettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.shouhuo_real)
	public void shouhuoListener(View view) {
		if (isLogin) {
			Intent intent = new Intent(MyOrdersMainActivity.this,
					MyGoodsActivity.class);
			// The five guarded handlers pass type codes 0 to 4 to MyGoodsActivity: fukuan 0,
			// dingdan 1, address 2, meituan 3, shouhuo 4.
			intent.putExtra("type", "4");
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有登录,请登录后操作", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.meituan_rela)
	public void meituanListener(View view) {
		if (isLogin) {
			Intent intent = new Intent(MyOrdersMainActivity.this,
					MyGoodsActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有登录,请登录后操作", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * No login check here because denglu_layout is visible only after a logged-in resume.
	 */
	@OnClick(R.id.denglu_rela)
	public void dengluListener(View view) {
		Intent intent = new Intent(MyOrdersMainActivity.this,
				MyOrdersAdminActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.shoucang_rela)
	public void shoucangListener(View view) {
		Intent intent = new Intent();
		if (Declare.is_youhui != null && Declare.is_youhui.equals("1")) {
			intent.setClass(MyOrdersMainActivity.this, CouponsActivity.class);
		} else {
			intent.setClass(MyOrdersMainActivity.this,
					MyFavoriteActivity.class);
		}
		startActivity(intent);
	}

	@OnClick(R.id.address_real)
	public void addressListener(View view) {
		if (isLogin) {
			Intent intent = new Intent(MyOrdersMainActivity.this,
					MyGoodsActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有登录,请登录后操作", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike its sibling handlers, this one opens MyOrdersAddressActivity with no type extra.
	 */
	@OnClick(R.id.tuijian_real)
	public void tuiJianListener(View view) {
		if (isLogin) {
			Intent intent = new Intent();
			intent.setClass(MyOrdersMainActivity.this,
					MyOrdersAddressActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有登录,请登录后操作", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.dingdan_real)
	public void daifuListener(View view) {

		if (isLogin) {
			Intent intent = new Intent(MyOrdersMainActivity.this,
					MyGoodsActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有登录,请登录后操作", Toast.LENGTH_SHORT).show();
		}

	}

	@OnClick(R.id.fukuan_real)
	public void yifuListener(View view) {
		if (isLogin) {
			Intent intent = new Intent(MyOrdersMainActivity.this,
					MyGoodsActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
		} else {
			Toast.makeText(this, "您还没有登录,请登录后操作", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When the login screen returns, onResume rereads the flag and refreshes this screen.
	 */
	@OnClick(R.id.login_btn)
	public void loginListener(View view) {
		Intent intent = new Intent();
		intent.setClass(MyOrdersMainActivity.this,
				MyOrdersLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Only builds the red "New!" badge on the tuijian_num label, so it must run after injection
	 * has set textView.
	 */
	public void findViewById() {
		view = new BadgeView(this, textView);
		view.setText("New!");
		view.setTextColor(Color.WHITE);
		view.setBadgeBackgroundColor(Color.RED);
		view.setTextSize(12);
		view.show();
	}

	@Override
	protected void onStart() {
		// This value is only logged; the real login state is set in onResume.
		boolean isLo = config.getShare().getBoolean("isLogin", false);
		Log.e("登录信息onStart>>>>>>>>>>", isLo + "aa");
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Rereading on every resume is what lets a login or logout done on another screen show up
		// here.
		isLogin = config.getShare().getBoolean("isLogin", false);
		Log.e("isLogin", isLogin + "s");
		if (isLogin) {

			daifu_img.setBackgroundResource(R.drawable.ic_order_unpaid_enabled);
			fukuan_img.setBackgroundResource(R.drawable.ic_order_paid_enabled);
			meituan_img.setBackgroundResource(R.drawable.ic_coupon_enabled);

			login_layout.setVisibility(View.GONE);
			denglu_layout.setVisibility(View.VISIBLE);

			// Saved in a field so the broadcast receiver can repeat the count request for the same
			// user.
			vipId = config.getShare().getString("userId", "");

			String userPhone = config.getShare().getString("userPhone", "");
			String userEmail = config.getShare().getString("userEmail", "");

			userName.setText(userPhone);
			this.userEmail.setText(userEmail);

			// Counts are fetched only in the logged-in branch, so a logged-out screen keeps its
			// last labels.
			getCount(vipId);

		} else {
			login_layout.setVisibility(View.VISIBLE);
			denglu_layout.setVisibility(View.GONE);

			meituan_img.setBackgroundResource(R.drawable.ic_coupon_disabled);
			daifu_img
					.setBackgroundResource(R.drawable.ic_order_unpaid_disabled);
			fukuan_img.setBackgroundResource(R.drawable.ic_order_paid_disabled);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering matches the registration in initBroadcast and keeps the destroyed activity
		// from receiving further broadcasts.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

}
