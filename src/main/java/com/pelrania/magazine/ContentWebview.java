/*
 * Shows one article in a WebView. onCreate reads the article id and display options from the
 * launching Intent, and findview sets up the WebView and the bottom bar. initData then fetches the
 * article HTML with an async GET, stores it in ConfigCache under the MD5 of the request URL and
 * renders it. When each page finishes, injected script routes image clicks through the
 * ContactsPlugin bridge to an image pager or an external viewer. The bottom bar steps the text
 * size, saves a favorite in Declare.dataDB, shares, posts a comment or places a call, and the back
 * key closes the comment box before it leaves the screen.
 */
package com.pelrania.magazine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DensityUtil;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ContentWebview extends BaseImageLoaderActivity {
	/**
	 * Social service from the factory; addWXPlatform fills in its share content and listener, and
	 * the share button's click handler sets its platform order.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
	/**
	 * Built in initData from a property prefix plus dataId; it is used both as the fetch URL and
	 * as the source of the cache key.
	 */
	String CONFIG_URL;
	/**
	 * Built the same way from a second property; it is the link attached to shared posts, and it
	 * stays null until initData runs.
	 */
	String CONFIG_URL1;
	private final String CACHE = "/webView";
	private String dataId;
	private String type_bigid;
	private String titleName;
	private String isshowsc;
	private WebView webView;
	private LinearLayout layout;
	private RelativeLayout hide;
	private ProgressBar mBar;
	private ImageButton fenxiang;
	private ImageButton shoucang;
	private ImageButton dianhua;
	private ImageButton button;
	private EditText et_content;
	WebSettings ws;
	Handler mHandler = new Handler();
	
	ContentBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentwebview);
		// Turns on the umeng common log output for this process.
		Log.LOG=true;
		Intent intent = getIntent();
		dataId = intent.getStringExtra("id");
		type_bigid = intent.getStringExtra("type_bigid");
		titleName = intent.getStringExtra("title");
		isshowsc = intent.getStringExtra("isshowsc");
		bean = (ContentBean) intent.getSerializableExtra("content");
		button = (ImageButton) findViewById(R.id.fasong);
		// The send button is shown only when Declare.ispl is exactly "1", so null or any other
		// value hides it.
		String ispl = Declare.ispl;
		if("1".equals(ispl)){
			button.setVisibility(View.VISIBLE);
		}else {
			button.setVisibility(View.GONE);
		}
		init(titleName);
		// findview has to run before initData, because the HTTP callbacks use webView and mBar. It
		// must also run before the favorite check below, which sets the image on shoucang.
		findview();
		initData();
		
		// Marks the favorite icon as selected when the database already holds at least one
		// favorite row for this dataId.
		int scCount = Declare.dataDB.getSCfromDateid(dataId);
		if(scCount > 0){
			shoucang.setImageResource(R.drawable.copy_shoucang_select);
		}else{
			shoucang.setImageResource(R.drawable.love);
		}
	}

	private void findview() {
		LinearLayout suofang_lin = (LinearLayout) findViewById(R.id.suofang_lin);
		LinearLayout qita_lin = (LinearLayout) findViewById(R.id.qita_lin);
		dianhua = (ImageButton) findViewById(R.id.dianhua);
		mBar = (ProgressBar) findViewById(R.id.pgr_webload);
		mBar.setVisibility(View.VISIBLE);
		et_content = (EditText) findViewById(R.id.edi);
		shoucang = (ImageButton) findViewById(R.id.shoucang12);
		layout = (LinearLayout) findViewById(R.id.ll_bottom_menu);
		hide = (RelativeLayout) findViewById(R.id.hide);
		fenxiang = (ImageButton) findViewById(R.id.fenxiang);
		
		// For the "wuye" project, the zoom and extra rows are hidden, the phone button is shown
		// and the bar gets a white background.
		if(Declare.project.equals("wuye")){
			suofang_lin.setVisibility(View.GONE);
			qita_lin.setVisibility(View.GONE);
			dianhua.setVisibility(View.VISIBLE);
			layout.setBackgroundResource(R.drawable.baisebg);
		}else{
			suofang_lin.setVisibility(View.VISIBLE);
			qita_lin.setVisibility(View.VISIBLE);
			dianhua.setVisibility(View.GONE);
		}
		
		// Favoriting needs bean, because the click handler reads bean.id. Hiding the button when
		// bean is null, or when isshowsc is "0", keeps that handler from being reached without a
		// bean.
		if((isshowsc != null && isshowsc.equals("0")) || bean == null){
			shoucang.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The database and app cache files live under the app's private files directory, in a
		// "/webView" subfolder.
		String cacheDirPath = this.getFilesDir().getAbsolutePath() + CACHE;
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		ws = webView.getSettings();
		
		ws.setJavaScriptEnabled(true);
		
		 // Sets fontSize from the WebView's current text size, so that the first zoom click steps
		 // from the real size. If none of the five sizes matches, fontSize keeps its default of 1.
		 if(ws.getTextSize() == WebSettings.TextSize.SMALLEST)
    	 {
    	     fontSize=1;
    	 }
    	 else if(ws.getTextSize() == WebSettings.TextSize.SMALLER)
    	 {
    		 fontSize=2;
    	 } 
    	 else if(ws.getTextSize() == WebSettings.TextSize.NORMAL)
    	 {
    		 fontSize=3;
    	 }
    	 else if(ws.getTextSize() == WebSettings.TextSize.LARGER)
    	 {
    		 fontSize=4;
    	 }
    	 else if(ws.getTextSize() == WebSettings.TextSize.LARGEST)
    	 {
    		 fontSize=5;
    	 }
		
		// Exposes ContactsPlugin to page script as window.imagelistner, the name the injected
		// click script calls.
		webView.addJavascriptInterface(new ContactsPlugin(this), "imagelistner");
		// 允许页面内多点触摸缩放
		ws.setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// Activity的进度等于页面加载的进度
				ContentWebview.this.setTitle("页面加载中，请稍候..." + progress + "%");
				ContentWebview.this.setProgress(progress * 100);
			}

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
		webView.setWebViewClient(new HiWebViewClient());

		// The WebView gets the full screen width and the screen height minus 120 dp, leaving room
		// for the bars. For example, a 1920 px screen where 120 dp is 360 px gives a height of
		// 1560.
		int height = Declare.screenHeight - DensityUtil.dip2px(this, 120);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Declare.screenWidth, height);
		webView.setLayoutParams(lp);
	}

	/**
	 * Keeps navigation inside this WebView and runs the reveal animation and image hookup when
	 * each page finishes.
	 */
	private class HiWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Unregisters the bridge before loading a followed link, so pages reached by link no
			// longer have window.imagelistner.
			view.removeJavascriptInterface("imagelistner");
			view.loadUrl(url);// 在本应用内打开链接
			return true;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageFinished(WebView view, String url) {
			mBar.setVisibility(View.GONE);
			// Slides the WebView in from one full view height above its final position (fromY -1.0
			// of itself down to 0) over 800 ms.
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAction.setDuration(800);
			webView.setVisibility(View.VISIBLE);
			webView.startAnimation(mShowAction);
			webView.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			
			// The script is injected only after load, so that every img element already in the
			// finished DOM gets a handler. Images added later get none.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ContentWebview.this.webView.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}
	}
	
	/**
	 * Runs an inline script that sets onclick on each img element to pass its src to the bridge's
	 * openImage.
	 */
	private void addImageClickListner() {    
        webView.loadUrl("javascript:(function(){" +    
                "var objs = document.getElementsByTagName(\"img\"); " +    
                "for(var i=0;i<objs.length;i++)  " +    
                "{    " +    
                "    objs[i].onclick=function()  " +    
                "    {  " +    
                "        window.imagelistner.openImage(this.src);  " +   
                "    }  " +    
                "}" +    
                "})()");    
    }
	
	private void initData() {
		CONFIG_URL = PropertyUtil.getProperty("CONTENTWEBVIEW_HTML") + dataId;
		CONFIG_URL1 = PropertyUtil.getProperty("CONTENTWEBVIEW_HTML1") + dataId;
		// The cache key is the MD5 of the URL without the query parameters, so every request for
		// the same dataId shares one cache entry.
		final String md5 = MD5Util.encode(CONFIG_URL);
		ConfigCache.getUrlCache(md5);
		// ----------------http请求
		RequestParams params = new RequestParams();
		params.put("id", dataId+"");
		// The server gets type "1" only when type_bigid equals "1"; in every other case, including
		// null, it gets an empty type.
		if(type_bigid != null && type_bigid.equals("1")){
			params.put("type", "1");
		}else{
			params.put("type", "");
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				// A non-null response is cached first and then rendered. On failure the spinner is
				// hidden and a toast is shown instead.
				if (result != null) {
					ConfigCache.setUrlCache(result, md5);
					showContent(result);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mBar.setVisibility(View.GONE);
				Toast.makeText(ContentWebview.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Text size step from 1 (smallest) to 5 (largest), kept within that range by the zoom clicks.
	 */
	int fontSize=1;
	private void showContent(String content) {
		// Loads the fetched HTML as a string with a null base URL, declared as UTF-8.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		// Zoom-out decrements, then clamps at 1. For example, from 3 it becomes 2 and selects
		// SMALLER; from 1 it drops to 0 and is clamped back to 1, so SMALLEST is applied again.
		case R.id.suoxiao:
			fontSize--;
			if(fontSize<1){
				fontSize=1;
			}
			switch (fontSize) {
			case 1:
				ws.setTextSize(WebSettings.TextSize.SMALLEST);
				break;
			case 2:
				ws.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 3:
				ws.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 4:
				ws.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 5:
				ws.setTextSize(WebSettings.TextSize.LARGEST);
				break;
			}
			break;
		// Zoom-in increments and clamps at 5, so pressing it at LARGEST leaves the size unchanged.
		case R.id.fangda:
			fontSize++;
			if(fontSize>5){
				fontSize=5;
			}
			switch (fontSize) {
			case 1:
				ws.setTextSize(WebSettings.TextSize.SMALLEST);
				break;
			case 2:
				ws.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 3:
				ws.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 4:
				ws.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case 5:
				ws.setTextSize(WebSettings.TextSize.LARGEST);
				break;
			}
			break;
		// Swaps the bottom menu for the comment input. The keyboard toggle waits 10 ms on a Timer
		// thread, after the focus request.
		case R.id.fasong:
			layout.setVisibility(View.GONE);
			hide.setVisibility(View.VISIBLE);
			et_content.requestFocus();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_content
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 10);
			break;
		case R.id.shoucang12:
			String dataid = bean.id;
			int scCount = Declare.dataDB.getSCfromDateid(dataid);
			if(scCount > 0){
				Toast.makeText(this, "已经收藏", Toast.LENGTH_SHORT).show();
			}else{
				Declare.dataDB.insertSC(bean, "");
				shoucang.setImageResource(R.drawable.copy_shoucang_select);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fenxiang:
			// addWXPlatform sets the share content and opens the share panel. The platform order
			// is configured on the same controller afterwards.
			addWXPlatform();
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.WEIXIN,  
					 SHARE_MEDIA.TENCENT);
			break;
		case R.id.fasong_content:
			String content = et_content.getText().toString();
			// Empty input sends nothing and only shows a toast. Otherwise the comment goes out as
			// the title parameter, with Declare.groupid as mark and dataId as wid.
			if (content.length() > 0) {
				RequestParams params = new RequestParams();
				params.put("mark", Declare.groupid);
				params.put("wid", dataId+"");
				params.put("title", content);
				String url = PropertyUtil.getProperty("CONTENTWEBVIEW_PINGLUN")
						+ dataId;
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						// After a successful post, this restores the bottom menu, clears the input
						// and hides the keyboard. After a failure the input stays open with its
						// text.
						layout.setVisibility(View.VISIBLE);
						hide.setVisibility(View.GONE);
						et_content.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 关闭软键盘
						imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
						Toast.makeText(getApplicationContext(), "跟帖成功！",Toast.LENGTH_LONG).show();
					}
					@Override
					public void onFailure(Throwable error) {
						Toast.makeText(getApplicationContext(), "网络异常请稍后再试！",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Toast.makeText(getApplicationContext(), "请输入跟帖内容后再提交！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dianhua:
			// Uses the call action rather than the dial action, so the platform places the call
			// straight to Declare.wuyetel without showing a dialer.
			Intent phoneIntent = new Intent("android.intent.action.CALL",  
			        Uri.parse("tel:"+Declare.wuyetel));
			startActivity(phoneIntent); 
			break;
		default:
			break;
		}
	}

	/**
	 * Sends an intent with the action "com.pelrania.magazine.INSERTTROLLEY" and no extras.
	 */
	public void sendBroadcast() {
		Intent intent = new Intent(
				"com.pelrania.magazine" + ".INSERTTROLLEY");
		sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Session tracking for the analytics SDK; each onResume here is paired with an onPause
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not key repeats. When the bottom menu is visible
        // the screen closes; when the comment box is open, back restores the menu instead.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            boolean showing = layout.isShown();
            if(showing){
                finish();
            }
            else{
            	 layout.setVisibility(View.VISIBLE);
            	 hide.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Bridge object that page script calls through window.imagelistner; context is this activity.
	 */
	private class ContactsPlugin {
		private Context context;
		public ContactsPlugin(Context context) {
			this.context = context;
		}
		
		// 点击的哪一张图片
	    @JavascriptInterface
	    public void openImage(String img) {    
	    		if (!TextUtils.isEmpty(img)) {
	    			// The file type is the text after the last dot, lowercased. So "a/b.PNG" gives
	    			// "png" and opens the pager, while "a/b.jpg?x=1" gives "jpg?x=1", matches no
	    			// type and is handed to ACTION_VIEW. A src without a dot does nothing.
	    			int typeIndex = img.lastIndexOf(".");
	    			if (typeIndex != -1) {
	    				// 定义文件类型
	    				String fileType = img.substring(typeIndex + 1).toLowerCase();
	    				if (fileType != null && (fileType.equals("jpg")
	    						|| fileType.equals("gif") || fileType.equals("png") || fileType.equals("jpeg")
		    					|| fileType.equals("bmp") || fileType.equals("wbmp") || fileType.equals("ico") || fileType
		    					.equals("jpe"))) {
	    					
	    					// The src is split on commas, and the resulting array goes to
	    					// ImagePagerActivity as "infos"; a src without commas becomes a
	    					// one-item array.
	    					String[] imgs = img.split(",");
				    		ArrayList<String> imgsUrl = new ArrayList<String>();
				    		for (String s : imgs) {
								imgsUrl.add(s);
								android.util.Log.i("图片的URL>>>>>>>>>>>>>>>>>>>>>>>", s);
							}
				    		Intent intent = new Intent();
				    		intent.putExtra("infos", imgs);
				    		intent.setClass(context, ImagePagerActivity.class);
				    		context.startActivity(intent);
	    					return;
	    				} else {
	    					Intent intent = new Intent(Intent.ACTION_VIEW);
	    					intent.setData(Uri.parse(img));
	    					ContentWebview.this.startActivity(intent);
	    				}
	    			}
	    		}
	    } 

	    /**
	     * 点击查看大图
	     */
		@JavascriptInterface
		public void clickLink(final String imgSrc) {
			// Bridge methods are called off the UI thread, so the activity start is posted through
			// mHandler.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(context, BbsImageShow.class);
					Bundle bundle = new Bundle();
					bundle.putString("imgSrc", imgSrc);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

	}
	
	private void addWXPlatform() {
		// 设置分享内容
		String appId = "YOUR_WECHAT_APP_ID";

		// The share image is the article's title image when bean is present, and the app logo URL
		// otherwise.
		String fxurl=Declare.logourl;
		if(bean!=null){
			fxurl=bean.titleimgurl;
		}
		
		String contentUrl=CONFIG_URL1;
		mController.setShareMedia(new UMImage(this,
				fxurl));
		mController.setShareContent(titleName);
		// 支持微信朋友圈
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appId, contentUrl);
		// The share link is CONFIG_URL1, which initData set in onCreate.
		circleHandler.setContentURL(contentUrl);
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// A success toast appears only for code 200; other codes pass silently.
				if (eCode == 200) {
					Toast.makeText(getApplication(), "分享成功",
							Toast.LENGTH_LONG).show();
				} 
			}
		});
		// Opens the share panel with the content and listener configured above.
		mController.openShare(this, false);
	}
}
