/*
 * Shows one coupon's content as HTML. onCreate reads the "id" extra and sets up the WebView.
 * getData then requests that id from the server while a loading dialog is shown, and renders the
 * returned string straight into the WebView.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CouponsContentActivity extends BaseImageLoaderActivity {

	private AsyncHttpClient client;
	private String mId;
	
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_content);
		client = new AsyncHttpClient();
		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		init("我的优惠券");
		// findViewByid has to run before getData, because the success callback writes into
		// mWebView.
		findViewByid();
		getData();
	}
	private void findViewByid() {
		mWebView = (WebView) findViewById(R.id.wv_coupons);
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级  
		// With LOAD_CACHE_ELSE_NETWORK the WebView uses cached resources even when they are stale,
		// and goes to the network only when nothing is cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}
	private void getData() {
		mLoadingDialog.setText("正在获取数据,请稍候......");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("id", mId);
		String url = "http://service.example/app/server/getYouHuiHuoDong_Conut.php?";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				mLoadingDialog.dismiss();
				// The body is loaded as markup with a null base URL. On failure the dialog is only
				// dismissed and the WebView keeps whatever it showed before.
				if(null != response) {
					mWebView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);  
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
			}
		});
	}
}
