/*
 * Shows one magazine article in a WebView and lets the reader resize its text, post a comment,
 * share it, mark it as a favourite or call a phone number. onCreate reads the article id, title
 * and flags from the launching Intent, and findview sets up the WebView and its clients. initData
 * then serves the article HTML from the URL cache or fetches it, and showContent loads it. Once
 * each page finishes, HiWebViewClient injects a script that routes image taps to the
 * ContactsPlugin bridge, which opens the image viewer or an external browser. onClick handles the
 * toolbar and comment panel through shared fields such as fontSize, layout and hide.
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
import android.widget.Button;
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

public class ContentWebview2 extends BaseImageLoaderActivity {

	private RelativeLayout hide;
	private ImageButton button, dianhua, shoucang, fenxiang;
	private LinearLayout layout;
	private EditText et_content;
	private String dataId, type_bigid, titleName, isshowsc;
	private ProgressBar mBar;
	private WebView webView;
	/**
	 * Share controller shared by the share button and addWXPlatform; it is configured fresh on
	 * each share tap.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	String CONFIG_URL;
	String CONFIG_URL1;
	private final String CACHE = "/webView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentwebview);
		Log.LOG = true;
		Intent intent = getIntent();
		dataId = intent.getStringExtra("id");
		type_bigid = intent.getStringExtra("type_bigid");
		titleName = intent.getStringExtra("title");
		isshowsc = intent.getStringExtra("isshowsc");
		// The comment button is looked up here, before findview, so its visibility can follow the
		// global Declare.ispl flag: "1" shows it and anything else hides it.
		button = (ImageButton) findViewById(R.id.fasong);
		String ispl = Declare.ispl;
		if ("1".equals(ispl)) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		// findview must run before initData, because showContent writes into webView and the
		// failure callback hides mBar.
		init(titleName);
		findview();
		initData();
		// A positive favourites count for this article id selects the selected heart icon; zero
		// selects the plain one.
		int count = Declare.dataDB.getSCfromDateid(dataId);
		if (count > 0) {
			shoucang.setImageResource(R.drawable.copy_shoucang_select);
		} else {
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
		Button fanhui = (Button) findViewById(R.id.fanhui);
		fanhui.setVisibility(View.GONE);
		layout.setVisibility(View.GONE); //底部栏隐藏
		if (Declare.project.equals("wuye")) {
			suofang_lin.setVisibility(View.GONE);
			qita_lin.setVisibility(View.GONE);
			dianhua.setVisibility(View.VISIBLE);
			layout.setBackgroundResource(R.drawable.baisebg);
		} else {
			suofang_lin.setVisibility(View.VISIBLE);
			qita_lin.setVisibility(View.VISIBLE);
			dianhua.setVisibility(View.GONE);
		}
		// A missing "isshowsc" extra leaves the favourite button visible; only the exact value "0"
		// hides it.
		if (isshowsc != null) {
			if (isshowsc.equals("0")) {
				shoucang.setVisibility(View.GONE);
			}
		}
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);                         //启用JS脚本
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		// Cached page resources are used even when stale, and the network is hit only on a cache
		// miss.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //缓存
		webView.getSettings().setDomStorageEnabled(true);						 //可开启DOM存储功能
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		final String cacheDirPath = getFilesDir().getAbsolutePath() + "/webView";
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);               //设置网页的滚动条 
		ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);                    //支持JavaScript
		// Seeds fontSize from the WebView's current text size so the zoom buttons step from the
		// real starting point; a size outside these five leaves the default of 1.
		if (ws.getTextSize() == WebSettings.TextSize.SMALLEST)
			fontSize = 1;
		else if (ws.getTextSize() == WebSettings.TextSize.SMALLER)
			fontSize = 2;
		else if (ws.getTextSize() == WebSettings.TextSize.NORMAL)
			fontSize = 3;
		else if (ws.getTextSize() == WebSettings.TextSize.LARGER)
			fontSize = 4;
		else if (ws.getTextSize() == WebSettings.TextSize.LARGEST)
			fontSize = 5;
		// Page scripts reach ContactsPlugin as window.imagelistner, the name the injected click
		// script calls.
		webView.addJavascriptInterface(new ContactsPlugin(this), "imagelistner");
		ws.setSupportZoom(true);		
		webView.setWebChromeClient(new WebChromeClient() {
			//当前进度改变
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				setTitle("页面加载中，请稍候..." + newProgress + "%");
				// WebView progress runs 0–100 but the activity progress scale runs 0–10000, so 45%
				// becomes 4500.
				setProgress(newProgress * 100);
			}
			//协助 WebView 处理 JavaScript 的对话框、网站图标、网站标题等等
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setWebViewClient(new HiWebViewClient());
		// The WebView gets the full screen width and the screen height minus 120dp of chrome; for
		// example, if dip2px returns 240 on a 1280px-high screen, the view is 1040px tall.
		int height = Declare.screenHeight - DensityUtil.dip2px(this, 120); //根据屏幕长度和状态栏的长度，设置webview的长度;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Declare.screenWidth, height);
		webView.setLayoutParams(lp);
	}

	/***
	 * 图片点击的回调接口
	 */
	private void addImageClickListner() {
		// Must run after the page finishes, since it binds onclick only to img elements that
		// already exist; each tap passes the image's src to openImage.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)"
				+ "  {"
				+ "    objs[i].onclick=function()  "
				+ "    {  "
				+ "        window.imagelistner.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
	}
	private class ContactsPlugin {
		private Context context;
		public ContactsPlugin(Context context) {
			this.context = context;
		}
		//点击显示大图
		@JavascriptInterface
		public void openImage(String img) {
			
			if(!TextUtils.isEmpty(img)) {
				int index = img.lastIndexOf(".");
				if(index != -1) {
					String fileType = img.substring(index+1).toLowerCase();
					if(fileType != null && (fileType.equals("jpg") || fileType.equals("gif") || fileType.equals("png") 
							 || fileType.equals("jpeg") 
							 || fileType.equals("bmp") 
							 || fileType.equals("wbmp") 
							 || fileType.equals("ico") 
							 || fileType.equals("jpe"))) {
						// A comma-separated src becomes several pager entries; a single URL gives
						// a one-element array passed as "infos".
						String[] imgs = img.split(",");
						ArrayList<String> imgsUrl = new ArrayList<String>();
						for(String url : imgs) {
							imgsUrl.add(url);
							android.util.Log.i("图片的URL>>>>>>>>>>>>>>>>>>>>>>>", url);
						}
						Intent intent = new Intent();
						intent.putExtra("infos", imgs);
						intent.setClass(context, ImagePagerActivity.class);
						context.startActivity(intent);
					}else {
						// Non-image links open externally only for http or https schemes; other
						// schemes are dropped silently.
						Uri uri = Uri.parse(img);
						String scheme = uri.getScheme();
						if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						}
					}
				}
			}
		}
		
		@JavascriptInterface
		public void clickLink(final String imgSrc) {
			// Bridge calls arrive off the UI thread, so the activity start is posted to mHandler,
			// which was created on the main thread.
			mHandler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(ContactsPlugin.this.context, BbsImageShow.class);
					Bundle bundle = new Bundle();
					bundle.putString("imgSrc", imgSrc);
					intent.putExtras(bundle);
					ContactsPlugin.this.context.startActivity(intent);
				}
			});
		}
	}
	private class HiWebViewClient extends WebViewClient {
		/**
		 * Returning true keeps link navigation inside this WebView instead of handing it to
		 * another app; the imagelistner bridge is removed before the new URL loads.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			view.removeJavascriptInterface("imagelistner");
			view.loadUrl(url);
			return true;
		}
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageFinished(WebView view, String url) {
			mBar.setVisibility(View.GONE);
			// Slides the WebView down from one full height above its slot into place over 800 ms
			// once the page is ready.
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
			addImageClickListner();
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webView.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Same settings object as webView.getSettings(); the zoom buttons in onClick change its text
	 * size.
	 */
	WebSettings ws;
	// 1-5:最小，较小，正常，较大，最大字体
	int fontSize = 1;
	/**
	 * Created when the activity is constructed, so Runnables posted from the JS bridge run on the
	 * main thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * 获取内容
	 */
	private void initData() {
		// CONFIG_URL fetches the article HTML; CONFIG_URL1 is the link shared by addWXPlatform, so
		// sharing depends on this method having run.
		CONFIG_URL = PropertyUtil.getProperty("CONTENTWEBVIEW_HTML") + dataId;//内容url地址
		CONFIG_URL1 = PropertyUtil.getProperty("CONTENTWEBVIEW_HTML1")+dataId;
		final String md5 = MD5Util.encode(CONFIG_URL);
		// The cache key is the MD5 of the full content URL, so each article id has its own entry;
		// a hit renders at once with no network request.
		String result = ConfigCache.getUrlCache(md5);//如果缓存中有数据
		if (result != null) {
			showContent(result); //读缓存
		} else {
			RequestParams params = new RequestParams();
			params.put("id", dataId + "");
			// type is "1" only when type_bigid is exactly "1"; a null or any other value sends an
			// empty type.
			if (type_bigid != null && type_bigid.equals("1")) {
				params.put("type", "1");
			} else {
				params.put("type", "");
			}
			AsyncHttpClient client = new AsyncHttpClient();
			// A null body is neither cached nor shown; the progress bar stays visible in that
			// case.
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				public void onSuccess(String result) {
					if (result != null) {
						ConfigCache.setUrlCache(result, md5);	
						showContent(result);
					}
				}
				public void onFailure(Throwable error) {
					mBar.setVisibility(View.GONE);
					Toast.makeText(ContentWebview2.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void showContent(String result) {
		// Loads the HTML as a string with no base URL, so the page resolves nothing against the
		// content server.
		webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
	}

	public void onClick(View view) {
		final int viewId = view.getId();
		switch (viewId) {
		case R.id.fanhui:
			this.setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.suoxiao: // 缩小
			// Clamped to 1–5; for example, pressing shrink at 1 gives 0, which is reset to 1 and
			// reapplies SMALLEST.
			fontSize--;
			if (fontSize < 1) {
				fontSize = 1;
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
		case R.id.fangda: // 放大
			// Clamped the same way at the top: 5 + 1 = 6 is reset to 5.
			fontSize++;
			if (fontSize > 5) {
				fontSize = 5;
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
		case R.id.fasong: //发送评论
			// Swaps the bottom bar for the comment panel. The keyboard toggle is delayed 10 ms so
			// the EditText has taken focus first.
			layout.setVisibility(View.GONE);
			hide.setVisibility(View.VISIBLE);
			et_content.requestFocus();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 10);
			break;
		case R.id.shoucang12:
		// The favourite button shares this case, so tapping it opens the share panel.
		case R.id.fenxiang:  //分享
			addWXPlatform();
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
			break;
		case R.id.fasong_content: //评论内容
			String sContent = et_content.getText().toString();
			// Empty input only shows a prompt. Otherwise the comment goes as mark=groupid,
			// wid=article id and title=text, and a success restores the bar, clears the field and
			// hides the keyboard.
			if (sContent.length() > 0) {
				RequestParams params = new RequestParams();
				params.put("mark", Declare.groupid);
				params.put("wid", dataId + "");
				params.put("title", sContent);
				String url = PropertyUtil.getProperty("CONTENTWEBVIEW_PINGLUN") + dataId;//评论url地址
				final AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, params, new AsyncHttpResponseHandler() {
					public void onSuccess(String result) {
						layout.setVisibility(View.VISIBLE);
						hide.setVisibility(View.GONE);
						et_content.setText("");
						InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm1.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
						Toast.makeText(getApplicationContext(), "跟帖成功！", Toast.LENGTH_LONG).show();
					}
					public void onFailure(Throwable error) { 
						Toast.makeText(getApplicationContext(), "网络异常请稍后再试！", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Toast.makeText(getApplicationContext(), "请输入跟帖内容后再提交！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dianhua:
			// ACTION_CALL dials Declare.wuyetel directly rather than opening the dialer.
			Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + Declare.wuyetel));
			startActivity(phoneIntent);
			break;
		}
	}

	/**
	 * Sends the INSERTTROLLEY action with no extras; receivers get only the action name.
	 */
	public void sendBroadcast() {
		Intent mIntent = new Intent("com.pelrania.magazine.INSERTTROLLEY");
		sendBroadcast(mIntent);
	}

	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent records this screen's session.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held key is ignored after its first event. Because findview hides the bottom bar, the
		// first back press shows the bar and closes the comment panel; only a press while the bar
		// is visible finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			boolean isShow = layout.isShown(); // 判断条件
			if (isShow) {
				finish(); // 退出
			} else {
				layout.setVisibility(View.VISIBLE);
				hide.setVisibility(View.GONE);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// Sets the title as share text and CONFIG_URL1 as the circle link, registers a listener
		// that toasts only on code 200, then opens the share panel.
		String appId = "YOUR_WECHAT_APP_ID";
		String contentUrl = CONFIG_URL1;
		mController.setShareMedia(new UMImage(this, ""));
		mController.setShareContent(titleName);
		UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(this, appId, contentUrl);
		wxCircleHandler.setContentURL(contentUrl);
		// A new listener is registered on every share tap.
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_LONG).show();
				}
			}
		});
		mController.openShare(this, false);

	}

}
