/*
 * Builds a home screen whose widgets sit at fixed positions read from the MainActivity5.xml asset
 * and scaled to the screen. An embedded TopicNewsActivity, hosted through a LocalActivityManager,
 * serves as the ad area. Each button, image view and label is stored in a map under its XML id so
 * later steps can find it. A menu list is then fetched over HTTP. Each entry flagged for the home
 * screen is bound, in turn, to the widgets whose id is the next number from 2 upward, and its
 * click type decides which screen a tap opens. initWidget must run before getMenuConfig, because
 * the JSON handler finds widgets only through the maps that initWidget fills.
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
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.ImageManager2;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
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

public class MainActivity_Mob5 extends BaseImageLoaderActivity implements
		View.OnClickListener {

	/**
	 * Root container: each child carries its own x/y LayoutParams, so the order in which children
	 * are added only decides which one is drawn on top (later children cover earlier ones).
	 */
	private AbsoluteLayout layoutResID;
	/**
	 * Keyed by the XML "id" attribute; JSONAnalysis looks up numeric keys "2", "3", … and the
	 * named keys "bigbg" and "logo".
	 */
	private HashMap<String, ImageView> hm_ImageView;
	private HashMap<String, Button> hm_ButView;
	private HashMap<String, TextView> hm_TextView;
	/**
	 * Keyed by menu id; onClick reads the button's tag and finds its entry here.
	 */
	private HashMap<String, MenuBean> mb_HM;

	/**
	 * Scaled size of the ad area; the height is also passed to the embedded activity as the string
	 * extra "newsHeight".
	 */
	private int guanggao_width;
	private int guanggao_height;

	private Intent mIntent = null;
	private View mNewsMain = null;
	/**
	 * Hosts the embedded news activity inside this one; the true argument puts it in single mode,
	 * where only one child activity is current at a time.
	 */
	LocalActivityManager manager = null;

	DisplayImageOptions options;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutResID = new AbsoluteLayout(this);
		hm_ImageView = new HashMap<String, ImageView>();
		hm_ButView = new HashMap<String, Button>();
		hm_TextView = new HashMap<String, TextView>();
		mb_HM = new HashMap<String, MenuBean>();
		setContentView(layoutResID);
		 // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		   options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.pelrania) // 设置图片在下载期间显示的图片
		    .showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
		    .showImageOnFail(R.drawable.pelrania) // 设置图片加载/解码过程中错误时候显示的图片
		    .considerExifParams(true)
		    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
		    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		    .bitmapConfig(Bitmap.Config.ARGB_8888)
		    .displayer(new FadeInBitmapDisplayer(200))// 是否图片加载好后渐入的动画时间
		    .build();// 构建完成
		// dispatchCreate hands the saved state to the manager and must come before initWidget
		// starts the embedded activity.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		initWidget();
		getMenuConfig();
	}

	/**
	 * Reads every "point" element and builds one widget per recognised type; unknown types are
	 * skipped. A single try surrounds the whole loop, so a missing image asset or a non-numeric
	 * alpha stops the build at that element and leaves every later element off the screen.
	 */
	private void initWidget() {
		try {
			AssetManager asm = getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity5.xml");
			XmlParse xmlParse = new XmlParse();
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class,
					"point");
			for (XmlBean objectShouYe : xmlList) {
				String type = objectShouYe.getType();
									
				if (type.equals("guanggao")) {// 广告
					// Design coordinates are multiplied by the screen ratio and truncated by the
					// cast, e.g. X 40 with WidthRatio 1.33 gives 53.2, which becomes 53.
					int x = (int) (objectShouYe.getX() * Declare.WidthRatio);
					int y = (int) (objectShouYe.getY() * Declare.HeightRatio);
					guanggao_width = (int) (objectShouYe.getW() * Declare.WidthRatio);
					guanggao_height = (int) (objectShouYe.getH() * Declare.HeightRatio);
					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							guanggao_width, guanggao_height, x, y);
					mIntent = new Intent(MainActivity_Mob5.this,
							TopicNewsActivity.class);
					mIntent.putExtra("bigid", "0");
					mIntent.putExtra("minid", "0");
					mIntent.putExtra("showwz", "0");
					mIntent.putExtra("newsHeight", guanggao_height+"");
					// Starts the child activity under the id "TopicNews" and embeds its window's
					// decor view as an ordinary view at the ad position.
					mNewsMain = manager.startActivity("TopicNews", mIntent)
							.getDecorView();
					layoutResID.addView(mNewsMain, lp);
				} else if (type.equals("button")) {// Button
					String tag = objectShouYe.getId();
					String img = objectShouYe.getImg();
					InputStream is_bg = asm.open(img); // 将图片内容读到输入流中
					String alpha = objectShouYe.getAlpha(); // 获取透明度

					int x = (int) (objectShouYe.getX() * Declare.WidthRatio);
					int y = (int) (objectShouYe.getY() * Declare.HeightRatio);
					int width = (int) (objectShouYe.getW() * Declare.WidthRatio);
					int height = (int) (objectShouYe.getH() * Declare.HeightRatio);

					Button but = new Button(getApplicationContext());
					but.setBackgroundDrawable(Drawable.createFromStream(is_bg,
							null));
					// The alpha attribute must be integer text; anything else makes parseInt
					// throw, and the outer catch then ends the layout loop.
					but.getBackground().setAlpha(Integer.parseInt(alpha)); // 0~255透明度值
				
					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							width, height, x, y);

					// JSONAnalysis later finds this button by its numeric id to attach a menu
					// entry to it.
					hm_ButView.put(tag, but);

					layoutResID.addView(but, lp);
				} else if (type.equals("imageview")) {// ImageView
					String tag = objectShouYe.getId();
					String img = objectShouYe.getImg();
				
					int x = (int) (objectShouYe.getX() * Declare.WidthRatio);
					int y = (int) (objectShouYe.getY() * Declare.HeightRatio);
					int width = (int) (objectShouYe.getW() * Declare.WidthRatio);
					int height = (int) (objectShouYe.getH() * Declare.HeightRatio);

					ImageView but = new ImageView(getApplicationContext());
					// The value "-1" means no background asset for this image view.
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img); // 将图片内容读到输入流中
					
						but.setBackgroundDrawable(Drawable.createFromStream(
								is_bg, null));
					}
					if (tag.equals("0")) {// 顶部
							String  uploadbg=Declare.uploadbg;
						
							// The uploaded top-bar image is used only when its URL is longer than
							// one character and isshow is "1"; otherwise the bar gets the plain
							// title colour.
							if(uploadbg.length()>1 && Declare.isshow.equals("1")){
							
								but.setScaleType(ImageView.ScaleType.FIT_XY);
								imageLoader.displayImage(uploadbg, but, options);
						    	
							}else{
								but.setBackgroundColor(Declare.titilebgcolor);		
							}
					}
					if (tag.equals("-4")) {// 设置
						but.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity_Mob5.this,
										SettingActivity.class);
								startActivity(intent);
							}
						});
					}
					// Ids "0", "-4", "bigbg", "logo" and the numeric menu slots all share this
					// map, so a duplicate id replaces the earlier view in the map while both stay
					// on screen.
					hm_ImageView.put(tag + "", but);
					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							width, height, x, y);
					layoutResID.addView(but, lp);
				} else if (type.equals("lable")) {// Lable
					String tag = objectShouYe.getId();
					String text = objectShouYe.getText();
					TextView lab = new TextView(getApplicationContext());
					lab.setGravity(Gravity.CENTER);
					// Label "-1" ignores its XML text and shows the app title in large white type.
					if (tag.equals("-1")) {
						text = Declare.title;
						lab.setTextSize(22);
						lab.setTextColor(Color.WHITE);
					} else {
						lab.setTextColor(Color.BLACK);
					}
					if (tag.equals("-5")) {// box背景
						lab.setBackgroundColor(Color.parseColor("#ffffff"));
					}
					if (tag.equals("-3")) {
						lab.setTextColor(Color.parseColor("#5078c9"));

						TextPaint tp = lab.getPaint();
						tp.setFakeBoldText(true);
						tp.setTextSkewX((float) -0.5); // 字倾斜的程度
					}
					// A marquee scrolls only when the view is focusable and single-line; a repeat
					// limit of -1 makes it scroll without end.
					if (tag.equals("gonggao")) {// 公告
						lab.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						lab.setFocusable(true);
						lab.setFocusableInTouchMode(true);
						lab.setHorizontallyScrolling(true);
						lab.setMarqueeRepeatLimit(-1);
						lab.setSingleLine(true);
						TextPaint tp = lab.getPaint();
						tp.setTextSkewX((float) -0.5); // 字倾斜的程度
					}

					int x = (int) (objectShouYe.getX() * Declare.WidthRatio);
					int y = (int) (objectShouYe.getY() * Declare.HeightRatio);
					int width = (int) (objectShouYe.getW() * Declare.WidthRatio);
					int height = (int) (objectShouYe.getH() * Declare.HeightRatio);

					lab.setText(text);
					android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(
							width, height, x, y);
					// Label ids match the numeric menu slots, so JSONAnalysis can write each bound
					// entry's title here.
					hm_TextView.put(tag + "", lab);
					layoutResID.addView(lab, lp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 菜单栏配置文件
	private void getMenuConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("MAIN_MOB4_SHOUYEMENU");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		// The cache key covers both the URL and the encoded groupid/tempid query, so each
		// group/template pair gets its own cache entry.
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());// 对网址+参数进行md5加密
		ConfigCache.getUrlCache(md5); // 获取缓存
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			// The library posts this callback back to the thread that made the request, so views
			// can be touched directly here.
			public void onSuccess(String result) {
			 Log.e("result", result);
				// Replies of four characters or fewer, such as "[]" or "null", are neither cached
				// nor parsed.
				if (result != null && result.length() > 4) {
					ConfigCache.setUrlCache(result, md5);
					JSONAnalysis(result);
				}
			}
       
			// On failure nothing changes, and the screen keeps only what the XML layout built.
			public void onFailure(Throwable error) {

			}
		});
	}

	/**
	 * Turns each array item into a MenuBean. A key missing from an item makes getString throw, and
	 * the catch then ends processing, so that item and the ones after it are left unbound. mark
	 * numbers the widget slots: with issy_show values "1", "0", "1", the first item binds slot 2
	 * and the third binds slot 3.
	 */
	public void JSONAnalysis(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);

			// mark advances only after a slot's button has been found; if button "2" does not
			// exist, mark never moves and no item is bound.
			int mark = 2;
		 
			for (int i = 0; i < jsonArray.length(); i++) {
				// 得到第i位置上的JOSNObject
				JSONObject jsonBean = jsonArray.getJSONObject(i);
				MenuBean mb = new MenuBean();
				mb.id = jsonBean.getString("id");
				// Relative image paths get the media host prefix; see checkUrl.
				mb.leftimgurl = checkUrl(jsonBean.getString("leftimgurl"));
				mb.bigimgurl =  checkUrl(jsonBean.getString("bigimgurl"));
				mb.title =  jsonBean.getString("title");
				mb.en_title =  jsonBean.getString("en_title");
				mb.issy_show =  jsonBean.getString("issy_show");
				mb.click_type =  jsonBean.getString("click_type");
				mb.bgimgurl =  checkUrl(jsonBean.getString("bgimgurl"));
				mb.left_bgimgurl =  checkUrl(jsonBean.getString("left_bgimgurl"));
				mb.logoimg = checkUrl(jsonBean.getString("logoimg"));
				mb.gonggao = jsonBean.getString("gonggao");
				if (mb.issy_show.equals("1")) {
                    Button but =  hm_ButView.get(mark+"");
                    if(but!=null){
                    	but.setTag(mb.id);
                    	// Items with the same id overwrite one another here, so a tap on any of
                    	// their buttons opens the last one parsed.
                    	mb_HM.put(mb.id, mb);
                    	but.setOnClickListener(this);
                    	ImageView but_bg = hm_ImageView.get(mark+"");
                    	// This repeats the prefix rule, but it also prefixes an empty string,
                    	// which checkUrl leaves empty; an empty bigimgurl therefore becomes the
                    	// bare host prefix.
                    	if(mb.bigimgurl.contains("http")){                    		
                    	}else{
                    		mb.bigimgurl = "http://media.example" + mb.bigimgurl;
                    	}
                    	imageLoader.displayImage(mb.bigimgurl, but_bg, options);
                    	// The item placed on button "2" writes its title to label "2".
                    	TextView tv= hm_TextView.get(mark+"");
                    	if(tv!=null){
                    		tv.setText(mb.title);
                    	}
                    	mark++;
                    }
				}
              // Only the first item, whatever its issy_show value, supplies the page background,
              // the logo and the notice text.
              if(i==0){
                	// The logo URL is kept in the shared Declare state as well as being shown
                	// here.
                	Declare.logourl = mb.logoimg;
                	ImageView but_bg = hm_ImageView.get("bigbg");
                	if(mb.bgimgurl.contains("http")){                    		
                	}else{
                		mb.bgimgurl = "http://media.example" + mb.bgimgurl;
                	}
                	imageLoader.displayImage(mb.bgimgurl, but_bg, options);
                	ImageView logo= hm_ImageView.get("logo");
                	if(logo!=null){
                		ImageManager2.from(getApplicationContext()).displayImage(logo, Declare.logourl, -1);               		
                	}
                	TextView tv= hm_TextView.get("gonggao");
                    if(tv!=null){
                    	tv.setText(mb.gonggao);
                    }
                }             
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * null and "" come back unchanged, as does any string containing "http" anywhere; "/a.png",
	 * for example, becomes the media host prefix followed by "/a.png".
	 */
	private String checkUrl(String strUrl){
		if(strUrl!=null && !strUrl.equals("") && !strUrl.contains("http")){	
			strUrl = "http://media.example" + strUrl;
			return strUrl;
		}else{
			return strUrl;
		}
	}
	@Override
	public void onClick(View v) {
		// The tag is the menu id that JSONAnalysis set; only buttons bound there have this
		// activity as their listener.
		String tag = (String) v.getTag();
		MenuBean mb = mb_HM.get(tag);
		// Types "1" and "6" open DataViewActivity with the same extras apart from click_type; any
		// type not listed, such as "3", does nothing.
		if (mb.click_type.equals("2")) {// 2:画框列表模式
			// 主界面跳到内容界面
			Intent intent = new Intent(getApplicationContext(),
					PullToRefreshSampleActivity.class);	
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			startActivity(intent);
		} else if (mb.click_type.equals("1")) {// 1：菜单栏模式
			// 主界面跳到内容界面
			Intent intent = new Intent(getApplicationContext(),
					DataViewActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			intent.putExtra("fenleiid", "0");
			intent.putExtra("isshowtabbar", false);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} else if (mb.click_type.equals("4")) {// 4：微聊模式
			// 主界面跳到内容界面
			Intent intent = new Intent(getApplicationContext(),
					WeixinChatActivity.class);
            startActivity(intent);
		} else if (mb.click_type.equals("5")) {// 5：客户地图模式
			// 主界面跳到内容界面
			Intent intent = new Intent(this, OverlayDemo.class);
            startActivity(intent);
		} else if (mb.click_type.equals("6")) {// 6：菜单栏模式
			// 主界面跳到内容界面
			Intent intent = new Intent(getApplicationContext(),
					DataViewActivity.class );
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			intent.putExtra("fenleiid", "0");
			intent.putExtra("isshowtabbar", false);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} else if (mb.click_type.equals("7")) {// 7：系统模块内容页
			// 主界面跳到内容界面
			Intent intent = new Intent(this,  ContentWebview.class );
            Bundle bundle=new Bundle();
            bundle.putString("id", mb.id);
            bundle.putString("title", mb.title);
            // The content entry is deliberately null; the receiving screen gets only the id and
            // title to go on.
            bundle.putSerializable("content", null);
            bundle.putString("isshowsc", "0");
            bundle.putString("type_bigid", "1");
            intent.putExtras(bundle);            
            startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 在系统中加入菜单选项
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Back and Home are consumed; every other key goes on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks for confirmation. Confirming opens the home screen and then ends this app's
		// process; cancelling only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 确认后回到桌面并结束进程
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定退出?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									// CLEAR_TOP is set on the home intent before the process is
									// ended.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}

		// Home goes straight to the launcher, with no dialog and without ending the process.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);

		}
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}

}
