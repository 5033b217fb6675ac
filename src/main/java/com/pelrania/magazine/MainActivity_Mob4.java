/*
 * Builds a home screen from widgets placed at absolute positions, reading their type, position,
 * size and image from the XML asset and scaling them by the Declare width and height ratios, then
 * fills them from a menu list that is either cached or fetched over HTTP. initWidget must run
 * before getMenuConfig, because JSONAnalysis finds the views through the three maps that
 * initWidget fills. A button, its image and its label are linked by sharing one XML id. A click on
 * a bound button looks up its MenuBean by the button's tag and picks a target activity by
 * click_type. The embedded advertisement activity is hosted by a LocalActivityManager, which
 * follows this activity's lifecycle.
 */
package com.pelrania.magazine;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class MainActivity_Mob4 extends BaseImageLoaderActivity implements
		OnClickListener {
	/**
	 * Scaled size of the advertisement area; the height is also passed to the embedded activity as
	 * the "newsHeight" string extra.
	 */
	private int guanggao_width, guanggao_height;
	/**
	 * Buttons keyed by their XML id; JSONAnalysis looks up the numeric ids "2", "3" and so on
	 * here.
	 */
	private HashMap<String, Button> hm_ButView;
	private HashMap<String, ImageView> hm_ImageView;
	private HashMap<String, TextView> hm_TextView;
	private AbsoluteLayout layoutResID;
	/**
	 * Menu entries keyed by menu id; onClick finds an entry by reading a button's tag, which holds
	 * that id.
	 */
	private HashMap<String, MenuBean> mb_HM;
	private Intent mIntent = null;
	private View mNewsMain = null;
	/**
	 * Hosts the advertisement activity inside this screen; onCreate, onResume, onPause and
	 * onDestroy forward lifecycle events to it.
	 */
	LocalActivityManager manager = null;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResID = new AbsoluteLayout(this);
		layoutResID.setBackgroundColor(Color.parseColor("#ffefefef"));
		hm_ImageView = new HashMap<String, ImageView>();
		hm_ButView = new HashMap<String, Button>();
		hm_TextView = new HashMap<String, TextView>();
		mb_HM = new HashMap<String, MenuBean>();
		setContentView(layoutResID);

		// 加载
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania) // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
				.showImageOnFail(R.drawable.pelrania) // resource or drawable
				.considerExifParams(true).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		manager = new LocalActivityManager(this, true);
		// Must run before initWidget, because the manager has to be created before startActivity
		// can embed a child.
		manager.dispatchCreate(savedInstanceState);
		initWidget();
		// Called after initWidget so that the view maps are already filled when cached JSON is
		// parsed right away.
		getMenuConfig();
	}

	private void initWidget() {
		// One try covers the whole loop, so a missing asset or a non-numeric alpha stops all later
		// points; widgets already added stay on screen.
		try {
			AssetManager asm = getApplicationContext().getAssets();
			InputStream is = asm.open("MainActivity4.xml");
			XmlParse xmlParse = new XmlParse();

			List<XmlBean> xmlList = xmlParse.getXmlList(is, XmlBean.class,
					"point");
			for (XmlBean shouye : xmlList) {
				String type = shouye.getType();
				if (type.equals("guanggao")) {
					// Coordinates are scaled and then truncated, e.g. x 100 with WidthRatio 1.5
					// gives 150, and 101 with ratio 0.5 gives 50.
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					guanggao_width = (int) (shouye.getW() * Declare.WidthRatio);
					guanggao_height = (int) (shouye.getH() * Declare.HeightRatio);

					LayoutParams lp = new LayoutParams(guanggao_width,
							guanggao_height, x, y);

					mIntent = new Intent(this, AdvertisementActivity.class);
					mIntent.putExtra("bigid", "0");
					mIntent.putExtra("minid", "0");
					mIntent.putExtra("showwz", "0");
					mIntent.putExtra("newsHeight",
							new StringBuilder(String.valueOf(guanggao_height))
									.toString());

					// The child activity's window decor view is added as an ordinary view sized
					// and placed by lp.
					mNewsMain = manager.startActivity("TopicNews", mIntent)
							.getDecorView();
					layoutResID.addView(mNewsMain, lp);
				} else if (type.equals("button")) {
					String tag = shouye.getId();
					String img = shouye.getImg();
					InputStream is_bg = asm.open(img);

					String alpha = shouye.getAlpha();
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);

					Button but = new Button(getApplicationContext());
					but.setBackgroundDrawable(Drawable.createFromStream(
							is_bg, null));
					// The XML alpha is parsed as an int for Drawable.setAlpha, where 255 is opaque
					// and 0 is invisible.
					but.getBackground().setAlpha(Integer.parseInt(alpha));

					LayoutParams lp = new LayoutParams(width, height, x, y);
					// A later point with the same id replaces the earlier entry in the map, but
					// both buttons stay in the layout.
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
					// The image value "-1" means no background is set.
					if (!img.equals("-1")) {
						InputStream is_bg = asm.open(img);
						but.setBackgroundDrawable(Drawable.createFromStream(
								is_bg, null));
					}
					// Only the image with id "-4" gets a click action, which opens
					// SettingActivity.
					if (tag.equals("-4")) {
						but.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity_Mob4.this,
										SettingActivity.class);
								startActivity(intent);
							}
						});
					}
					hm_ImageView.put(
							new StringBuilder(String.valueOf(tag)).toString(),
							but);

					LayoutParams lp = new LayoutParams(width, height, x, y);
					layoutResID.addView(but, lp);
				} else if (type.equals("lable")) {
					String tag = shouye.getId();
					String text = shouye.getText();
					TextView lab = new TextView(getApplicationContext());
					lab.setGravity(Gravity.CENTER);

					// The label with id "-1" ignores its XML text and shows Declare.title in large
					// white text; every other label is black unless a later rule changes it.
					if (tag.equals("-1")) {
						text = Declare.title;
						lab.setTextSize(22);
						lab.setTextColor(Color.WHITE);
					} else {
						lab.setTextColor(Color.BLACK);
					}
					if (tag.equals("-5")) {
						lab.setBackgroundColor(Color.parseColor("#ffffff"));
					}

					// The id "-3" overrides the black text colour set above with a blue,
					// fake-bold, skewed style.
					if (tag.equals("-3")) {
						lab.setTextColor(Color.parseColor("#5078c9"));
						TextPaint tp = lab.getPaint();
						tp.setFakeBoldText(true); // 设置加粗

						tp.setTextSkewX(-0.5f); // float参数 设置字体倾斜度，往右边
						// 负数表示左边
					}
					// A marquee only scrolls while the view is single-line and focused, hence the
					// focus and single-line settings together.
					if (tag.equals("gonggao")) {
						lab.setEllipsize(TruncateAt.MARQUEE);// 水平方向上的走马灯效果
						lab.setFocusable(true);
						lab.setFocusableInTouchMode(true);// 获取焦点
						lab.setHorizontallyScrolling(true);// 水平滑动
						lab.setMarqueeRepeatLimit(-1);// 重复滚动的次数,－1表示无限循环
						lab.setSingleLine(true);// 设置单行显示
						TextPaint tp = lab.getPaint();
						tp.setTextSkewX(-0.5f); // float参数 设置字体倾斜度，往右边
						// 负数表示左边
					}
					int x = (int) (shouye.getX() * Declare.WidthRatio);
					int y = (int) (shouye.getY() * Declare.HeightRatio);
					int width = (int) (shouye.getW() * Declare.WidthRatio);
					int height = (int) (shouye.getH() * Declare.HeightRatio);
					lab.setText(text);
					LayoutParams lp = new LayoutParams(width, height, x, y);
					hm_TextView.put(
							new StringBuilder(String.valueOf(tag)).toString(),
							lab);
					layoutResID.addView(lab, lp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMenuConfig() {
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);

		// The cache key is the MD5 of the URL plus the encoded parameters, so each groupid and
		// tempid pair is cached separately.
		final String md5 = MD5Util
				.encode("http://service.example/app/server/getShouYeMenu_mob4.php"
						+ params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);

		// A cached response is used as is, with no network request, so the menu only updates once
		// that cache entry is missing.
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://service.example/app/server/getShouYeMenu_mob4.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							// Responses of four characters or fewer are neither cached nor parsed,
							// so the widgets keep their XML defaults.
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

	public void JSONAnalysis(String jsonString) {
		try {
			// Shown entries fill view slots in order: the first entry with issy_show "2" goes to
			// id "2", the next to "3", and so on.
			int mark = 2;
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonBean = jsonArray.getJSONObject(i);
				MenuBean mb = new MenuBean();
				// getString throws JSONException for a missing key, which ends parsing of this and
				// all later entries.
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

				if (mb.issy_show.equals("2")) {
					Button but = hm_ButView.get(new StringBuilder(String
							.valueOf(mark)).toString());
					// If no button exists for the current slot, the entry is skipped without
					// advancing mark, so the next shown entry tries the same slot.
					if (but != null) {
						but.setTag(mb.id);
						mb_HM.put(mb.id, mb);
						but.setOnClickListener(this);

						ImageView but_bg = hm_ImageView.get(new StringBuilder(
								String.valueOf(mark)).toString());
						but_bg.setScaleType(ScaleType.FIT_XY);
						// imageLoader comes from BaseImageLoaderActivity; the big image fills the
						// same-id ImageView stretched to its bounds.
						imageLoader.displayImage(mb.bigimgurl, but_bg, options);

						TextView tv = hm_TextView.get(new StringBuilder(
								String.valueOf(mark)).toString());
						if (tv != null) {
							tv.setText(mb.title);
						}
						mark++;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty values are returned unchanged, and any value containing "http" is kept;
	 * otherwise the server host is prefixed, e.g. "/img/a.jpg" becomes the host followed by
	 * "/img/a.jpg".
	 */
	private String checkUrl(String strUrl) {
		String newUrl = strUrl;
		if (newUrl == null || newUrl.equals("")) {

		} else {
			// relative paths get the server prefix
			if (!newUrl.contains("http")) {
				newUrl = "http://service.example" + newUrl;
			}
		}
		return newUrl;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only buttons bound in JSONAnalysis have this listener, and their tag is the menu id
		// stored in mb_HM.
		String tag = (String) v.getTag();

		MenuBean mb = mb_HM.get(tag);

		// click_type picks the target; "1" and "6" send identical extras except for the forwarded
		// click_type value, and unlisted types do nothing.
		if (mb.click_type.equals("2")) {
			Intent intent = new Intent(getApplicationContext(),
					PullToRefreshSampleActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			startActivity(intent);
		} else if (mb.click_type.equals("1")) {
			Intent intent = new Intent(getApplicationContext(),
					DataViewActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			intent.putExtra("fenleiid", "0");
			intent.putExtra("isshowtabbar", false);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} else if (mb.click_type.equals("4")) {
			Intent intent = new Intent(getApplicationContext(),
					WeixinChatActivity.class);
			startActivity(intent);
		} else if (mb.click_type.equals("5")) {// 位置

			 Intent intent = new Intent(this,OverlayDemo.class);
			 startActivity(intent);

		} else if (mb.click_type.equals("6")) {

			Intent intent = new Intent(getApplicationContext(),
					DataViewActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			intent.putExtra("fenleiid", "0");
			intent.putExtra("isshowtabbar", false);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} 
		else if (mb.click_type.equals("7")) {// 富文本

			Intent intent = new Intent(this, ContentWebview.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", mb.id);
			bundle.putString("title", mb.title);
			// The content entry is deliberately sent as null, together with fixed "isshowsc" and
			// "type_bigid" values.
			bundle.putSerializable("content", null);
			bundle.putString("isshowsc", "0");
			bundle.putString("type_bigid", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// The embedded advertisement activity is resumed, paused and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing isFinishing lets the embedded activity know whether its parent is finishing.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// The child activity is destroyed before this activity's own teardown in super.onDestroy.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

}
