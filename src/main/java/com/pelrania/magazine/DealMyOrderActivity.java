/*
 * Shows the details of one order, which arrives as a HashMap of strings under the "mapinfo" extra.
 * onCreate copies the map entries into fields, then findViewById fills the views and chooses which
 * actions to show from ps_status, th_status and s_status. Depending on that state, tapping opens
 * ProductDetailActivity, PayOrderActivity or BuyGoodsActivity. The receipt button sends the order
 * number to a configured URL and reports the reply in a toast. The screen title is set in
 * onResume.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.UserBuyBean;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/** 订单详情界面 */
public class DealMyOrderActivity extends BaseImageLoaderActivity{
	/**
	 * Views filled once in findViewById from the fields below.
	 */
	private TextView goodsName,goodsPrice,goodsZgPrice,goodsSubTitle,order_wuliu;
	private TextView name,beizhu,time,totalPrice,danhao,num,wuliu_danhao,tixing_txt,tuikuan_txt;
	/**
	 * Copied from the map in onCreate, so each one is null when its key is missing; string
	 * concatenation then shows "null" on screen.
	 */
	String productName = "",datalistTitle = "",productSubTitle = "",vipid = "",zgPrice,productPrice = "",productImgurl = "";
	String perName = "",perPhone = "";
	String perAddress,productNum,perBeizhu,perCode,productDanhao,productTime,prodectTotalPrice,productId = "",dataListId = "",orderId = "";
	
	private LinearLayout wuliu_lin;
	private ImageView imgview,back;
	private RelativeLayout toContentView,tuikuan_rela;
	
	DisplayImageOptions options;
	HashMap<String, String> map;
	private Button btn_buy,btn_shouhuo;
	
	/**
	 * State flags compared only against "0" and "1"; together they pick which buttons appear.
	 */
	String ps_status = "";
	String th_status = "";
	String s_status = "";
	String ps_danhao = "";
	
	/**
	 * Endpoint for confirming receipt, read once per instance.
	 */
	String url = PropertyUtil.getProperty("DEALMYORDER_SHOUHUO");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_info);
		
		// Requires the starting intent to carry extras with a HashMap under "mapinfo". getExtras
		// returns null when there are none, and this line then throws.
		map = (HashMap<String, String>) this.getIntent().getExtras().getSerializable("mapinfo");
		
		productName = map.get("goodsName");
		productSubTitle = map.get("goodsSubTitle");
		datalistTitle = map.get("goodsTitle");
		vipid = map.get("vipId");
		s_status = map.get("s_status");
		
		zgPrice = map.get("goodsZgPrice");
		perAddress = map.get("goodsAddress");
		perBeizhu = map.get("beizhu");
		perCode = map.get("youbian");
		productDanhao = map.get("goodsDanhao");
		productTime = map.get("goodsTime");
		productNum = map.get("goodsNums");
		productPrice = map.get("goodsPrice");
		prodectTotalPrice = map.get("goodsTotalPrice");
		productImgurl = map.get("goodsImageUrl");
		// The map's "goodsId" entry becomes orderId, which is later sent to BuyGoodsActivity as
		// "orderId".
		orderId = map.get("goodsId");
		ps_danhao = map.get("ps_danhao");
		
		productId = map.get("goodsProductId");
		dataListId = map.get("dataListId");
		ps_status = map.get("ps_status");
		th_status = map.get("th_status");
		perPhone = map.get("phoneNum");
		perName = map.get("name");
		
		// Uses the placeholder while loading and on failure and ic_empty for an empty URI, caches
		// in memory and on disk, and fades images in over 200 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pelrania)
		.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pelrania)
		.considerExifParams(true).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(200)).build();
		
		
		// Calls the no-argument overload below, which needs both the layout from setContentView
		// and the fields copied from the map.
		findViewById();
	}
	
	/**
	 * Overloads Activity.findViewById(int); each call inside passes an id, so it resolves to the
	 * framework method, not to this one.
	 */
	public void findViewById(){
		
		tixing_txt = (TextView)findViewById(R.id.tixing_txt);
		wuliu_danhao = (TextView)findViewById(R.id.wuliu_danhao);
		wuliu_lin = (LinearLayout)findViewById(R.id.wuliu_lin);
		tuikuan_txt = (TextView)findViewById(R.id.tuikuan_txt);
		order_wuliu = (TextView)findViewById(R.id.order_wuliu);
		// The courier name is fixed text; only the tracking number comes from the order data.
		order_wuliu.setText("物流公司为："+ "顺丰快递");
		wuliu_danhao.setText("物流单号为："+ ps_danhao);
		toContentView = (RelativeLayout)findViewById(R.id.yifu_rela);
		btn_shouhuo = (Button) findViewById(R.id.btn_shouhuo);
		// The listener is attached in every state, but this method makes the button visible only
		// in the s_status "1" branch.
		btn_shouhuo.setOnClickListener(new ShouhuoListener());
		
		toContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Rebuilds a ContentBean from the order's fields, so the product page opens
				// without another lookup.
				ContentBean bean1 = new ContentBean(dataListId,productImgurl,datalistTitle,productSubTitle);
				intent.setClass(DealMyOrderActivity.this, ProductDetailActivity.class);
				intent.putExtra("id", dataListId);
				intent.putExtra("title", datalistTitle);
				Bundle bundle = new Bundle();
				bundle.putSerializable("content", bean1);
				bundle.putString("clickType", Declare.clickType);
				intent.putExtras(bundle);
				DealMyOrderActivity.this.startActivity(intent);
			}
		});
		
		back = (ImageView)findViewById(R.id.button1);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DealMyOrderActivity.this.finish();
			}
		});
		
		tuikuan_rela = (RelativeLayout)findViewById(R.id.tuikuan_rela);
		
		
		
		btn_buy = (Button) findViewById(R.id.btn_buy);
		// The first matching branch wins. For example, ps=1, th=0, s=1 fails the first test (s is
		// not 0), fails the second (ps is not 0) and the third (th is not 1), then matches the
		// fourth, which shows the receipt button.
		if("1".equals(ps_status) && "0".equals(th_status) && "0".equals(s_status)){
			btn_buy.setVisibility(View.GONE);
			tixing_txt.setVisibility(View.VISIBLE);
			// In this state the buy button is replaced by a reminder that only shows a toast,
			// while the refund text leads to payment.
			tixing_txt.setOnClickListener(new TixingListener());
			tuikuan_txt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The order is wrapped in a one-element list under "buyInfo", with isFromOrder
					// "2".
					UserBuyBean bean = new UserBuyBean(productDanhao, productId, vipid , perName, perPhone
							, perCode, perAddress, perBeizhu, productNum, productPrice, datalistTitle
							, prodectTotalPrice, "0", perBeizhu);
					ArrayList<UserBuyBean> listBuy = new ArrayList<UserBuyBean>();
					listBuy.add(bean);
					bundle.putSerializable("buyInfo", listBuy);
					bundle.putString("isFromOrder", "2");
					// Unlike the buy path, the bundle is nested under the "info" extra rather than
					// merged, so the receiver must read that bundle.
					intent.putExtra("info", bundle);
					intent.setClass(DealMyOrderActivity.this, PayOrderActivity.class);
					DealMyOrderActivity.this.startActivity(intent);
				}
			});
		} else if("0".equals(ps_status) && "0".equals(th_status)){
			// Unshipped orders hide the refund and logistics parts; buy reopens the purchase flow.
			tuikuan_txt.setVisibility(View.GONE);
			wuliu_lin.setVisibility(View.GONE);
			btn_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("datalistid",dataListId);
					bundle.putString("num",productNum);
					// isFromOrder is "1" here and sent as flat extras, which tells this path apart
					// from the "2" sent to PayOrderActivity.
					bundle.putString("isFromOrder", "1");
					bundle.putString("orderId", orderId);
					bundle.putString("danhao",productDanhao);
					intent.putExtras(bundle);
					intent.setClass(DealMyOrderActivity.this, BuyGoodsActivity.class);
					DealMyOrderActivity.this.startActivity(intent);
				}
			});
		} else if("1".equals(th_status)){
			// th_status "1" leaves no actions except the product link and back.
			btn_buy.setVisibility(View.GONE);
			tuikuan_txt.setVisibility(View.GONE);
		} else if("1".equals(s_status)){
			btn_buy.setVisibility(View.GONE);
			btn_shouhuo.setVisibility(View.VISIBLE);
		}
		
		goodsName = (TextView)findViewById(R.id.pro_name);
		goodsName.setText(datalistTitle);
		goodsSubTitle = (TextView)findViewById(R.id.pro_subtitle);
		goodsSubTitle.setText(productSubTitle);
		goodsPrice = (TextView)findViewById(R.id.pro_price);
		goodsPrice.setText(productPrice + "元");
		goodsZgPrice = (TextView)findViewById(R.id.pro_zgprice);
		goodsZgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间加横线
		goodsZgPrice.setText(zgPrice + "元");
		name = (TextView)findViewById(R.id.order_name);
		// Address and postcode are joined with no separator.
		name.setText(perAddress + perCode);
		beizhu = (TextView)findViewById(R.id.order_beizhu);
		beizhu.setText("备注:\t" + perBeizhu);
		danhao = (TextView)findViewById(R.id.order_id);
		danhao.setText("订单号:\t\t" + productDanhao);
		time = (TextView)findViewById(R.id.order_time);
		time.setText("下单时间:\t" + productTime);
		num = (TextView)findViewById(R.id.count);
		num.setText(datalistTitle + "×" + productNum);
		totalPrice = (TextView)findViewById(R.id.amount);
		totalPrice.setText("总价:\t" + prodectTotalPrice);
		imgview = (ImageView)findViewById(R.id.pro_img);
		// Uses the inherited imageLoader with the options built in onCreate.
		imageLoader.displayImage(productImgurl, imgview, options);
	}
	
	private class TixingListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Toast.makeText(DealMyOrderActivity.this, "提醒卖家发货", Toast.LENGTH_SHORT).show();
		}
	}
	
	private class ShouhuoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Confirms receipt by order number (productDanhao), not by the map's goodsId.
			CheckShouhuo(productDanhao);
		}
	}
	
	/**
	 * Uses a new client on each call. A reply of "1" or "0" gives a success or failure toast, and
	 * any other reply shows nothing. The button stays visible and enabled afterwards.
	 */
	public void CheckShouhuo(String code){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("danhao", code);
		
		client.get(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				if("1".equals(content)){
					Toast.makeText(DealMyOrderActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
					
				} else if("0".equals(content)){
					Toast.makeText(DealMyOrderActivity.this, "确认收货失败！！请稍候再试......", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(DealMyOrderActivity.this, "确认收货失败,请检查网络...", Toast.LENGTH_SHORT).show();
				super.onFailure(error);
			}	
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the title on every resume rather than once in onCreate.
		this.init("订单详情");
	}
	

}
