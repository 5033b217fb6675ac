/*
 * Asks the server for the list of ContentBean items for the column in Declare.bigid and parses the
 * JSON body with a Gson TypeToken into the list field. It then gives the pager an adapter over
 * that list. Each page is an ImageView loaded from the item's titleimgurl by the inherited
 * imageLoader. The caption under the pager shows the item's title with its position and is
 * refreshed on every page change. A failed request only shows a toast, and an empty body sets a
 * no-pictures caption without setting any adapter.
 */
package com.xiaobai.viewimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.BaseImageLoaderActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动查看栏目 Declare.bigid 的图片，下方显示标题和页码。
 */
public class PictureViewActivity extends BaseImageLoaderActivity {

	private List<ContentBean> list = new ArrayList<ContentBean>();
	private ViewPager pager;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view);
		String title = getIntent().getStringExtra("title");
		// The intent's title extra goes to the inherited init, with a fixed label when the extra
		// is absent.
		init(title == null ? "图片" : title);
		pager = (ViewPager) findViewById(R.id.picture_pager);
		text = (TextView) findViewById(R.id.picture_text);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showText(position);
			}
		});
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// Only bigid varies; minid, page and showtype are always sent as 0.
		params.put("bigid", Declare.bigid);
		params.put("minid", "0");
		params.put("page", "0");
		params.put("showtype", "0");
		TwitterRestClient.get(PropertyUtil.getProperty("SLIDINGMAIN_GETDATALIST"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// A missing body, a body of four characters or fewer, or the literal text
						// null all count as no pictures.
						if (content == null || content.length() <= 4 || "null".equals(content)) {
							text.setText("暂无图片");
							return;
						}
						// The parsed list replaces the field before the adapter is made, since
						// getCount and instantiateItem read the field on each call.
						list = JSONUtils.fromJson(content, new TypeToken<List<ContentBean>>() {
						});
						pager.setAdapter(new PictureAdapter());
						showText(0);
					}

					@Override
					public void onFailure(Throwable error) {
						Toast.makeText(PictureViewActivity.this, "数据获取失败,请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void showText(int position) {
		// Position is zero-based, so the third of five items shows its title followed by (3/5).
		text.setText(list.get(position).title + "  (" + (position + 1) + "/" + list.size() + ")");
	}

	private class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(PictureViewActivity.this);
			String url = list.get(position).titleimgurl;
			// A url without http is taken as a path and gets a fixed host prefix. A null url is
			// passed on unchanged.
			if (url != null && !url.contains("http")) {
				url = "http://media-server.example" + url;
			}
			imageLoader.displayImage(url, img);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
