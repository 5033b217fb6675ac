/*
 * Shows a pager of advertisement images with a cube transition, fetched for the ids passed in the
 * launching intent. onCreate reads the ids and image options, then getNewsConfig supplies a JSON
 * array from ConfigCache or from an HTTP GET. JSONAnalysis turns the array into NewsBean items and
 * only then calls setupJazziness, so the pager gets its adapter after the data arrives.
 * MainAdapter builds one image page per item, and a tap opens a screen chosen by the item's
 * showtype.
 */
package com.pelrania.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import me.maxwin.view.CirclePageIndicator;
import me.maxwin.view.JazzyViewPager;
import me.maxwin.view.OutlineContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementActivity extends BaseImageLoaderActivity {
	private JazzyViewPager mJazzy;
	CirclePageIndicator mIndicator;
	DisplayImageOptions options;
	private String newsHeight;
	private String bigid;
	private String minid;
	private String showwz;
	/**
	 * Both MainAdapter and the tap handler get this same list object, so a page position indexes
	 * the same item in each.
	 */
	private ArrayList<NewsBean> drawablesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_layout);
		drawablesList = new ArrayList<NewsBean>();

		Intent intent = getIntent();
		// All four extras are read through getExtras(), so the launching intent must carry a
		// bundle; bigid, minid and showwz are later sent as request parameters.
		bigid = intent.getExtras().getString("bigid");
		minid = intent.getExtras().getString("minid");
		showwz = intent.getExtras().getString("showwz");
		newsHeight = intent.getExtras().getString("newsHeight");

		// Loading and failed images show the pelrania drawable and an empty URI shows ic_empty;
		// loaded bitmaps are cached in memory and on disc and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pelrania).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pelrania).considerExifParams(true).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(200)).build();

		getNewsConfig();
	}

	private void getNewsConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("ADVERTISMENT_NEWS");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("showwz", showwz);

		// The cache key is the MD5 of the URL joined with the encoded parameters, so each distinct
		// groupid, bigid, minid and showwz combination has its own entry.
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		// On a cache hit no request is made, and the pager is built synchronously inside onCreate.
		if (cacheConfigString != null) {
			JSONAnalysis(cacheConfigString);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String str) {
					// A body of four characters or fewer is neither cached nor parsed, so the
					// pager gets no adapter.
					if (str != null && str.length() > 4) { // 最基本的限制过滤
						ConfigCache.setUrlCache(str, md5);
						JSONAnalysis(str);
					}
				}

				@Override
				public void onFailure(Throwable error) {

				}

			});
		}
	}

	/**
	 * Appends one NewsBean per array element to drawablesList without clearing it first, then
	 * attaches the pager.
	 */
	public void JSONAnalysis(String str) {

		try {

			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonBean = jsonArray.getJSONObject(i);
				NewsBean nb = new NewsBean();
				// JSONObject.getString throws when a key is absent, which jumps to the catch;
				// items already appended stay in the list, but setupJazziness is never reached.
				nb.id = jsonBean.getString("id");
				nb.newimgurl = jsonBean.getString("newimgurl");
				nb.title = jsonBean.getString("title");
				nb.content = jsonBean.getString("content");
				nb.showtype = jsonBean.getString("showtype");
				nb.isshow = jsonBean.getString("isshow");
				nb.height = jsonBean.getString("height");
				drawablesList.add(nb);
			}

			setupJazziness(JazzyViewPager.TransitionEffect.CubeOut, drawablesList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks both widgets up here, so setContentView must already have run; the indicator is bound
	 * only after the pager has its adapter.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect effect, ArrayList<NewsBean> list) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.cicle);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter(this, list));
		mJazzy.setPageMargin(30);

		mIndicator.setViewPager(mJazzy);

	}

	private class MainAdapter extends PagerAdapter {
		Context mContext;
		ArrayList<NewsBean> list;

		public MainAdapter(Context context, ArrayList<NewsBean> list) {
			mContext = context;
			this.list = list;

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.advertisement_img, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.advertise_img);
			String imgUrl = list.get(position).newimgurl;
			// A URL without the substring http is treated as a path on the service host, so
			// /upload/a.jpg becomes the host followed by /upload/a.jpg; a URL containing http
			// anywhere is used unchanged.
			if (!imgUrl.contains("http")) {
				imgUrl = "http://service.example" + imgUrl;
			}

			img.setScaleType(  
					 ImageView.ScaleType.FIT_XY);  
			imageLoader.displayImage(imgUrl, img, options);

			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewsBean nb = drawablesList.get(position);
					// showtype 0 or 1 opens NewsWebview with that type and the content. 2 opens
					// bigImageView with type 1 and the content as imageurl. Any other value opens
					// WenJuanViewActivity by news id.
					String type = nb.showtype;

					if (type.equals("0")) {
						Intent intent = new Intent(AdvertisementActivity.this, NewsWebview.class);
						intent.putExtra("type", "0");
						intent.putExtra("content", nb.content);
						intent.putExtra("title", nb.title);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if (type.equals("1")) {
						Intent intent = new Intent(AdvertisementActivity.this, NewsWebview.class);
						intent.putExtra("type", "1");
						intent.putExtra("content", nb.content);
						intent.putExtra("title", nb.title);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if (type.equals("2")) {
						Intent intent = new Intent(AdvertisementActivity.this, bigImageView.class);
						intent.putExtra("type", "1");
						intent.putExtra("imageurl", nb.content);
						intent.putExtra("title", nb.title);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						Intent intent = new Intent(AdvertisementActivity.this, WenJuanViewActivity.class);
						intent.putExtra("newid", nb.id);
						intent.putExtra("title", nb.title);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}

			});
			((JazzyViewPager) container).addView(view, 0);
			// Registers the page under its position; destroyItem finds it again by position
			// through findViewFromObject rather than by obj.
			mJazzy.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager can hold a page inside an OutlineContainer, so a wrapper matches when
			// its first child is the view returned by instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}
}
