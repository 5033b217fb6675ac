/*
 * Builds a home screen at runtime from a layout description in the assets, placing each "point" on
 * a white AbsoluteLayout after scaling its design coordinates by Declare's width and height
 * ratios. The "guanggao" area holds the window of an embedded TopicNewsActivity hosted by a
 * LocalActivityManager. Labels and image views are kept in maps by id, and buttons send their
 * clicks back to this activity. After the views exist, getAboutImg loads a JSON config, from a
 * cache or over HTTP, and JSONAnalysis fills the kept views and stores what each of the two
 * buttons does. onClick then either dials a number or opens NewsWebview with the stored content.
 */
package com.pelrania.magazine;

import static com.pelrania.magazine.util.Declare.HeightRatio;
import static com.pelrania.magazine.util.Declare.WidthRatio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_Mob2 extends Activity implements View.OnClickListener{
	private Intent mIntent = null;
	private View mNewsMain = null;
	/**
	 * Hosts the embedded TopicNewsActivity; created in single mode and given the saved state
	 * before any activity is started in it.
	 */
	LocalActivityManager manager = null;
	private AbsoluteLayout layoutResID;
	/**
	 * Keyed by the point id from the layout file; a repeated id replaces the map entry, but the
	 * earlier view stays on screen and is no longer reachable by JSONAnalysis.
	 */
	private HashMap<String,ImageView> hm_ImageView;
	private HashMap<String,TextView> hm_TextView;
	
	/**
	 * Scaled size of the embedded news area; the height is also passed to TopicNewsActivity as the
	 * "newsHeight" extra.
	 */
	private int guanggao_height;
	private int guanggao_width;

	public ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResID = new AbsoluteLayout(this); 
		layoutResID.setBackgroundColor(Color.WHITE);  
		hm_ImageView = new HashMap<String,ImageView>();
		hm_TextView = new HashMap<String,TextView>();
		
		setContentView(layoutResID);
		
		manager = new LocalActivityManager(this, true);    
		// Must run before manager.startActivity in initWidget, or the embedded activity is not set
		// up correctly.
		manager.dispatchCreate(savedInstanceState);   
		 /**
			 * 创建一个DisplayImageOptions对象
			 */
			options = new DisplayImageOptions.Builder()
			        // 设置图片下载期间显示的图片
			        .showImageOnLoading(R.drawable.pelrania)
			        // 设置图片Uri为空或是错误的时候显示的图片
			        .showImageForEmptyUri(R.drawable.ic_empty)
			        // 设置图片加载或解码过程中发生错误显示的图片	
			        .showImageOnFail(R.drawable.pelrania)
			        // 是否考虑图片的EXIF信息
			        .considerExifParams(true) 
			        // 加载前是否重置视图
			        .resetViewBeforeLoading(true)
			        .cacheInMemory(true) // 是否缓存到内存
			        .cacheOnDisc(true) // 是否缓存到硬盘
			        // 图片的像素质量,ARGB_8888
			        .bitmapConfig(Bitmap.Config.ARGB_8888) 
			        .displayer(new FadeInBitmapDisplayer(200)) // 设置显示的动画
			        .build(); 
		// Views must exist before getAboutImg runs, because on a cache hit JSONAnalysis runs at
		// once and looks the views up by id.
		initWidget();
		
		getAboutImg();
	}
	
	private void initWidget() {
		// One try covers the whole loop, so a missing asset, a null type or a bad alpha stops
		// building the remaining points and shows the error toast; views already added stay on
		// screen.
		try{
		
			// 获取到assets资源管理器
			AssetManager asm = getApplicationContext().getAssets();
			// 获得指定的Xml文件的输入流
			InputStream is = asm.open("MainActivity2.xml");
			XmlParse xmlParse = new XmlParse();
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
			for (XmlBean shouye : xmlList) {
				
				String type = shouye.getType();
				if(type.equals("guanggao")){
					// Design coordinates are scaled and then truncated, e.g. x=100 with WidthRatio
					// 1.5 gives 150, and x=101 gives 151 (151.5 cut down).
					int x = (int) (shouye.getX()*WidthRatio);
					int y = (int) (shouye.getY()*HeightRatio);
					guanggao_width = (int) (shouye.getW()*WidthRatio);
					guanggao_height = (int) (shouye.getH()*HeightRatio);
					LayoutParams lp = new LayoutParams(guanggao_width, guanggao_height,x,y);
					mIntent = new Intent(this, TopicNewsActivity.class);
					mIntent.putExtra("bigid", "0");
			        mIntent.putExtra("minid", "0");
			        mIntent.putExtra("showwz", "0");
			        mIntent.putExtra("newsHeight", guanggao_height+"");
			        mNewsMain = manager.startActivity("TopicNews", mIntent).getDecorView();
			        layoutResID.addView(mNewsMain, lp);
				}else if(type.equals("lable")){
					String tag = shouye.getId();
					String text = shouye.getText();

					int x = (int) (shouye.getX()*WidthRatio);
					int y = (int) (shouye.getY()*HeightRatio);
					int lable_width = (int) (shouye.getW()*WidthRatio);
					int lable_height = (int) (shouye.getH()*HeightRatio);
					LayoutParams lp = new LayoutParams(lable_width, lable_height,x,y);
					
					
					TextView lable_textview = new TextView(getApplicationContext());
					if("jianjie".equals(tag)){
						lable_textview.setTextColor(0xff888888);
					}
					// Id "0" is the title label: its text from the file is replaced by
					// Declare.title.
					if(tag.equals("0")){
						text = Declare.title;
						lable_textview.setTextSize(22);
						lable_textview.setTextColor(Color.WHITE);
					}
					lable_textview.setGravity(Gravity.CENTER);
					lable_textview.setText(text);
					hm_TextView.put(tag, lable_textview);
					
					layoutResID.addView(lable_textview, lp);
				}else if(type.equals("button")){
					String tag = shouye.getId();
					String img = shouye.getImg();
					String alpha = shouye.getAlpha();

					int x = (int) (shouye.getX()*WidthRatio);
					int y = (int) (shouye.getY()*HeightRatio);
					int width = (int) (shouye.getW()*WidthRatio);
					int height = (int) (shouye.getH()*HeightRatio);
					Button but = new Button(this);
					// "-1" means no asset image; the button then keeps its default background and
					// only that background's alpha is changed. Drawable alpha runs 0 to 255, and a
					// non-numeric value throws and ends building through the catch.
					if (!img.equals("-1")) {
						// 根据参数加载指定目录的图片
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}else{
						
						// mutate() gives this button its own drawable state, so changing the alpha
						// does not affect other buttons that share the default background.
						but.getBackground().mutate().setAlpha(Integer.parseInt(alpha));
					}
					LayoutParams lp = new LayoutParams(width, height,x,y);
					
					// The tag is what onClick reads to choose between the two stored actions.
					but.setTag(tag);
					but.setOnClickListener(this);
					layoutResID.addView(but, lp);
				}else if("imageview".equals(type)){
					String tag = shouye.getId();
					String img = shouye.getImg();

					int x = (int) (shouye.getX()*WidthRatio);
					int y = (int) (shouye.getY()*HeightRatio);
					int width = (int) (shouye.getW()*WidthRatio);
					int height = (int) (shouye.getH()*HeightRatio);
					ImageView but = new ImageView(getApplicationContext());
					LayoutParams lp = new LayoutParams(width, height,x,y);
					
					// Id "0" is the title background: it shows the remote image only when uploadbg
					// is longer than one character and isshow is "1", and otherwise a solid
					// colour.
					if(tag.equals("0")){
						String uploadbg = Declare.uploadbg;
						if(uploadbg.length()>1&&Declare.isshow.equals("1")){
							but.setScaleType(ScaleType.FIT_XY);
							imageLoader.displayImage(uploadbg, but, options);
						}else{
							but.setBackgroundColor(Declare.titilebgcolor);
						}
					}
					
					// An asset image becomes the background, which for id "0" replaces the solid
					// colour set just above; an image loaded by imageLoader is set as the view's
					// image, not its background, so it still shows.
					if (!img.equals("-1")) {
						// 根据参数加载指定目录的图片
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}
					hm_ImageView.put(tag, but);
					layoutResID.addView(but, lp);
				}
			}
		}catch (Exception e) {  
            Toast.makeText(getApplicationContext(), "程序加载出错，请重试！", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Written by JSONAnalysis and read by onClick; istel "1" means the matching content is a phone
	 * number to dial.
	 */
	private String istel1, but1_cont, istel2, but2_cont;
	private void getAboutImg(){
		final String CONFIG_URL = PropertyUtil.getProperty("MAIN_GETMob2");
		// The cache key combines the URL and the group id, so each group gets its own cached
		// config.
		final String md5 = MD5Util.encode(CONFIG_URL+Declare.groupid);
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		// On a cache hit no request is made and the cached JSON is applied at once.
		if(cacheConfigString!=null){
			JSONAnalysis(cacheConfigString);
		}else{
			
			RequestParams params = new RequestParams();    
			params.put("groupid", Declare.groupid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					// A null body is neither cached nor parsed.
					if(result != null){
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result);
					}
				}
				@Override
				public void onFailure(Throwable error) {
					// On failure only a log line is written; the action fields stay null, so the
					// buttons do nothing.
					Log.i("wdd", "shibai");
				}
			});
		}
	}
	
	/**
	 * Every array element overwrites the same fields and views, so the last element wins. A
	 * missing key throws JSONException and skips the rest of that element and any later ones.
	 * Without a "jianjie" label (view building stopped early) the introduction is not shown.
	 */
	public void JSONAnalysis(String json){
		try{
			JSONArray jsonArray = new JSONArray(json);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonBean = jsonArray.getJSONObject(i);
				istel1 = jsonBean.getString("istel1");
				but1_cont = jsonBean.getString("but1_cont");
				istel2 = jsonBean.getString("istel2");
				but2_cont = jsonBean.getString("but2_cont");
				
				TextView jianjie_tv = hm_TextView.get("jianjie");
				String content = jsonBean.getString("js_content");
				if (jianjie_tv!=null) {
					jianjie_tv.setText(content);
				}
				
				// The normalized logo URL is kept in the static Declare.logourl, where other code
				// can read it.
				Declare.logourl = checkUrl(jsonBean.getString("logoimg"));
				ImageView logo = hm_ImageView.get("logo");
				
				if (logo!=null) {
					imageLoader.displayImage(Declare.logourl, logo, options);
				}
				
				ImageView but1_iv = hm_ImageView.get("img1");
				if(but1_iv!=null){
					but1_iv.setScaleType(ImageView.ScaleType.FIT_XY);
					String imgurl = checkUrl(jsonBean.getString("but1_imgurl"));
					imageLoader.displayImage(imgurl, but1_iv, options);
				}
				ImageView but2_iv = hm_ImageView.get("img2");
				if(but2_iv!=null){
					but2_iv.setScaleType(ImageView.ScaleType.FIT_XY);
					String imgurl = checkUrl(jsonBean.getString("but2_imgurl"));
					imageLoader.displayImage(imgurl, but2_iv, options);
				}
				
			}  
		}catch(JSONException e){
			e.printStackTrace();  
		}
	}
	
	/**
	 * Relative paths get a fixed host prefix, e.g. "/img/a.png" becomes that prefix followed by
	 * "/img/a.png". Any string containing "http" anywhere is returned unchanged, as are null and
	 * "".
	 */
	private String checkUrl(String strUrl){
		if(strUrl != null && !strUrl.equals("")){
			if(!strUrl.contains("http")){
				strUrl = "http://api.example" + strUrl;
			}
		}
		return strUrl;
	}
	
	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Until JSONAnalysis has stored both flags, clicks are ignored.
		if(istel1 == null || istel2 == null){
		}else{
			// Only the tag "but1" selects the first action; any other button tag gets the second.
			if(tag.equals("but1")){
				if(istel1.equals("1")){
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent phoneIntent = new Intent( "android.intent.action.CALL", Uri.parse( "tel:" + but1_cont));
					startActivity(phoneIntent);
				}else{
					Intent intent=new Intent(getApplicationContext(), NewsWebview.class);
					intent.putExtra("content", but1_cont);
					intent.putExtra("type", "0");
					intent.putExtra("title", "关于我们");
					startActivity(intent);
				}
			}else{
				if(istel2.equals("1")){
					Intent phoneIntent = new Intent( "android.intent.action.CALL", Uri.parse( "tel:" + but2_cont));
					startActivity(phoneIntent);
				}else{
					Intent intent=new Intent(getApplicationContext(), NewsWebview.class);
					intent.putExtra("content", but2_cont);
					intent.putExtra("type", "0");
					intent.putExtra("title", "联系我们");
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	// 拦截退出键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does not finish the activity; it asks for confirmation first.
			new AlertDialog.Builder(this)
			.setTitle("提示").setMessage("确定退出?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Opening the home screen first and then killing the process ends the whole
					// app, including the embedded news activity, with no normal lifecycle
					// callbacks.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
		// 返回HOME的功能
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		// Back and Home are consumed; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}

}
