/*
 * Builds the magazine home screen. It shows a pull-door background, lays out buttons, image views
 * and an embedded topic news activity at the points listed in the MainActivity.xml asset, then
 * loads the home menu JSON from a cache or over HTTP. It binds each shown menu entry, in order, to
 * the button and image view whose ids are "0", "1" and so on. A tap finds the entry through the
 * button's tag and opens an activity chosen by its click_type. initWidget must run before
 * getMenuConfig, because binding reads the view maps that initWidget fills.
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.TwitterRestClient;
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

import me.maxwin.view.PullDoorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseImageLoaderActivity implements View.OnClickListener {
	private PullDoorView pullDoorView;
	private TextView tvHint;
	/**
	 * Bare file name of the downloaded background; FileUtils checks it by this name, while imgPath
	 * joins it to the download folder for decoding.
	 */
	String filename = Declare.groupid + "default.jpg";
	String imgPath = "/sdcard/magazine/download/" + filename;
	/**
	 * 布局画板
	 */
	private AbsoluteLayout layoutResID;
	/**
	 * 保存坐标view的hashmap
	 */
	private HashMap<String, Button> hm_ButView;
	/**
	 * Keyed by each point's id from the layout XML; JSONAnalysis reads the numbered slots and the
	 * ids "bigbg" and "logo".
	 */
	private HashMap<String, ImageView> hm_ImageView;
	/**
	 * 保存Bean的HashMap
	 */
	private HashMap<String, MenuBean> mb_HM;
	/**
	 * Intent and decor view of the embedded TopicNewsActivity, set while initWidget handles a
	 * "guanggao" point.
	 */
	private Intent mIntent = null;
	private View mNewsMain = null;
	/**
	 * Hosts the embedded activity inside this one; dispatchCreate in onCreate hands it the saved
	 * state.
	 */
	LocalActivityManager manager = null;

	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pullDoorView = (PullDoorView) findViewById(R.id.myImage);
		pullDoorView.setVisibility(View.GONE);
		initBackGround();

		// 设置提示背景的动画
		tvHint = (TextView) findViewById(R.id.tv_hint);
		// Fades the hint text in over 1.5 seconds, then back out, in an endless pulse.
		Animation ani = new AlphaAnimation(0, 1);
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);
		tvHint.startAnimation(ani);
		/** 加载配置xml */
		layoutResID = (AbsoluteLayout) findViewById(R.id.main_absolute);
		hm_ImageView = new HashMap<String, ImageView>();
		hm_ButView = new HashMap<String, Button>();
		mb_HM = new HashMap<String, MenuBean>();
		// The true flag is the manager's single mode, in which it keeps one embedded activity
		// running at a time.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// Shared by every remote image: the pelrania drawable shows while loading and on failure,
		// ic_empty for an empty URI, with memory and disc caching and a 200 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pelrania).considerExifParams(true)
						.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new FadeInBitmapDisplayer(200)).build();
		initWidget();
		getMenuConfig();
	}

	private void initBackGround() {
		// Uses the downloaded background when the file exists, otherwise the bundled loading
		// drawable.
		boolean flag = FileUtils.isExists(filename);
		if (flag) {
			Drawable drawable = Drawable.createFromPath(imgPath);
			pullDoorView.setBgImage(drawable);
		} else {
			pullDoorView.setBgImage(R.drawable.loading);
		}
	}

	private void initWidget() {
		try {
			AssetManager asm = getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity.xml");
			XmlParse xmlParse = new XmlParse();
			// Each "point" element becomes one XmlBean, and its type picks what is built; other
			// types are skipped. Coordinates are scaled and truncated, so x 101 with a WidthRatio
			// of 1.5 gives 151.
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class, "point");
			for (XmlBean shouye : xmlList) {
				String type = shouye.getType();
				if (type.equals("guanggao")) {
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					// Kept in fields so the scaled height can go to the embedded activity as the
					// newsHeight string extra.
					guanggao_width = (int) (shouye.getW() * Declare.WidthRatio);
					guanggao_height = (int) (shouye.getH() * Declare.HeightRatio);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(guanggao_width, guanggao_height, x,
							y);
					mIntent = new Intent(this, TopicNewsActivity.class);
					mIntent.putExtra("bigid", "0");
					mIntent.putExtra("minid", "0");
					mIntent.putExtra("showwz", "0");
					mIntent.putExtra("newsHeight", guanggao_height + "");
					// The embedded activity's window decor is added to the absolute layout as an
					// ordinary child view at the point's position.
					mNewsMain = manager.startActivity("TopicNews", mIntent).getDecorView();
					layoutResID.addView(mNewsMain, lp);

				} else if (type.equals("button")) {
					String tag = shouye.getId();
					String img = shouye.getImg();
					// A missing asset throws here, and the catch below ends the whole loop, so the
					// points after it are never added.
					InputStream is_bg = asm.open(img);
					String alpha = shouye.getAlpha();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);

					Button but = new Button(getApplicationContext());
					but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					// alpha must be an integer string in the 0 to 255 range; any other text throws
					// NumberFormatException and also stops the loop.
					but.getBackground().setAlpha(Integer.parseInt(alpha));
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					// JSONAnalysis looks buttons up by a counter string, so only buttons with ids
					// "0", "1" and so on ever receive menu entries.
					hm_ButView.put(tag, but);
					layoutResID.addView(but, lp);
				} else if (type.equals("imageview")) {
					String tag = shouye.getId();
					String img = shouye.getImg();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);

					ImageView but = new ImageView(getApplicationContext());
					// "-1" 表示没有背景图片
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(is_bg, null));
					}
					hm_ImageView.put(tag + "", but);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
					layoutResID.addView(but, lp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int guanggao_width;
	private int guanggao_height;

	private void getMenuConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("MAIN_MOB4_SHOUYEMENU");
		final RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);

		// Hashing the URL together with the query string gives each groupid and tempid pair its
		// own cache entry.
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());
		// 用md5存在缓存文件，防止多条缓存
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		// When ConfigCache returns a copy, no request is sent at all.
		if (cacheConfigString != null) {
			// 使用缓存中的数据
			JSONAnalysis(cacheConfigString);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String result) {
					// A null reply, or one of four characters or fewer, is neither cached nor
					// parsed.
					if (result != null && result.length() > 4) {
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
	 * Expects a JSON array of objects carrying every key read below. getString throws on a missing
	 * key, and the catch then stops at that entry. mark counts only entries with issy_show "1"
	 * that found a button. If entry 0 is hidden and entries 1 and 2 are shown, entry 1 fills slot
	 * "0" and entry 2 fills slot "1".
	 */
	public void JSONAnalysis(String str) {
		try {
			int mark = 0;
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonBean = jsonArray.getJSONObject(i);
				MenuBean mb = new MenuBean();
				mb.id = jsonBean.getString("id");
				mb.leftimgurl = checkUrl(jsonBean.getString("leftimgurl"));
				mb.bigimgurl = checkUrl(jsonBean.getString("bigimgurl"));
				mb.title = jsonBean.getString("title");
				mb.en_title = jsonBean.getString("en_title");
				mb.issy_show = jsonBean.getString("issy_show");
				mb.click_type = jsonBean.getString("click_type");
				mb.bgimgurl = checkUrl(jsonBean.getString("bgimgurl"));
				mb.left_bgimgurl = checkUrl(jsonBean.getString("left_bgimgurl"));
				mb.logoimg = checkUrl(jsonBean.getString("logoimg"));
				mb.gonggao = jsonBean.getString("gonggao");
				if (mb.issy_show.equals("1")) {
					// 通过序号去hashmap取得按钮
					Button but = hm_ButView.get(mark + "");
					if (but != null) {
						// 给按钮添加监听事件
						but.setTag(mb.id);
						mb_HM.put(mb.id, mb);
						but.setOnClickListener(this);

						// The image view with the same number shows the entry's big image.
						ImageView but_bg = hm_ImageView.get(mark + "");

						imageLoader.displayImage(mb.bigimgurl, but_bg, options);
						mark++;
					}
				}
				// The first entry supplies the big background and the logo whether it is shown or
				// not.
				if (i == 0) {
					Declare.logourl = mb.logoimg;

					ImageView but = hm_ImageView.get("bigbg");

					imageLoader.displayImage(mb.bgimgurl, but, options);
					ImageView logo = hm_ImageView.get("logo");
					// logoimg has already been through checkUrl, so this prefix applies only when
					// it was empty; "" then becomes the bare service host.
					if (!Declare.logourl.contains("http")) {
						Declare.logourl = "http://service.magazine.example" + Declare.logourl;
					}
					imageLoader.displayImage(Declare.logourl, logo, options);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null and "" come back unchanged, and any string containing "http" anywhere is kept. Anything
	 * else gets the service host prepended, so "/upload/a.jpg" becomes the host followed by
	 * "/upload/a.jpg".
	 */
	private String checkUrl(String strUrl) {
		if (strUrl != null) {
			if (strUrl.equals("")) {
				return strUrl;
			} else {
				if (strUrl.contains("http")) {
					return strUrl;
				} else {
					return "http://service.magazine.example" + strUrl;
				}
			}
		}
		return strUrl;
	}

	@Override
	public void onClick(View v) {
		// The tag is the menu id set in JSONAnalysis, which also registered this listener.
		String tag = (String) v.getTag();
		MenuBean mb = mb_HM.get(tag);
		// "2" opens the pull-to-refresh list, "1" the sliding screen, "4" the chat, "5" the
		// overlay, "6" the data view with tab bar hidden, and "7" the web content page. Any other
		// value opens nothing.
		if (mb.click_type.equals("2")) {
			Intent intent = new Intent(getApplicationContext(), PullToRefreshSampleActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			startActivity(intent);
		} else if (mb.click_type.equals("1")) {
			Intent intent = new Intent(getApplicationContext(), SlidingMainActivity.class);
			intent.putExtra("id", mb.id);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} else if (mb.click_type.equals("4")) {
			Intent intent = new Intent(getApplicationContext(), WeixinChatActivity.class);
			startActivity(intent);
		} else if (mb.click_type.equals("5")) {
			Intent intent = new Intent(this, OverlayDemo.class);
			startActivity(intent);
		} else if (mb.click_type.equals("6")) {
			Intent intent = new Intent(getApplicationContext(), DataViewActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			intent.putExtra("fenleiid", "0");
			intent.putExtra("isshowtabbar", false);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} else if (mb.click_type.equals("7")) {
			Intent intent = new Intent(this, ContentWebview.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mb.id);
			bundle.putString("title", mb.title);
			bundle.putSerializable("content", null);
			bundle.putString("isshowsc", "0");
			bundle.putString("type_bigid", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// Reports usage with the menu id and "0" for every tap, including one whose click_type
		// opened nothing.
		TwitterRestClient.UserTongJi(mb.id, "0");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/* 监听退出，home键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Confirming sends the user to the launcher and then ends this app's process; cancelling
		// only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("确定退出?")
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).show();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		
		// Back and Home are consumed; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}
}
