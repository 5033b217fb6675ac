/*
 * Shows the activity list ("我的优惠活动") for group 29 in a pull-to-refresh list and opens an item's
 * detail screen on tap. getData sends one GET request. The handler's parseResponse turns the JSON
 * array into a CouponsBean whose result field is "ok" or an error message, and onSuccess then
 * either refills mListData or shows that message. The adapter holds the same mListData list, so
 * clearing it, refilling it and notifying the adapter is enough to redraw the rows.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelrania.example.util.ToastShow;
import com.pelrania.magazine.adapter.CouponsAdapter;
import com.pelrania.magazine.xmlbean.Coupons;
import com.pelrania.magazine.xmlbean.CouponsBean;
import com.pelrania.simingtang.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsActivity extends BaseImageLoaderActivity implements AdapterView.OnItemClickListener {
	
    private PullToRefreshListView mRefreshListView;
	private DisplayImageOptions options;
	private AsyncHttpClient client;
	private ArrayList<Coupons> mListData;
	private CouponsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhui);
		init("我的优惠活动");
		
		mListData = new ArrayList<Coupons>();
		client = new AsyncHttpClient();
		// Placeholder and failure images, disk caching and a 200 ms fade-in are applied to every
		// coupon image the adapter loads.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty).
				showImageOnFail(R.drawable.pelrania)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		
		// The adapter must exist before getData, because the response callback calls
		// notifyDataSetChanged on it.
		findViewByid();
		getData();
	}

	private void findViewByid() {
		
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.refresh_list);
		mAdapter = new CouponsAdapter(this, mListData, imageLoader, options);
		mRefreshListView.setAdapter(mAdapter);
		mRefreshListView.setOnItemClickListener(this);
	}
	
	/**
	 * 
	 * @功能描述 : 请求网络数据
	 */
	private void getData() {
		mLoadingDialog.setText("正在获取数据,请稍候......");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("groupid", "29");
		String url = "http://api.example/pelrania_app/server/getYouHuiHuoDong.php?";
		client.get(url, params, new BaseJsonHttpResponseHandler<CouponsBean>() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					CouponsBean response) {
				mLoadingDialog.dismiss();
				// Any result other than "ok" is itself the message to show, such as "没有优惠活动" or
				// "数据解析错误" from parseResponse.
				if("ok".equals(response.getResult())) {
					mListData.clear();
					mListData.addAll(response.getCoupons());
					mAdapter.notifyDataSetChanged();
				}else {
					// 显示出错原因  
					ToastShow.showToast(CouponsActivity.this, response.getResult(), 2000);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					CouponsBean response) {
				mLoadingDialog.dismiss();
				// The raw response body, not a fixed message, is shown as the error text.
				ToastShow.showToast(CouponsActivity.this, rawJsonData, 2000);
			}

			@Override
			protected CouponsBean parseResponse(String rawJsonData) throws Throwable {

				CouponsBean bean = new CouponsBean();
				String jsonData = rawJsonData;
				// Drops a leading byte-order mark, which JSONArray would otherwise reject.
				if (jsonData.startsWith("\ufeff")) {
					jsonData = jsonData.substring(1);
				}
				
				// A literal two-quote body "" or an empty body means no activities and is reported
				// as a message, not a parse error.
				if (jsonData == null || "\"\"".equals(jsonData)
						|| jsonData.length() <= 0) { // 如果数据为null,给出错误提示
					bean.setResult("没有优惠活动");
					return bean;
				}
				try {
					JSONArray jsonArray = new JSONArray(jsonData);
					ArrayList<Coupons> listData = new ArrayList<Coupons>();
					for(int i=0;i<jsonArray.length();i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Coupons coupons = new Coupons();
						coupons.setId(jsonObject.getString("id"));
						coupons.setTitle(jsonObject.getString("title"));
						coupons.setSubtitle(jsonObject.getString("subtitle"));
						String _path = jsonObject.getString("imgurl");
						if(!_path.contains("http")) {
							_path = "http://api.example" + _path;						
						}
						coupons.setImgUrl(_path);
						listData.add(coupons);
					}
					bean.setCoupons(listData);
					bean.setResult("ok");
					return bean;
				} catch (Exception e) {
					// A missing field in any element fails the whole response, so no partial list
					// is shown.
					bean.setResult("数据解析错误");
				}
				
				return bean;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, CouponsContentActivity.class);
		// The pull-to-refresh list puts a header row at position 0, so position 1 maps to
		// mListData index 0.
		it.putExtra("id", mListData.get(position-1).getId());
		startActivity(it);
	}
}
