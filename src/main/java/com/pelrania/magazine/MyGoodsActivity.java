/*
 * Lists the member's orders from a remote service in a pull-to-refresh list, filtered by the order
 * type passed in the launching intent. onCreate injects the views, shows a loading dialog, binds
 * an adapter over goodsList and calls initData for page 1. initData sends the member id, group id,
 * page and status filters. Its response handler parses each JSON order into a HashMap of strings
 * appended to goodsList, so the adapter and the detail screen read the same maps. Pull-down resets
 * mPage to 1 so the list is rebuilt, while pull-up keeps mPage, which each parsed response has
 * already advanced.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dodola.model.OrderBean;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.ToastShow;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.MyOrderAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商品
 */
@ContentView(R.layout.my_orders_goods)
public class MyGoodsActivity extends BaseImageLoaderActivity {
	@ViewInject(R.id.refresh)
	private PullToRefreshListView mRefreshListView;
	ArrayList<OrderBean> list = null;
	MyOrderAdapter adapter;
	
	String vipId = "";// 会员编号id
	String type = "";// 订单类型
	
	/**
	 * Next page to request; the success handler increments it after every parsed response.
	 */
	int mPage = 1;// 页面页数
	// 获取订单地址
	String url = PropertyUtil.getProperty("MYGOODS_GETORDER");
	DisplayImageOptions options;// ImageLoader配置
	// 封装每个商品的属性
	String goodsImageUrl = "";// 商品图片地址
	String goodsTitle = "";// 商品信息
	String goodsSubTitle = "";// 商品份数
	double goodsTotalprice = 0;// 总价
	int goodsNums = 0;// 商品数量
	String dataListId = "";// 商品id
	String goodsTime = "";// 时间
	String goodsAddress = "";// 收货地址
	String goodsDanhao = "";// 订单单号
	String goodsName = "";// 商品名称
	double goodsYoufei = 0.00;// 商品邮费
	double goodsPrice = 0.00;// 结算价格
	String goodsZgPrice = "";// 原价
	String ps_status = ""; // 订单状态
	String th_status = ""; // 是否退货
	String s_status = ""; // 商品状态 0代表暂无物流信息
	String ps_danhao = ""; // 物流单号
	
	String orderId = "";// 订单主键
	String productId = "";// 商品id
	String beizhu = "";// 备注信息
	String youbian = "";// 邮编
	String name = "";// 收货人姓名
	String phoneNum = "";// 收货人电话号码
	
	/**
	 * A new map is created for each order, so every list row keeps its own map.
	 */
	HashMap<String, String> map;// 每个商品bean
	ArrayList<HashMap<String, String>> goodsList = new ArrayList<HashMap<String, String>>();// list集合封装数据
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything touches mRefreshListView, which is assigned only by this
		// injection.
		ViewUtils.inject(this);
		
		// 显示dialog
		mLoadingDialog.setText("正在为你获取数据,请稍候......");
		// Dismissed in both onSuccess and onFailure of the request.
		mLoadingDialog.show();
		// 根据控件id实例化控件
		findViewById();
		// 获取条件
		type = getIntent().getStringExtra("type");
		vipId = SysConfig.getInstance().getShare().getString("userId", "");// 会员id
		
		// ImageLoader配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania) // resource or
														// drawable手机没有加载成功的本地图片
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
															// drawable网络获取为空的本地图片
				.showImageOnFail(R.drawable.pelrania) // resource or
													// drawable网络获取失败的本地图片
				.considerExifParams(true).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		
		// 初始化ListView
		adapter = new MyOrderAdapter(goodsList, MyGoodsActivity.this,
				imageLoader, options, type);
		// BOTH enables pull-down and pull-up, which drive the two callbacks set in findViewById.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setAdapter(adapter);
		mRefreshListView.setOnItemClickListener(new MListViewListener());
		
		mPage = 1;
		initData();
		
	}
	
	protected void onResume(){
		super.onResume();
		// Sets the title on every resume, not only on creation.
		init("订单列表");
	};
	
	
	// 根据控件id实例化控件
	public void findViewById() {
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						mPage = 1;
						// Resetting to page 1 makes the success handler clear goodsList before
						// adding the new rows.
						initData();// 最新信息的获取
					}
					
					// Pull-up reuses mPage as the last response left it, so it fetches the
					// following page and appends it.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉获取更多
						initData();// 更多信息的获取
					}
				});
	}
	
	
	// 获取数据
	public void initData() {
		
		RequestParams params = new RequestParams();

		params.put("vipid", vipId);//会员id
		
		// Each known type maps to a pay_status and th_status pair; a type outside 0 to 4 sends
		// neither, so only member, group and page filter the request.
		if ("0".equals(type)) {// 待付款
			params.put("pay_status", "1");
			params.put("th_status", "0");
		}
		if ("1".equals(type)) {// 待收货
			params.put("pay_status", "0");
			params.put("th_status", "0");
		}
		if ("2".equals(type)) {// 已退换商品
			params.put("pay_status", "1");
			params.put("th_status", "1");
		}
		if ("3".equals(type)) {// 已退款
			params.put("pay_status", "2");
			params.put("th_status", "2");
		}
		if("4".equals(type)){//已完成
			params.put("pay_status", "3");
			params.put("th_status", "0");
		}
		params.put("groupid", Declare.groupid);//订单所属组id
		params.put("page", String.valueOf(mPage));
		
		// Both handler paths close the loading dialog and any running refresh indicator.
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				// Refresh is completed after a response, and after a failure as well.
				if (mRefreshListView.isRefreshing()) {
					mRefreshListView.onRefreshComplete();
				}
				
				// A body of "null" or an empty body means no orders and "false" means the service
				// failed; neither changes goodsList or mPage.
				if ("null".equals(content) || "".equals(content)) {
					// 暂无数据
					ToastShow.showToast(MyGoodsActivity.this, "暂无信息", 0);
				} else if ("false".equals(content)) {
					// 获取失败
					ToastShow.showToast(MyGoodsActivity.this,
							"数据获取失败,请稍候再试.....", 0);// 获取失败提示信息
				} else {
				
					// Only the first page clears the old rows, so pull-down replaces the list and
					// pull-up appends; the clearing waits for the response, so old rows stay
					// visible until then.
					if (mPage == 1) {
						goodsList.clear();// 第一页需要清空集合
					}

					try {
						JSONArray array = new JSONArray(content);

						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonBean = array.getJSONObject(i);
							map = new HashMap<String, String>();
							// 解析JSON数据
							phoneNum = jsonBean.getString("tel");
							name = jsonBean.getString("name");
							productId = jsonBean.getString("productid");
							goodsDanhao = jsonBean.getString("danhao");
							orderId = jsonBean.getString("id");
							goodsZgPrice = jsonBean.getString("cankaojia");
							// parseInt and parseDouble throw NumberFormatException on empty or
							// non-numeric fields; it ends the page as a JSONException does.
							goodsNums = Integer.parseInt(jsonBean
									.getString("num"));
							dataListId = jsonBean.getString("datalistid");
							goodsYoufei = Double.parseDouble(jsonBean
									.getString("youfei"));
							ps_danhao = jsonBean.getString("ps_danhao");
							goodsPrice = Double.parseDouble(jsonBean
									.getString("jiesuanjia"));
							goodsTitle = jsonBean.getString("title");
							goodsImageUrl = jsonBean.getString("titleimgurl");
							// Relative image paths get a fixed host prefix; a path that already
							// contains "http" is kept as is.
							if (!goodsImageUrl.contains("http")) {
								goodsImageUrl = "http://service.example"
										+ goodsImageUrl;
							}
							goodsTime = jsonBean.getString("xd_time");
							youbian = jsonBean.getString("youbian");
							goodsName = jsonBean.getString("productname");
							beizhu = jsonBean.getString("beizhu");
							goodsSubTitle = jsonBean.getString("subtitle");
							ps_status = jsonBean.getString("pay_status");
							th_status = jsonBean.getString("th_status");
							s_status = jsonBean.getString("ps_status");
							goodsAddress = jsonBean.getString("address");

							// 订单总价计算
							goodsTotalprice = (goodsPrice * goodsNums)
									+ goodsYoufei;
							
							// HashMap封装数据
							map.put("vipId", vipId);
							map.put("goodsZgPrice", goodsZgPrice);
							map.put("goodsTime", goodsTime);
							map.put("goodsSubTitle", goodsSubTitle);
							map.put("goodsName", goodsName);
							map.put("beizhu", beizhu);
							map.put("ps_danhao", ps_danhao);
							map.put("s_status", s_status);
							map.put("dataListId", dataListId);
							// Prices are stored as two-decimal strings; for example jiesuanjia
							// 12.5, num 2 and youfei 5 give goodsTotalprice 30.0, stored as
							// "30.00".
							map.put("goodsPrice",
									new DecimalFormat("0.00")
											.format(goodsPrice));
							map.put("goodsAddress", goodsAddress);
							map.put("phoneNum", phoneNum);
							map.put("name", name);
							map.put("youbian", youbian);
							map.put("goodsId", orderId);
							map.put("goodsProductId", productId);
							map.put("goodsDanhao", goodsDanhao);
							map.put("goodsNums", goodsNums + "");
							map.put("goodsTotalPrice", new DecimalFormat(
									"0.00").format(goodsTotalprice));
							map.put("goodsTitle", goodsTitle);
							map.put("goodsImageUrl", goodsImageUrl);
							map.put("ps_status", ps_status);
							map.put("th_status", th_status);
							map.put("postprice", new DecimalFormat(
									"0.00").format(goodsYoufei));
							// Rows are added one at a time, so a parse error partway through keeps
							// the orders before it and drops the rest of the page.
							goodsList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Advances even when the array was empty or parsing stopped early, so the next
					// pull-up asks for the page after this one.
					mPage = mPage + 1;
					adapter.notifyDataSetChanged();
				}

				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				if (mRefreshListView.isRefreshing()) {
					mRefreshListView.onRefreshComplete();
				}
				// The error message is appended to the toast; goodsList and mPage stay as they
				// were.
				ToastShow.showToast(MyGoodsActivity.this,
						"数据获取失败,请稍候再试....." + error.getMessage(), 0);// 获取失败提示信息
				super.onFailure(error);
			}
		});
	}

	/**
	 * ListView点击监听
	 * 
	 */
	private class MListViewListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shifts the list position down by one to index goodsList, so position 1 maps to the
			// first order.
			position = position - 1;
			HashMap<String, String> mapInfo = goodsList.get(position);

			Intent intent = new Intent();
			intent.setClass(MyGoodsActivity.this, DealMyOrderActivity.class);
			
			Bundle bundle = new Bundle();
			// The order's whole string map goes to DealMyOrderActivity under the key mapinfo.
			bundle.putSerializable("mapinfo", mapInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}

	}
}
