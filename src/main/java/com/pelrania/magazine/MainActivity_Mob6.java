/*
 * Builds a home screen from code: it reads "point" entries from the asset MainActivity6.xml and
 * places each as an absolutely positioned view, scaling design coordinates by Declare's ratios. It
 * then loads a JSON menu list, from a cache keyed by an MD5 of the request or else over HTTP, and
 * binds those entries to the views it created. The views are kept in maps keyed by their XML id,
 * and menu entries are keyed by JSON id. These maps are the shared state that joins layout, menu
 * data and click handling, so initWidget must fill them before any JSON is applied.
 */
package com.pelrania.magazine;

import android.app.ActivityGroup;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 6
 */
public class MainActivity_Mob6 extends ActivityGroup implements
		android.view.View.OnClickListener {

	/**
	 * Root container created in code; every view built from the XML is added to it with an
	 * explicit pixel size and position.
	 */
	private AbsoluteLayout layoutResID = null;
	private Intent mIntent = null;
	/**
	 * Scaled size of the guanggao block; the height is also passed to the embedded activity as the
	 * string extra "newsHeight".
	 */
	private int guanggao_width;
	private int guanggao_height;
	/**
	 * Views keyed by their XML id string. JSONAnalysis looks up the same keys, so menu slot n
	 * pairs the button, image and label whose id is "n".
	 */
	private HashMap<String, Button> hm_ButView;
	/**
	 * Menu entries keyed by JSON id; the same id is stored as the button's tag so onClick can map
	 * a tapped view back to its entry.
	 */
	private HashMap<String, MenuBean> mb_HM;
	private HashMap<String, ImageView> hm_ImageView;
	private HashMap<String, TextView> hm_TextView;
	private View mNewsMain = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared loader settings, built once in onCreate and passed to every displayImage call in this
	 * class.
	 */
	DisplayImageOptions options;

	LocalActivityManager manager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutResID = new AbsoluteLayout(this);
		layoutResID.setBackgroundColor(Color.WHITE);
		hm_ImageView = new HashMap<String, ImageView>();
		hm_ButView = new HashMap<String, Button>();
		hm_TextView = new HashMap<String, TextView>();
		mb_HM = new HashMap<String, MenuBean>();
		// The group's own manager, which the group has created already and resumes, pauses and
		// destroys with this screen, embeds the advertisement activity.
		manager = getLocalActivityManager();

		// 初始化异步图片组件
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania) // resource
														// or
														// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource
															// or
															// drawable
				.showImageOnFail(R.drawable.pelrania) // resource or drawable
				.considerExifParams(true).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		setContentView(layoutResID);

		// initWidget must run first: cached menu data is parsed synchronously inside
		// getMenuConfig, and with empty maps no button would receive a listener or image.
		initWidget();
		getMenuConfig();
	}

	/**
	 * 得到XML的信息，并加载
	 */
	private void initWidget() {
		// Any exception, such as a missing asset or a non-numeric alpha, ends the whole loop;
		// views added before it stay on screen and later points are skipped.
		try {
			AssetManager asm = getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity6.xml");
			XmlParse xmlParse = new XmlParse();
			// Each "point" element becomes an XmlBean whose type picks one of the branches below;
			// points of any other type add nothing.
			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class,
					"point");
			for (XmlBean shouye : xmlList) {
				String strType = shouye.getType();
				if (strType.equals("guanggao")) {
					// Design coordinates are scaled to the screen; for example, x = 100 with
					// WidthRatio 1.5 gives left 150, and the int cast truncates any fraction
					// toward zero.
					int leftL = (int) (shouye.getX() * Declare.WidthRatio);
					int topT = (int) (shouye.getY() * Declare.HeightRatio);
					guanggao_width = (int) (shouye.getW() * Declare.WidthRatio);
					guanggao_height = (int) (shouye.getH() * Declare.HeightRatio);
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
							guanggao_width, guanggao_height, leftL,
							topT);
					mIntent = new Intent(MainActivity_Mob6.this,
							AdvertisementActivity.class);
					mIntent.putExtra("bigid", "0");
					mIntent.putExtra("minid", "0");// 小分类ID
					mIntent.putExtra("showwz", "0");
					mIntent.putExtra("newsHeight", guanggao_height + "");// 高度
					// The embedded activity's decor view is added like any other child, so it
					// fills exactly the scaled guanggao box.
					mNewsMain = manager.startActivity("TopicNews", mIntent)
							.getDecorView();
					layoutResID.addView(mNewsMain, params);
					continue;
				} else if (strType.equals("button")) {
					String strId = shouye.getId();
					String strImg = shouye.getImg();
					String strAlpha = shouye.getAlpha();
					int leftL = (int) (shouye.getX() * Declare.WidthRatio);
					int topT = (int) (shouye.getY() * Declare.HeightRatio);
					int intW = (int) (shouye.getW() * Declare.WidthRatio);
					int intH = (int) (shouye.getH() * Declare.HeightRatio);
					Button but = new Button(getApplicationContext());
					// An img of "-1" means no asset background, so the button keeps its default
					// background.
					if (!strImg.equals("-1")) {
						InputStream is_bg = asm.open(strImg);
						but.setBackgroundDrawable(Drawable.createFromStream(
								is_bg, null));
					}
					// The alpha is parsed as an integer for a 0–255 drawable alpha; text that is
					// not a number throws here and stops the remaining points.
					but.getBackground().setAlpha(Integer.parseInt(strAlpha));
					AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(
							intW, intH, leftL, topT);
					hm_ButView.put(strId, but);
					layoutResID.addView(but, params1);
					continue;
				} else if (strType.equals("imageview")) {
					final String strScr = shouye.getId();
					String strImg = shouye.getImg();
					int leftL = (int) (shouye.getX() * Declare.WidthRatio);
					int topT = (int) (shouye.getY() * Declare.HeightRatio);
					int intW = (int) (shouye.getW() * Declare.WidthRatio);
					int intH = (int) (shouye.getH() * Declare.HeightRatio);
					ImageView but = new ImageView(getApplicationContext());
					AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(
							intW, intH, leftL, topT);
					layoutResID.addView(but, params1);

					// Same "-1" rule as for buttons: no asset image is set when img is "-1".
					if (!strImg.equals("-1")) {
						InputStream is_bg = asm.open(strImg);
						but.setBackgroundDrawable(Drawable.createFromStream(
								is_bg, null));
					}
					// 顶部显示
					if (strScr.equals("0")) {
						String uploadbg = Declare.uploadbg;
						if (uploadbg.length() > 1
								&& Declare.isshow.equals("1")) {
							but.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(uploadbg, but, options);
						} else {
							but.setBackgroundColor(Declare.titilebgcolor); // 设置顶部背景色
						}
					}
					// Only the image with id "-4" opens SettingActivity when tapped.
					if (strScr.equals("-4")) {
						// 设置进入
						but.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(MainActivity_Mob6.this,
										SettingActivity.class);
								MainActivity_Mob6.this.startActivity(it);
							}
						});
					}
					System.out.println(shouye.getH() + "=======" + intH);
					// Keyed by id so JSONAnalysis can find the numbered slots and the "bigbg" and
					// "logo" images.
					hm_ImageView.put(strScr + "", but);
					continue;
				} else if (strType.equals("lable")) {
					String strId = shouye.getId();
					String strText = shouye.getText();

					TextView lab = new TextView(getApplicationContext());
					lab.setGravity(Gravity.CENTER);
					// A label with id "-1" ignores its XML text, shows Declare.title instead and
					// uses white 22-size text; every other label starts with black text.
					if (strId.equals("-1")) {
						strText = Declare.title;
						lab.setTextSize(22);
						lab.setTextColor(0xffffffff);
					} else {
						lab.setTextColor(0xff000000);
					}
					// For id "-5", a white background takes the XML alpha; for example, 128 gives
					// roughly half-transparent white.
					if (strId.equals("-5")) {
						String strAlpha = shouye.getAlpha();
						lab.setBackgroundColor(Color.parseColor("#ffffff"));
						lab.getBackground().setAlpha(Integer.parseInt(strAlpha));
					}
					// For id "-3", the black set above is replaced by blue, with fake bold and a
					// skew.
					if (strId.equals("-3")) {
						lab.setTextColor(Color.parseColor("#5078c9"));
						TextPaint tp = lab.getPaint();
						tp.setFakeBoldText(true); // 粗体
						tp.setTextSkewX(-0.5f);
					}
					// Marquee scrolling is set up through focusability, single-line mode and
					// horizontal scrolling; a repeat limit of -1 makes it loop without end.
					if (strId.equals("gonggao")) {
						lab.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯显示
						lab.setFocusable(true);
						lab.setFocusableInTouchMode(true);
						lab.setHorizontallyScrolling(true);
						lab.setMarqueeRepeatLimit(-1);// 无限循环
						lab.setSingleLine(true); // 多余的一行则不显示
						TextPaint tp = lab.getPaint();
						tp.setTextSkewX(-0.5f);
					}
					int leftL = (int) (shouye.getX() * Declare.WidthRatio);
					int topT = (int) (shouye.getY() * Declare.HeightRatio);
					int intW = (int) (shouye.getW() * Declare.WidthRatio);
					int intH = (int) (shouye.getH() * Declare.HeightRatio);
					// For id "-1" this sets Declare.title, which replaced the XML text above.
					lab.setText(strText);
					AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(
							intW, intH, leftL, topT);
					hm_TextView.put(strId + "", lab);
					layoutResID.addView(lab, params1);
					continue;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得MENU配置
	 */
	private void getMenuConfig() {
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		// 首先读取缓存
		final String md5 = MD5Util.encode("http://service.example/app/server/getShouYeMenu_mob6.php"
				+ params.toString());
		String strData = ConfigCache.getUrlCache(md5);
		// On a cache hit, no request is made at all, so the stored copy is used as it is.
		if (strData != null) {
			JSONAnalysis(strData);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://service.example/app/server/getShouYeMenu_mob6.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							// Responses of four characters or fewer are neither cached nor parsed.
							// Failures are ignored, which leaves the views with only what
							// initWidget gave them.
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
	 * Parses an array of menu objects. getString throws for a missing key, which stops parsing,
	 * while changes already applied to earlier entries remain.
	 */
	public void JSONAnalysis(String strJSON) {
		try {
			JSONArray jsonArray = new JSONArray(strJSON);
			// Next free slot number. It advances only for entries with issy_show "2" whose slot
			// button exists; for example, entries with issy_show 2, 1, 2 fill slots "1" and "2".
			int mark = 1;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MenuBean mb = new MenuBean();
				mb.id = jsonObject.getString("id");
				mb.leftimgurl = checkUrl(jsonObject.getString("leftimgurl"));
				mb.bigimgurl = checkUrl(jsonObject.getString("bigimgurl"));
				mb.title = jsonObject.getString("title");
				mb.en_title = jsonObject.getString("en_title");
				mb.issy_show = jsonObject.getString("issy_show");
				mb.click_type = jsonObject.getString("click_type");
				mb.bgimgurl = checkUrl(jsonObject.getString("bgimgurl"));
				mb.left_bgimgurl = checkUrl(jsonObject
						.getString("left_bgimgurl"));
				mb.logoimg = checkUrl(jsonObject.getString("logoimg"));
				mb.gonggao = jsonObject.getString("gonggao");

				System.out.println("==str==" + mb.gonggao);
				if (mb.issy_show.equals("2")) {
					Button but = hm_ButView.get(mark + "");
					if (but != null) {
						but.setTag(mb.id);
						mb_HM.put(mb.id, mb);
						but.setOnClickListener(this);
						ImageView but_bg = hm_ImageView.get(mark + "");
						but_bg.setScaleType(ImageView.ScaleType.FIT_XY);
						imageLoader.displayImage(mb.bigimgurl, but_bg,
								options);
						TextView tv = hm_TextView.get(mark + "");
						if (tv != null) {
							tv.setText(mb.title);
						}
						mark++;
					}

				}

				// Only the first entry supplies page-wide content: Declare.logourl, the "bigbg"
				// background, the logo image and the "gonggao" text.
				if (i == 0) {
					Declare.logourl = mb.logoimg;
					ImageView but = hm_ImageView.get("bigbg");
					imageLoader.displayImage(mb.bgimgurl, but, options);
					ImageView logo = hm_ImageView.get("logo");
					if (logo != null) {
						// 加载缓存图片
						ImageManager2.from(getApplicationContext())
								.displayImage(logo,
										Declare.logourl,
										-1);
					}
					TextView tv = hm_TextView.get("gonggao");
					if (tv != null) {
						tv.setText(mb.gonggao);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null, empty values and values containing "http" are returned unchanged. Any other value is
	 * treated as a path and prefixed with the service's base address.
	 */
	private String checkUrl(String strUrl) {
		if (strUrl == null || strUrl.equals("") || strUrl.contains("http")) {
			return strUrl;
		} else {
			return "http://service.example" + strUrl;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the menu id set in JSONAnalysis; only buttons given this listener there can
		// reach this handler.
		String strId = (String) v.getTag();
		MenuBean mb = mb_HM.get(strId);
		// click_type selects the target screen. "1" and "6" open DataViewActivity with the same
		// extras apart from click_type itself. "2", "4", "5" and "7" each open their own screen,
		// and any other value does nothing.
		if (mb.click_type.equals("2")) {
			// 分类
			Intent goMenuGoods = new Intent(getApplicationContext(),
					PullToRefreshSampleActivity.class);
			goMenuGoods.putExtra("bigid", mb.id);
			goMenuGoods.putExtra("title", mb.title);
			startActivity(goMenuGoods);
		} else if (mb.click_type.equals("1")) {
			Intent goShopNews = new Intent(getApplicationContext(),
					DataViewActivity.class);
			goShopNews.putExtra("bigid", mb.id); // 大分类ID
			goShopNews.putExtra("title", mb.title);
			goShopNews.putExtra("fenleiid", "0");// 小分类ID
			goShopNews.putExtra("isshowtabbar", false);
			goShopNews.putExtra("click_type", mb.click_type);
			startActivity(goShopNews);
		} else if (mb.click_type.equals("4")) {
			Intent it = new Intent(getApplicationContext(),
					WeixinChatActivity.class);
			startActivity(it);
		} else if (mb.click_type.equals("5")) {
			Intent it = new Intent(MainActivity_Mob6.this, OverlayDemo.class);
			startActivity(it);
		}
		else if (mb.click_type.equals("6")) {
			Intent goShopNews = new Intent(getApplicationContext(),
					DataViewActivity.class);
			goShopNews.putExtra("bigid", mb.id); // 大分类ID
			goShopNews.putExtra("title", mb.title);
			goShopNews.putExtra("fenleiid", "0");// 小分类ID
			goShopNews.putExtra("isshowtabbar", false);
			goShopNews.putExtra("click_type", mb.click_type);
			startActivity(goShopNews);
		}
		else if (mb.click_type.equals("7")) {
			Intent intent = new Intent(MainActivity_Mob6.this,
					ContentWebview.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mb.id);
			bundle.putString("title", mb.title);
			bundle.putSerializable("content", null);
			bundle.putString("isshowsc", "0"); // 是否显示收藏按钮 0 不显示
			// Extras are grouped in a Bundle here, unlike the other branches, which put extras on
			// the Intent directly.
			bundle.putString("type_bigid", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation. Confirming brings up the home screen and then kills this
		// process; cancelling only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(MainActivity_Mob6.this).setTitle("提示")
					.setMessage("确定退出?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).show();
		}

		// Home starts the home-screen intent without a dialog and without ending the process.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		// Back and Home are consumed; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}
}
