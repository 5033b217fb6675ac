/*
 * Shows a news or ad item in a WebView with JavaScript on. Type "1" loads content as a URL; any
 * other type, null included, renders content as HTML.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrania.simingtang.R;

/**
 * 新闻/广告详情：type "0" 时 content 是 HTML，"1" 时 content 是网址。
 */
public class NewsWebview extends BaseImageLoaderActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_content);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String content = intent.getStringExtra("content");
		init(intent.getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.wv_coupons);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页打开，不跳到浏览器
		mWebView.setWebViewClient(new WebViewClient());
		if ("1".equals(type)) {
			mWebView.loadUrl(content);
		} else {
			// There is no base URL, so relative links inside the HTML have nothing to resolve
			// against.
			mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}
}
