/*
 * Builds a home screen whose bottom tab bar and positioned widgets come from two server JSON
 * feeds, each cached under the MD5 of its request URL plus parameters. onCreate starts the menu
 * request, and the parsed titles fill tabName and post message 0. The handler for message 0 lays
 * out the tab bar and then starts the picture request, whose parse fills imgHash and posts message
 * 1. Message 1 places the widgets described in an asset file and attaches the tab listener. It
 * relies on layoutResID and bottomTabHost, which are set while handling message 0, and getAboutImg
 * is called only from that handler, so the two requests run one after the other.
 */
package com.pelrania.menu;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.DataViewActivity;
import com.pelrania.magazine.NewsWebview;
import com.pelrania.magazine.TopicNewsActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.AboutImgBean;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomMenuActivity extends ActivityGroup{

	/**
	 * Tab titles in feed order, one per menu entry, filled by the menu branch of JSONAnalysis and
	 * passed along to every screen a tab opens.
	 */
	private String [] tabName ;//定义一个名称的字符串数组
	private 	TabHost bottomTabHost ;
	private Intent mIntent = null; // 启动子activity的工具类
	/**
	 * Decor view of the embedded activity started for a guanggao point; reassigned each time such
	 * a point is placed.
	 */
	private View mNewsMain = null; // 顶部滚动条
	/**
	 * Even on a cache hit, where parsing runs inside onCreate, the layout work is deferred to a
	 * later message on this handler rather than done inline.
	 */
	private final MyHandler myHandler = new MyHandler();
	/**
	 * Root view of the whole screen, created in initBottomMenu and later filled by initWidget, so
	 * it must exist before message 1 is handled.
	 */
	private AbsoluteLayout layoutResID ;
	private AboutImgBean aboutImgBean;
	/**
	 * Keys but1_imgurl and but2_imgurl hold the two button picture URLs; the map stays empty if
	 * the picture feed is short, fails or does not parse.
	 */
	private HashMap<String, String> imgHash;
	
	
	// 重载onCreate方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//先调用父类的创建釜法
		imgHash = new HashMap<String, String>();
		// No content view is set here; one appears only after the menu feed is parsed and message
		// 0 is handled.
		getMenuConfig();//去后台拿底部菜单数据
	}
	
	
	//创建菜单
	private void initBottomMenu() throws IOException {

		
		layoutResID = new AbsoluteLayout(this);
		layoutResID.setBackgroundColor(Color.WHITE);
		// BottomMenu builds the tab bar from the titles; the next steps look up the TabHost inside
		// its view by the platform tabhost id.
		BottomMenu bm = new BottomMenu(tabName,getApplicationContext());
		View v = bm.initView();
		// 切入底部菜单 
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(720, 100, 0, 1130);
		bottomTabHost = (TabHost)v.findViewById(android.R.id.tabhost);//获取TabHost的对象
		// The bar is placed at fixed pixels, 720 wide and 100 high at y 1130, not scaled by the
		// Declare ratios that initWidget applies to the other widgets.
		layoutResID.addView(v,lp);
		setContentView(layoutResID);
		
	}
	
	
	//获取info
	private void getAboutImg(){
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		// The cache key is the MD5 of the full URL with its encoded parameters, so each groupid
		// gets its own cache entry.
		final String md5 = MD5Util.encode("http://app-server.example/server/getMob2.php?"+params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		// A cache hit is parsed at once and the server is not contacted again for this key.
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString, "img");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://app-server.example/server/getMob2.php?", params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					// Responses of 4 characters or fewer are treated as empty. They are neither
					// cached nor parsed, and nothing is retried; the widgets and the tabs are
					// still set up, the two buttons without pictures.
					if (result!=null && result.length() > 4) {
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result, "img");
					} else {
						myHandler.sendEmptyMessage(1);
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					Log.i("MenuLog", "shibai");
					// The widgets and the tabs are still set up, the two buttons without pictures.
					myHandler.sendEmptyMessage(1);
				}	
			});
		}
	}

	/**
	 * Same cache-then-network pattern as getAboutImg, with tempid also in the key. Here a short
	 * response or a failure sends no message, so message 0 never arrives and no content view is
	 * set.
	 */
	private void getMenuConfig() {
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid",  Declare.tempid);
		final String md5 = MD5Util.encode("http://app-server.example/server/getShouYeMenu.php?"+params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString,"menu");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://app-server.example/server/getShouYeMenu.php?", params ,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					if (result!=null && result.length() > 4) {
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result,"menu");
					} 
				}
				
				@Override
				public void onFailure(Throwable error) {
				}	
			});
		}
	}
	

	/**
	 * Parses a JSON array for the feed named by menu, either "menu" or "img"; any other value
	 * parses and does nothing. A missing key or malformed text throws JSONException, which is only
	 * printed, and then no message is sent, so the stage it would start never runs.
	 */
	public void JSONAnalysis(String json,String menu) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (menu.equals("menu")) {// 处理菜单
				// Sized to the feed, e.g. three entries give a three-title array. The other
				// MenuBean fields are read, so each key must be present, but they are not kept.
				tabName = new String[jsonArray.length()];	
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonBean = jsonArray.getJSONObject(i);
					MenuBean mb = new MenuBean();
					mb.id = jsonBean.getString("id");
					mb.leftimgurl = jsonBean.getString("leftimgurl");
					mb.bigimgurl = jsonBean.getString("bigimgurl");
					mb.title = jsonBean.getString("title");
					mb.en_title = jsonBean.getString("en_title");
					mb.issy_show = jsonBean.getString("issy_show");
					mb.click_type = jsonBean.getString("click_type");
					mb.bgimgurl = jsonBean.getString("bgimgurl");
					mb.left_bgimgurl = jsonBean.getString("left_bgimgurl");
					mb.logoimg = jsonBean.getString("logoimg");
					tabName[i] = mb.title;
				}
				//发送消息，初始化底部菜单
				myHandler.sendEmptyMessage(0);
			}else if (menu.equals("img")) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Every pass reads element 0, so however long the array is, aboutImgBean and
					// imgHash end with the first entry's values; an empty array skips the loop and
					// still sends message 1.
					JSONObject jsonBean = jsonArray.getJSONObject(0);
					aboutImgBean = new AboutImgBean();
					aboutImgBean.id = jsonBean.getString("id");
					aboutImgBean.js_content = jsonBean.getString("js_content");
					aboutImgBean.but1_cont = jsonBean.getString("but1_cont");
					aboutImgBean.but2_cont = jsonBean.getString("but2_cont");
					aboutImgBean.bgimgurl = jsonBean.getString("bgimgurl");
					aboutImgBean.but1_imgurl = jsonBean.getString("but1_imgurl");
					aboutImgBean.but2_imgurl = jsonBean.getString("but2_imgurl");
					imgHash.put("but1_imgurl", aboutImgBean.but1_imgurl);
					Log.v("MenuLog", aboutImgBean.but1_imgurl);
					imgHash.put("but2_imgurl", aboutImgBean.but2_imgurl);
				}
				//发送消息，初始化图片
				myHandler.sendEmptyMessage(1);
				
			}
			
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//自定义MyHandler
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 means the menu feed is parsed, so build the root layout and tab bar, then
			// request pictures. Message 1 means the picture stage is over (parsed, empty or
			// failed), so add the widgets and hook up tab changes.
			switch (msg.what) {
			case 0:
				try {
					initBottomMenu();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Runs even if initBottomMenu threw, since the exception is only printed.
				getAboutImg();
				break;
				
			case 1:
				// initWidget catches its own exceptions, so menuListener is reached and the
				// listener attached even when widget setup fails partway.
				initWidget();
				menuListener();
				break;
				
			default:
				break;
			}
		}
	}

	//监听底部菜单
	private void menuListener() {
		
		// The listener runs on a change of tab, so touching the tab that is already current starts
		// nothing.
		bottomTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {//添加TabHost的OnTabChangeListener监听器
			@Override
			public void onTabChanged(String tabId) {//覆写onTabChanged方法
				Intent intent=new Intent(getApplicationContext(),DataViewActivity.class);//建立Intent对象
				// Tab ids "0" to "5" each pick a fixed bigid and minid pair; e.g. tab "3" sends
				// bigid 9 and minid 5. Any other id still starts DataViewActivity, with only
				// fenleiid set.
				if("0".equals(tabId)){
					
					intent.putExtra("bigid", "1");
					intent.putExtra("minid", "0");
					intent.putExtra("tabName", tabName);
					
					
					
				}
				else if("1".equals(tabId)){

					intent.putExtra("bigid", "2");
					intent.putExtra("minid", "1");
					intent.putExtra("tabName", tabName);
				}
				else if("2".equals(tabId)){

					intent.putExtra("bigid", "3");
					intent.putExtra("minid", "1");
					intent.putExtra("tabName", tabName);
					
				}
				else if("3".equals(tabId)){

					intent.putExtra("bigid", "9");
					
					intent.putExtra("minid", "5");
					intent.putExtra("tabName", tabName);
					
				}
				else if("4".equals(tabId)){

					intent.putExtra("bigid", "12");
					intent.putExtra("minid", "10");
					intent.putExtra("tabName", tabName);
				}
				else if ("5".equals(tabId)) {

					intent.putExtra("bigid", "13");
					intent.putExtra("minid", "17");
					intent.putExtra("tabName", tabName);
				}
				
			
				
				intent.putExtra("fenleiid", "0");
			
				startActivity(intent);
			
			}
		}); 
	}


    //解析MainActivity2.xml，按坐标添加首页控件
	@SuppressWarnings("deprecation")
	private void initWidget() {
		// Any exception while reading the asset or placing widgets only shows a toast, and widgets
		// added before it stay on screen.
		try {
			AssetManager asm = getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity2.xml");
			XmlParse xmlParse = new XmlParse();
			// Each point element becomes an XmlBean whose type chooses the widget and whose x, y,
			// w and h are scaled below; types other than guanggao, lable and button are ignored.
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
			for (XmlBean shouye : xmlList) {
				String type = shouye.getType();
				if (type.equals("guanggao")) {
					 // Coordinates are multiplied by the Declare ratios and truncated, e.g. x 333
					 // with WidthRatio 0.5 gives 166.5, so the widget is placed at 166.
					 int x = (int) (shouye.getX() * Declare.WidthRatio);
					 int y = (int) (shouye.getY() * Declare.HeightRatio);
					 int guanggao_width = (int) (shouye.getW() * Declare.WidthRatio);
					 int guanggao_height = (int) (shouye.getH() * Declare.HeightRatio);
					 AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
									guanggao_width, guanggao_height, x, y);
					 mIntent = new Intent(this, TopicNewsActivity.class);  
					 mIntent.putExtra("bigid", "0");
					 mIntent.putExtra("minid", "0");
					 mIntent.putExtra("showwz", "0");
					 mIntent.putExtra("newsHeight",guanggao_height+"");
					 // Runs TopicNewsActivity inside this activity group under the id TopicNews
					 // and embeds its window; newsHeight carries the scaled height as a string,
					 // e.g. "240".
					 mNewsMain = getLocalActivityManager().startActivity("TopicNews", mIntent).getDecorView();
					 layoutResID.addView(mNewsMain, lp);
						
				}
				if (type.equals("lable")) {
					String tag = shouye.getId();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int lable_width = (int) (shouye.getW() * Declare.WidthRatio);
					int lable_height = (int) (shouye.getH() * Declare.HeightRatio);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(lable_width, lable_height, x, y);
					// Only lable ids "0" and "1" produce a view; other ids are skipped.
					if ("0".equals(tag)) {
						TextView lable_textview = new TextView(getApplicationContext());
						lable_textview.setText("   星河出版社成立于1979年5月，是国家通讯社----星河社主管的以出版社科类图书为主的中央级综合出版社，主要编辑出版市政、新闻、文教、经济、生活类图书及画册、图片");
						lable_textview.setTextColor(Color.GRAY);
						layoutResID.addView(lable_textview, lp);
					} else if ("1".equals(tag)) {
						TextView lable_textview = new TextView(getApplicationContext());
						lable_textview.setText("首页");
						lable_textview.setGravity(Gravity.CENTER);
						lable_textview.setBackgroundColor(Color.rgb(23, 84, 154));
						lable_textview.setTextColor(Color.WHITE);
						layoutResID.addView(lable_textview,lp);
						
					}

				}
				if (type.equals("button")) {
					String tag = shouye.getId();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int button_left_width = (int) (shouye.getW() * Declare.WidthRatio);
					int button_left_height = (int) (shouye.getH() * Declare.HeightRatio);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							button_left_width, button_left_height, x, y);
					// Button id "0" takes the first picture URL and id "1" the second. Both open
					// NewsWebview with fixed HTML and the same title and differ only in content;
					// other ids add no button.
					if ("0".equals(tag)) {
						Button button = new Button(getApplicationContext());
						loadBackground(button, imgHash.get("but1_imgurl"));
						button.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(),
										NewsWebview.class);  									
								intent.putExtra("content", "<html><body>hello 我们是示例软件公司</body></html>");
								intent.putExtra("type", "0");
								intent.putExtra("title", "关于我们");
								startActivity(intent); 
							}
							
						});
						layoutResID.addView(button, lp);
					} else if ("1".equals(tag)) {
						Button button = new Button(getApplicationContext());
						loadBackground(button, imgHash.get("but2_imgurl"));
						button.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(),
										NewsWebview.class);  									
								intent.putExtra("content", "<html><body>hello 我们是示例软件公司 我们的联系地址是：。。</body></html>");
								intent.putExtra("type", "0");
								intent.putExtra("title", "关于我们");
								startActivity(intent); 
							}
							
						});
						layoutResID.addView(button, lp);
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "程序加载出错，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/** The picture is fetched off the main thread and put on the button when it comes. */
	private void loadBackground(final Button button, String url) {
		// The loaded bitmap is set as the background without resizing, so it is stretched to the
		// button's scaled bounds; ImageLoader must already be initialised when this runs.
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				button.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		});
	}
}
