/*
 * Builds a home screen whose widget positions come from an asset XML file, then fills those
 * widgets with menu data from a web service or its cache. onCreate creates an absolute layout.
 * initWidget then places an embedded news activity, buttons, image views and labels, and records
 * the buttons, images and labels in maps keyed by each point's id. getMenuConfig obtains the menu
 * JSON, and JSONAnalysis binds each entry to widgets found in those maps by id, storing the entry
 * in mb_HM under the tag set on the button. onClick reads a clicked view's tag to find its
 * MenuBean and start the matching screen.
 */
package com.pelrania.magazine;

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
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.XmlParse;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.XmlBean;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_Mob7 extends BaseImageLoaderActivity implements  View.OnClickListener{
	
	/**
	 * Root view; every child is placed with explicit pixel x/y from the scaled XML coordinates.
	 */
	private AbsoluteLayout layoutResID;
	private Intent mIntent = null;
	private View mNewsMain = null;
	/**
	 * Hosts TopicNewsActivity inside this screen; it must receive dispatchCreate before initWidget
	 * calls startActivity on it.
	 */
	LocalActivityManager manager = null;
	
	/**
	 * Keyed by the XML point id, for example "8", "9", "2", "bigbg" or "logo", so JSONAnalysis can
	 * find the widgets to fill.
	 */
	private HashMap<String, ImageView> hm_ImageView;
	private HashMap<String, Button> hm_ButView;
	private HashMap<String, TextView> hm_TextView;
	
	/**
	 * Keyed by button tag: "xia8" and "xia9" for the two fixed buttons, and the menu id for every
	 * other bound button.
	 */
	private HashMap<String, MenuBean> mb_HM;

	DisplayImageOptions options;
	/**
	 * Scaled size of the embedded news area; the height is also passed to that activity as the
	 * string extra newsHeight.
	 */
	private int guanggao_width;
	private int guanggao_height;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResID = new AbsoluteLayout(this);
		
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		
		
		// Shows the default drawable while loading and on failure, caches in memory and on disc,
		// and fades images in over 200 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pelrania)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.pelrania)
		.considerExifParams(true)
		.resetViewBeforeLoading(true) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
		
		
		hm_ImageView = new HashMap<String, ImageView>();
		hm_ButView = new HashMap<String, Button>();
		hm_TextView = new HashMap<String, TextView>();
		
		mb_HM = new HashMap<String, MenuBean>();
		
		
		// The order matters: the maps must be filled by initWidget before getMenuConfig, because a
		// cached config is parsed synchronously inside that call.
		setContentView(layoutResID);
		this.initWidget();
		
		getMenuConfig();
	}

	/**
	 * One try block wraps the whole loop, so any exception, such as a missing asset or a
	 * non-numeric alpha, stops placement of all remaining points.
	 */
	private void initWidget() {
		try {
			AssetManager asm = getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity7.xml");
			
			XmlParse xmlParse = new XmlParse();

			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
			for (XmlBean shouye : xmlList) {
				String type = shouye.getType();
				
				if(type.equals("guanggao")){
					// Design coordinates are scaled per axis and truncated by the int cast; with a
					// WidthRatio of 1.333, x = 100 becomes 133.
					int x  = (int) (shouye.getX() * Declare.WidthRatio);
					int y  = (int) (shouye.getY() * Declare.HeightRatio);
					this.guanggao_width = (int) (shouye.getW() * Declare.WidthRatio);
					this.guanggao_height = (int) (shouye.getH() * Declare.HeightRatio);

					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(guanggao_width, guanggao_height, x, y);
					
					mIntent = new Intent(this, TopicNewsActivity.class);
					mIntent.putExtra("bigid", "0");
					mIntent.putExtra("minid", "0");
					mIntent.putExtra("showwz", "0");
					mIntent.putExtra("newsHeight", this.guanggao_height+"");
			        // startActivity returns the hosted activity's Window, and its decor view is
			        // added as an ordinary child at the advertisement rectangle.
			        mNewsMain = manager.startActivity("TopicNews", mIntent).getDecorView();
			        layoutResID.addView(mNewsMain, lp);
			        
			        
			        
				}else if(type.equals("button")){
					String tag  = shouye.getId();
					String img  = shouye.getImg();
					String alpha  = shouye.getAlpha();
					
					int x  = (int) (shouye.getX() * Declare.WidthRatio);
					int y  = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);
					
					Button but = new Button(getApplicationContext());
					
					// An img of "-1" means no asset background, so the button keeps its default
					// background.
					if(!img.equals("-1"))
					{
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}
					
					// Drawable alpha runs from 0 (transparent) to 255 (opaque); the fade applies
					// even when the default background is kept.
					but.getBackground().setAlpha(Integer.parseInt(alpha));

					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					
					// A repeated id replaces the earlier map entry, although both views stay in
					// the layout.
					hm_ButView.put(tag, but);
					
					layoutResID.addView(but, lp);
					
				}else if(type.equals("imageview")){
					String tag  = shouye.getId();
					String img  = shouye.getImg();
					
					int x  = (int) (shouye.getX() * Declare.WidthRatio);
					int y  = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);
					ImageView but = new ImageView(getApplicationContext());
					if(!img.equals("-1"))
					{
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}  
					
					// Image view "0" shows the network image uploadbg when it is longer than one
					// character and isshow is "1"; otherwise it gets the solid title colour.
					if(tag.equals("0"))   //设置上传文件的背景色
					{
					   String uploadbg = Declare.uploadbg;
			           if(uploadbg.length()>1 && Declare.isshow.equals("1"))
			           {
			        	    but.setScaleType(ImageView.ScaleType.FIT_XY);
				   			imageLoader.displayImage(uploadbg, but,options);
			        	   
			           }else{
			        	   but.setBackgroundColor(Declare.titilebgcolor);
			           }
					}
					// Image view "-4" opens the settings screen when tapped.
					if(tag.equals("-4"))
					{
						but.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MainActivity_Mob7.this,
										SettingActivity.class);
								startActivity(intent);
							}
						});
					}
					
					
					hm_ImageView.put(tag+"", but);
					
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(but, lp);
					
				}else if(type.equals("lable")){
					String tag  = shouye.getId();
					String text  = shouye.getText();
					TextView lab = new TextView(getApplicationContext());
					lab.setGravity(Gravity.CENTER);
					// Label "-1" shows the global title in white at size 22; every other label
					// starts in black, and the cases below may override that.
					if(tag.equals("-1"))
					{
						text = Declare.title;
						lab.setTextSize(22);
						lab.setTextColor(Color.WHITE);
					}else{
						lab.setTextColor(Color.BLACK);
					}
					
					if(tag.equals("-5"))
					{lab.setBackgroundColor(Color.parseColor("#ffffff"));}
				   // Label "-3" is blue, drawn with fake bold, and slanted by a skew of -0.5.
				   if(tag.equals("-3"))
				   {

					   lab.setTextColor(Color.parseColor("#5078c9"));
					   TextPaint tp = lab.getPaint();
					   tp.setFakeBoldText(true); // 中等效果
					   lab.getPaint().setTextSkewX(-0.5f); // 参数为斜率 , 向右倾斜
				   }
				   // Marquee scrolling needs a single line, horizontal scrolling and focus; a
				   // repeat limit of -1 scrolls without end.
				   if(tag.equals("gonggao"))
				   {
					   lab.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					   lab.setFocusable(true);
					   lab.setFocusableInTouchMode(true);
					   lab.setHorizontallyScrolling(true);
					   lab.setMarqueeRepeatLimit(-1);
					   lab.setSingleLine(true);
					   TextPaint tp = lab.getPaint();
					   tp.setTextSkewX(-0.5f); // 参数为斜率 , 向右倾斜
					   
				   }
					
					int x  = (int) (shouye.getX() * Declare.WidthRatio);
					int y  = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);
					 
					lab.setText(text);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					// Stored so that JSONAnalysis can later set the numbered menu titles and the
					// "gonggao" announcement text.
					hm_TextView.put(tag+"", lab);
					layoutResID.addView(lab, lp);
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//获取菜单数据信息
		private void getMenuConfig(){
			// The groupid and tempid globals choose which menu the server returns.
			RequestParams params = new RequestParams();
			params.put("groupid" , Declare.groupid);
			params.put("tempid" , Declare.tempid);
			
			
				 // The cache key hashes the URL together with the query string, so each groupid
				 // and tempid pair has its own cache entry.
				 String md5 = MD5Util.encode("http://api.example/app/server/getShouYeMenu_mob7.php"+params.toString());
				 
				 //获取缓存
				 String cacheConfigString = ConfigCache.getUrlCache(md5);
				 // When a cached copy exists it is parsed at once and no request is made.
				 if (cacheConfigString != null) {
					 JSONAnalysis(cacheConfigString);
					 
				 }else{
					AsyncHttpClient client = new AsyncHttpClient(); 
					client.get("http://api.example/app/server/getShouYeMenu_mob7.php", params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(String result) {
							
							// Responses of four characters or fewer are neither cached nor parsed,
							// which leaves the widgets as initWidget placed them.
							if(result!=null && result.length()>4){			
								
								//设置缓存
								ConfigCache.setUrlCache(result, md5);			
								
								JSONAnalysis(result);
							}
						}
				 
						@Override
						public void onFailure(Throwable error) {
				 
						}
					});
				 }
				 
			}
			

		
		/**
		 * Element 0 configures the fixed buttons "8" and "9"; every later element is a menu entry.
		 * mark starts at 2 and rises only when a button is bound. For example, if entries 1 to 3
		 * have issy_show "2", "1", "2", entry 1 binds to the widgets with id "2" and entry 3 binds
		 * to id "3".
		 */
		public void JSONAnalysis(final String json){
			try {
				JSONArray jsonArray = new JSONArray(json);
				int mark = 2;
				for (int i = 0; i < jsonArray.length(); i++) {
					if(i==0)
					{
						JSONObject jsonBean = jsonArray.getJSONObject(i);
						MenuBean mb = new MenuBean();
						
						// getString throws JSONException when a key is absent, and that ends the
						// parse for all remaining entries.
						mb.js_content = jsonBean.getString("js_content");
						mb.but1_cont = jsonBean.getString("but1_cont");
						mb.but1_imgurl = jsonBean.getString("but1_imgurl");
						mb.but2_cont = jsonBean.getString("but2_cont");
						mb.but2_imgurl = jsonBean.getString("but2_imgurl");
						mb.istel1 = jsonBean.getString("istel1");
						mb.istel2 = jsonBean.getString("istel2");
						mb.isshow1 = jsonBean.getString("isshow1");
						mb.isshow2 = jsonBean.getString("isshow2");
						
						
						
						
						
							//菜单页根据首页地址显示广告
						Button but8 = hm_ButView.get("8");
						// When button "8" exists, an isshow1 of "1" hides it; any other value
						// makes it clickable and loads but1_imgurl into image view "8".
						if(but8!=null)
						if(mb.isshow1.equals("1"))
							{
								but8.setVisibility(View.GONE);
							}else{
								
								but8.setTag("8");
								mb_HM.put("xia8", mb);
								but8.setOnClickListener(this);
								
								ImageView but_bg8 = hm_ImageView.get("8");
								// A URL without "http" is treated as a server-relative path and
								// given the server prefix.
								if(!mb.but1_imgurl.contains("http")){mb.but1_imgurl = "http://api.example"+mb.but1_imgurl; }
								but_bg8.setScaleType(ImageView.ScaleType.FIT_XY);
								imageLoader.displayImage(mb.but1_imgurl, but_bg8,options);
							}	
							
						Button but9 = hm_ButView.get("9");
						if(but9!=null)
						if(mb.isshow2.equals("1"))
						{
							but9.setVisibility(View.GONE);
						}else{
							
							but9.setTag("9");
							mb_HM.put("xia9", mb);
							but9.setOnClickListener(this);
							
							ImageView but_bg9 = hm_ImageView.get("9");
							if(!mb.but2_imgurl.contains("http")){mb.but2_imgurl = "http://api.example"+mb.but2_imgurl; }
							but_bg9.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(mb.but2_imgurl, but_bg9,options);
						}	
					}else{
						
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
                        mb.gonggao = jsonBean.getString("gonggao");

						// Only entries whose issy_show is "2" are bound to widgets.
						if(mb.issy_show.equals("2"))
						{
							
						
							Button but = hm_ButView.get(mark+"");
							if(but!=null){
								but.setTag(mb.id);
								mb_HM.put(mb.id, mb);
								but.setOnClickListener(this);
								
								ImageView but_bg = hm_ImageView.get(mark+"");
								if(!mb.bigimgurl.contains("http")){mb.bigimgurl = "http://api.example"+mb.bigimgurl; }
								imageLoader.displayImage(mb.bigimgurl, but_bg,options);
								TextView tv = hm_TextView.get(mark+"");
								if(tv!=null){
								tv.setText(mb.title);
								}
								mark++;
							}
							
							// Entry 1, and only when it is shown, also supplies the full
							// background image, the logo and the announcement text.
							if(i==1)
							{
								// The logo URL is stored globally as received, without the prefix
								// that is added to the other image URLs.
								Declare.logourl = mb.logoimg;
								ImageView but1 = hm_ImageView.get("bigbg");
								if(!mb.bgimgurl.contains("http")){mb.bgimgurl = "http://api.example"+mb.bgimgurl; }
								but1.setScaleType(ImageView.ScaleType.FIT_XY);
								imageLoader.displayImage(mb.bgimgurl, but1,options);
								//设置Logo
								ImageView logo = hm_ImageView.get("logo");
								if(logo!=null){
									imageLoader.displayImage(Declare.logourl, logo,options);
								}
								
								//设置公告内容
								TextView tv1 = hm_TextView.get("gonggao");
								if(tv1!=null){
									tv1.setText(mb.gonggao);
								}
								
							}
							
						}
						
						
					}
				}

				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		@Override
		public void onClick(View v) {
			// Tags "8" and "9" belong to the fixed buttons; any other tag is a menu id stored by
			// JSONAnalysis.
			String tag = (String)v.getTag();
			if(tag.equals("8")){
				MenuBean m = mb_HM.get("xia8");
				
				// An istel1 of "1" treats but1_cont as a phone number and dials it directly;
				// otherwise but1_cont is shown as the content of a web view screen with type "0".
				if(m.istel1.equals("1")){
					Intent phoneIntent = new Intent("android.intent.action.CALL", 
				    Uri.parse("tel:" + m.but1_cont)); 
				    //启动 
				    startActivity(phoneIntent); 
				}else{
					Intent intent = new Intent(this,NewsWebview.class);
					intent.putExtra("type", "0");
					intent.putExtra("content", m.but1_cont);
					intent.putExtra("title", "详细信息");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
				}
				
			}else if(tag.equals("9")){
				MenuBean m = mb_HM.get("xia9");
				
				// Same rule as button "8", using istel2 and but2_cont.
				if(m.istel2.equals("1")){
					Intent phoneIntent = new Intent("android.intent.action.CALL", 
				    Uri.parse("tel:" + m.but2_cont)); 
				    //启动 
				    startActivity(phoneIntent); 
				}else{
					Intent intent = new Intent(this,NewsWebview.class);
					intent.putExtra("type", "0");
					intent.putExtra("content", m.but2_cont);
					intent.putExtra("title", "详细信息");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				
			}else{
				MenuBean mb = mb_HM.get(tag);
				
				// The target depends on click_type: "2" opens a list, "0" a sliding screen, "1"
				// and "6" the data view, "4" chat, "5" the overlay demo and "7" the content web
				// view. Any other value does nothing.
				if(mb.click_type.equals("2")){
					Intent intent = new Intent(getApplicationContext(),PullToRefreshSampleActivity.class);
					intent.putExtra("bigid", mb.id);
					intent.putExtra("title", mb.title);
					startActivity(intent);
					
				}else if(mb.click_type.equals("0")){
					
					Intent intent = new Intent(getApplicationContext(),SlidingMainActivity.class);
					intent.putExtra("id", mb.id);
					intent.putExtra("title", mb.title);
					intent.putExtra("click_type", mb.click_type);
					startActivity(intent);
					
				}else if(mb.click_type.equals("1")){
					
					Intent intent = new Intent(getApplicationContext(),DataViewActivity.class);
					intent.putExtra("bigid", mb.id);
					intent.putExtra("title", mb.title);
					intent.putExtra("fenleiid", "0");
					intent.putExtra("isshowtabbar", false);
					intent.putExtra("click_type", mb.click_type);
					startActivity(intent);
					
				}else if(mb.click_type.equals("4")){
					
					
					Intent intent = new Intent(getApplicationContext(),WeixinChatActivity.class);
					startActivity(intent);
					
				}else if(mb.click_type.equals("5")){
					
					
					Intent intent = new Intent(this,OverlayDemo.class);
					startActivity(intent);
					
				}else if(mb.click_type.equals("6")){
					Intent intent = new Intent(getApplicationContext(),DataViewActivity.class);
					intent.putExtra("bigid", mb.id);
					intent.putExtra("title", mb.title);
					intent.putExtra("fenleiid", "0");
					intent.putExtra("isshowtabbar", false);
					intent.putExtra("click_type", mb.click_type);
					startActivity(intent);
				}else if(mb.click_type.equals("7")){
					
					
					Intent intent = new Intent(this,ContentWebview.class);
					
					Bundle bundle = new Bundle();
					//Bundle中存放数据 
					bundle .putString("id",mb.id);
					bundle .putString("title",mb.title);           //标题 
					// The content entry is stored explicitly as null, and the id and title
					// identify the content instead.
					bundle .putSerializable("content", null);
					bundle .putString("isshowsc","0");      //隐藏收藏
					bundle .putString("type_bigid", "1");//1 滑动内容页 
					intent.putExtras(bundle);                        //添加bundle 到 Intent 
					startActivity(intent); 
				}
			}
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_main, menu);
			// Returning true lets the inflated menu be displayed.
			return true;
		}
		
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back asks for confirmation; confirming goes to the home screen and then ends this
			// app's process, while cancelling only closes the dialog.
			if( keyCode == KeyEvent.KEYCODE_BACK ){
				
				
				new AlertDialog.Builder(this).setTitle("提示")
								.setMessage("确定退出?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                      
									public void onClick(DialogInterface dialog, int whichButton) {
									
										Intent intent = new Intent(Intent.ACTION_MAIN);
							  			intent.addCategory(Intent.CATEGORY_HOME);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										android.os.Process.killProcess(android.os.Process.myPid());  
								       
									}
								}
									)
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                      
									public void onClick(DialogInterface dialog, int whichButton) {
										
									}
								}
									).show();
			}
			// A home key event starts the system home screen.
			if(keyCode == KeyEvent.KEYCODE_HOME ){
				
				  Intent i= new Intent(Intent.ACTION_MAIN);  
		            
		            i.addCategory(Intent.CATEGORY_HOME);  
		            
		            this.startActivity(i);
		    			
				
			}
		// Back and home report the event as handled, so the default back behaviour of finishing
		// the activity does not run; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
		}
		
		
}
