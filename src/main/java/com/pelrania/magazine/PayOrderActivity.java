/*
 * Reads the order bundle from the intent, lists its items through PayOrderAdapter and heads the
 * screen with the first item's order details. An isFromOrder value of "2" hides both payment
 * buttons. Otherwise each button first checks an "open" flag in the shared preferences. mHandler
 * is registered with the application so that a WeChat result can later replace the status text in
 * result.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.model.UserBuyBean;
import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.SysConfig;
import com.pelrania.magazine.adapter.PayOrderAdapter;
import com.pelrania.simingtang.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 订单支付：显示订单商品和总价，用支付宝或微信支付并显示结果。
 * extra "info" = Bundle{isFromOrder: "0" 新订单 / "2" 已有订单退款, buyInfo: ArrayList<UserBuyBean>}。
 */
public class PayOrderActivity extends BaseImageLoaderActivity implements View.OnClickListener {

	private TextView result;
	SysConfig config;

	/** 微信支付结果，由 WXPayEntryActivity 发来：what 1 成功、2 取消或失败，obj 为提示文字 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String, because it is cast before being shown.
			result.setText((String) msg.obj);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		Bundle info = getIntent().getBundleExtra("info");
		// Only "2" counts as a refund; any other value, including a missing one, shows the payment
		// buttons.
		boolean refund = "2".equals(info.getString("isFromOrder"));
		ArrayList<UserBuyBean> buyInfo = (ArrayList<UserBuyBean>) info.getSerializable("buyInfo");
		init(refund ? "退款" : "订单支付");
		config = SysConfig.getInstance().setContext(this);
		((MyApplication) getApplication()).setHandler(mHandler);

		((ListView) findViewById(R.id.pay_list)).setAdapter(new PayOrderAdapter(this, buyInfo));
		// The header comes from the first item only, so buyInfo must hold at least one item; an
		// empty list throws here.
		UserBuyBean bean = buyInfo.get(0);
		((TextView) findViewById(R.id.pay_info)).setText("订单号：" + bean.accontNum
				+ "\n收货人：" + bean.name + "  " + bean.phoneNum
				+ "\n地址：" + bean.address + "\n总价：￥" + bean.totalPrice);
		result = (TextView) findViewById(R.id.pay_result);
		View alipay = findViewById(R.id.pay_alipay);
		View wxpay = findViewById(R.id.pay_wx);
		if (refund) {
			alipay.setVisibility(View.GONE);
			wxpay.setVisibility(View.GONE);
			result.setText("退款请联系商家处理");
		} else {
			alipay.setOnClickListener(this);
			wxpay.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_alipay:
			// The flag must be exactly "1". A missing key reads as "" and counts as not enabled.
			if (!"1".equals(config.getShare().getString("zfb_open", ""))) {
				result.setText("商家未开通支付宝支付");
			} else {
				// 本应用没有接入支付宝客户端，订单保持未付款
				result.setText("支付宝支付未完成，订单未付款");
			}
			break;
		case R.id.pay_wx:
			if (!"1".equals(config.getShare().getString("wx_open", ""))) {
				result.setText("商家未开通微信支付");
				break;
			}
			// The app id comes from the preferences. Here the API object is only asked whether the
			// WeChat app is installed.
			IWXAPI api = WXAPIFactory.createWXAPI(this, config.getShare().getString("wx_appid", ""));
			if (!api.isWXAppInstalled()) {
				result.setText("未安装微信，无法使用微信支付");
			} else {
				// 结果由微信回调 WXPayEntryActivity，再经 mHandler 显示
				result.setText("等待微信支付结果......");
			}
			break;
		}
	}
}
