/*
 * Fetches topic news items for the given bigid, minid and showwz, caches the reply under an MD5
 * key, and turns it into a swiping image carousel with a title bar and one dot per item.
 * getNewsConfig reads the cache or the network, JSONAnalysis fills drawablesList, and initeViews
 * then builds the pages and sets the layout. The screen therefore has no content until a reply is
 * parsed. SlideImageAdapter serves the prebuilt page views, and ImagePageChangeListener keeps the
 * title, the dots and SlideImageLayout's page index in step with the current page.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.CustomGifView;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DensityUtil;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 专题资讯图片循环
 * 
 */
public class TopicNewsActivity extends BaseImageLoaderActivity {

	/**
	 * One prebuilt page view per news item, in drawablesList order; the adapter looks them up by
	 * position.
	 */
	private ArrayList<View> mImagePageViewList = null;
	private ViewGroup mMainView = null;
	private ViewPager mViewPager = null;
	private ViewGroup mImageCircleView = null;
	/**
	 * Indicator dots, same length and order as drawablesList.
	 */
	private ImageView[] mImageCircleViews = null;
	/**
	 * Stays null when the first item has no title, and onPageSelected then sets no title on any
	 * page.
	 */
	private TextView mSlideTitle = null;
	private SlideImageLayout mSlideLayout = null;
	private ArrayList<NewsBean> drawablesList;
	private String bigid;
	private String minid;
	private String showwz;
	/**
	 * Carousel height from the "newsHeight" extra; the pager and the placeholder holder are sized
	 * from it.
	 */
	private int newsHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.bigid = intent.getExtras().getString("bigid");
		this.minid = intent.getExtras().getString("minid");
		this.showwz = intent.getExtras().getString("showwz");
		// newsHeight must be a decimal integer string; a missing or non-numeric extra makes
		// parseInt throw during onCreate.
		this.newsHeight = Integer.parseInt(intent.getExtras().getString("newsHeight"));
		drawablesList = new ArrayList<NewsBean>();
		getNewsConfig();
	}

	private void getNewsConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_GETNEWS");
		// groupid goes into both the URL text and the parameters, and both are part of the cache
		// key.
		CONFIG_URL = CONFIG_URL+Declare.groupid;
		final RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("showwz", showwz);
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());
		//判断当前的url是否地址已经存在缓存里面,存在就取缓存，不存在就从网络上请求
		String urlCache = ConfigCache.getUrlCache(md5);
		// Only a null cache entry triggers the network request.
		if(urlCache != null ){
			JSONAnalysis(urlCache);
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(String content) {
					// Replies of four characters or fewer are neither cached nor parsed, and
					// failures do nothing, so in those cases setContentView is never reached.
					if(content!=null && content.length()>4){
						//将本次请求得到的response缓存下面
						ConfigCache.setUrlCache(content, md5);
						JSONAnalysis(content);
					}
				}
				@Override
				public void onFailure(Throwable error) {
				}

			});
		}

	}

	public void JSONAnalysis(String string) {
		try {
			// Each object must carry all seven keys, since getString throws JSONException
			// otherwise; that skips initeViews, while items added before it stay in drawablesList.
			JSONArray jsa = new JSONArray(string);
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jsOb = jsa.getJSONObject(i);
				
				NewsBean nb = new NewsBean();
				nb.id = jsOb.getString("id");
				nb.newimgurl = jsOb.getString("newimgurl");
				nb.title = jsOb.getString("title");
				nb.content = jsOb.getString("content");
				nb.showtype = jsOb.getString("showtype");
				nb.isshow = jsOb.getString("isshow");
				nb.height = jsOb.getString("height");
				// Items are appended to what the list already holds.
				drawablesList.add(nb);
			}

			initeViews();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化view
	 */
	private void initeViews() {
		mImagePageViewList = new ArrayList<View>();
		mMainView = (ViewGroup) getLayoutInflater().inflate(R.layout.page_topic_news, null);
		LinearLayout relatLayoutput = new LinearLayout(this);
		// Full screen width, and newsHeight minus dip2px(60) high: if dip2px returns 120 and
		// newsHeight is 600, the holder is 480 high.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Declare.screenWidth, newsHeight-DensityUtil.dip2px(this, 60));
		relatLayoutput.setGravity(Gravity.CENTER);
		relatLayoutput.setOrientation(LinearLayout.VERTICAL);
		AbsoluteLayout.LayoutParams paramsgif = new AbsoluteLayout.LayoutParams(DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 50), 0, 0);
		CustomGifView cgv = new CustomGifView(this);
		// The gif view sits centred in this holder, which is also handed to SlideImageLayout.
		relatLayoutput.addView(cgv,paramsgif);
		mMainView.addView(relatLayoutput,lp);
		mViewPager = (ViewPager) mMainView.findViewById(R.id.image_slide_page);
		RelativeLayout title_text_bg = (RelativeLayout) mMainView.findViewById(R.id.layout_title_text);
		// The pager is newsHeight minus dip2px(35) high, e.g. 600 - 70 = 530 when dip2px doubles
		// its input.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,newsHeight-DensityUtil.dip2px(this, 35));
		mViewPager.setLayoutParams(layoutParams);
		
		int totalCount = drawablesList.size();
		mImageCircleViews = new ImageView[totalCount];
		mImageCircleView = (ViewGroup) mMainView.findViewById(R.id.layout_circle_images);
		mSlideLayout = new SlideImageLayout(this,drawablesList,relatLayoutput);
		mSlideLayout.setCircleImageLayout(totalCount);

		for (int i = 0; i < totalCount; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(drawablesList.get(i).newimgurl));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
		}
		// 第一条没有标题时隐藏标题栏
		if(drawablesList.get(0).title.length()==0){
			// INVISIBLE keeps the bar's space in the layout, and mSlideTitle stays null so no
			// later page gets a title either.
			title_text_bg.setVisibility(View.INVISIBLE);
		}else {
			mSlideTitle = (TextView) mMainView.findViewById(R.id.tvSlideTitle);
			mSlideTitle.setText(drawablesList.get(0).title);
		}
		// The content view is set only here, after the data has arrived, and the adapter and
		// listener are attached after that.
		setContentView(mMainView);
		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}

	/**
	 * 图片轮播的适配器
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count equals the number of parsed items; paging stops at the last one.
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check pairs
			// them.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImagePageViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImagePageViewList.get(position));
			return mImagePageViewList.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves nothing, so the adapter keeps no state across a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// The slide layout is told the new index first, then the title and dots are updated.
			mSlideLayout.setPageIndex(index);
			// 设置标题
			if (mSlideTitle != null) {
				mSlideTitle.setText(drawablesList.get(index).title);
			}

			// The selected dot is set on every pass and every other dot cleared: with three dots
			// and index 1, dot 1 shows dot_selected and dots 0 and 2 show dot_none.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}

		}
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // onResume and onPause are paired so MobclickAgent can time this activity's session.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);  
	}
}
