/*
 * Loads the address from the "url" extra with JavaScript enabled. The plain WebViewClient keeps
 * links that are followed inside this WebView instead of handing them to a browser.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrania.simingtang.R;

/**
 * 打开推送消息附带的网址 (extra "url")。
 */
public class WebViewActivity extends BaseImageLoaderActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_content);
		init("消息详情");
		mWebView = (WebView) findViewById(R.id.wv_coupons);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
