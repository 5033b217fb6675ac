/*
 * Shows one product. The title and image come from the intent; the full details are then fetched
 * from the BUYGOODS_PRODUCTCONTENT address using the "id" extra. The response fills productId,
 * productName, jsPrice, stock and yfPrice. The cart button later packs these into a TrolleyBean,
 * stores it through Declare.dataDB and announces it with a broadcast. The buy button sends only
 * the list id and a quantity of "1" to BuyGoodsActivity, so it does not wait for the details.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.TrolleyBean;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：显示商品 (BUYGOODS_PRODUCTCONTENT)，可加入购物车或立即购买 (BuyGoodsActivity)。
 */
public class ProductDetailActivity extends BaseImageLoaderActivity implements View.OnClickListener {

	private TextView name, price, ckPrice, info;
	private String dataListId, imgUrl = "", subtitle = "";
	/**
	 * These stay at their defaults until onSuccess fills them; onClick treats an empty productId
	 * as details not yet loaded.
	 */
	private String productId = "", productName = "", jsPrice = "", stock = "", yfPrice = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		Intent intent = getIntent();
		dataListId = intent.getStringExtra("id");
		productName = intent.getStringExtra("title");
		init(productName);
		name = (TextView) findViewById(R.id.product_name);
		price = (TextView) findViewById(R.id.product_price);
		ckPrice = (TextView) findViewById(R.id.product_ckprice);
		// setFlags replaces all paint flags with strike-through, so the reference price is drawn
		// struck out.
		ckPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		info = (TextView) findViewById(R.id.product_info);
		name.setText(productName);
		findViewById(R.id.product_trolley).setOnClickListener(this);
		findViewById(R.id.product_buy).setOnClickListener(this);

		ContentBean bean = (ContentBean) intent.getSerializableExtra("content");
		if (bean != null && bean.titleimgurl != null) {
			imgUrl = bean.titleimgurl.contains("http") ? bean.titleimgurl
					: "http://service.example" + bean.titleimgurl;
			subtitle = bean.subtitle;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pelrania).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoader.displayImage(imgUrl, (ImageView) findViewById(R.id.product_img), options);
		getContentInfo();
	}

	public void getContentInfo() {
		RequestParams params = new RequestParams();
		params.put("id", dataListId);
		String url = PropertyUtil.getProperty("BUYGOODS_PRODUCTCONTENT");
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray jsonArray = new JSONArray(content);
					// Each array element overwrites the fields and views, so when there are
					// several elements the last one wins. An empty array leaves the defaults,
					// which keeps the cart button refusing.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						productId = object.getString("id");
						productName = object.getString("name");
						jsPrice = object.getString("js_price");
						stock = object.getString("num");
						String yf = object.getString("yf_price");
						// Free shipping ("is_baoyou" equal to "1"), an empty fee or the text
						// "null" all give "0"; otherwise the fee is kept, so "8" stays "8".
						yfPrice = "1".equals(object.getString("is_baoyou")) || yf.length() == 0
								|| "null".equals(yf) ? "0" : yf;
						name.setText(productName);
						price.setText("￥" + jsPrice);
						ckPrice.setText("￥" + object.getString("ck_price"));
						info.setText("库存：" + stock + "件\n运费：￥" + yfPrice + "\n配送方式："
								+ object.getString("peisongfs") + "\n\n"
								+ object.getString("introduce") + "\n"
								+ object.getString("miaoshu"));
					}
				} catch (JSONException e) {
					// getString throws on a missing key. That stops the loop at the current
					// element, and the fields already set are kept.
					Toast.makeText(ProductDetailActivity.this, "获取商品信息失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(ProductDetailActivity.this, "网络连接不正常,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_trolley:
			SysConfig config = SysConfig.getInstance().setContext(this);
			// An empty productId means the details never arrived, either because they are still
			// loading or because the request failed.
			if ("".equals(productId)) {
				Toast.makeText(this, "未获取到商品信息", Toast.LENGTH_SHORT).show();
			} else if (!config.getShare().getBoolean("isLogin", false)) {
				// 购物车按用户保存，先登录
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, MyOrdersLoginActivity.class));
			} else {
				// The cart entry always starts with a quantity of "1" and is keyed to the userId
				// saved at login.
				TrolleyBean bean = new TrolleyBean(productId, dataListId, imgUrl, productName,
						subtitle, stock, config.getShare().getString("userId", ""), jsPrice,
						"1", yfPrice);
				Declare.dataDB.insertOrUpdateTrolley(bean);
				// 通知购物车刷新
				sendBroadcast(new Intent(Declare.ACTION_INSERT));
				Toast.makeText(this, "已加入购物车", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.product_buy:
			// Buying needs neither a login nor the loaded details; BuyGoodsActivity receives only
			// the list id.
			Intent intent = new Intent(this, BuyGoodsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("datalistid", dataListId);
			bundle.putString("num", "1");
			bundle.putString("isFromOrder", "0");
			bundle.putString("orderId", "");
			bundle.putString("danhao", "");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
}
