/*
 * Builds a slide show of news images. The six-argument constructor sends an HTTP request with the
 * group and the given ids and parses the JSON array reply into NewsBean items. Only after that
 * does it inflate the pager, the dot indicators and the title, and add them as a child. Pages and
 * dots are built once into lists indexed like drawablesList, which the adapter and the page
 * listener read by position. Until a usable reply arrives, or if the request fails, the view has
 * no children.
 */
package com.pelrania.example.util;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrania.magazine.SlideImageLayout;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DensityUtil;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNewView extends ViewGroup{
	
	private ArrayList<View> mImagePageViewList=null;
	private ViewGroup mMainView=null;
	private ViewPager mViewPager=null;
	private ViewGroup mImageCircleView=null;
	private ImageView[] mImageCircleViews=null;
	private TextView mSlideTitle=null;
	private SlideImageLayout mSlideLayout=null;
	private Context context;
	private String bigid,minid,showwz;
	private int newsWidth,newsHeight;
	private ArrayList<NewsBean> drawablesList;
	

	/**
	 * Inflates a fixed layout; none of the slide-show fields are set on this path, and no request
	 * is sent.
	 */
	public TopNewView(Context context) {
		super(context);
		initializeView(context);
	}
	
	/**
	 * The ids go out as request parameters; newsWidth and newsHeight only size the pager later,
	 * once the reply is parsed.
	 */
	public TopNewView(Context context,String bigid,String minid,String showwz,int newsWidth,int newsHeight) {
		super(context);
		this.context=context;
		this.bigid=bigid;
		this.minid=minid;
		this.showwz=showwz;
		this.newsWidth=newsWidth;
		this.newsHeight=newsHeight;
		drawablesList=new ArrayList<NewsBean>();
		getNewsConfig();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.setVisibility(View.VISIBLE);
			//调整为全屏显示
			view.measure(r-l, b-t);
			// Placed at 0,0 using r and b rather than the widths, so it fills the view only when
			// its own left and top are 0.
			view.layout(0, 0, r, b);
		}
	}
	private void initializeView(Context context) {
		View mycontrol = LayoutInflater.from(context)
				.inflate(R.layout.activity_main, null);
		addView(mycontrol);
	}
	
	private void getNewsConfig() {				
		// 获取URL
		String CONFIG_URL = PropertyUtil.getProperty("TOPNEWVIEW_GETNEWSSHOWWZ");
		
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("showwz", showwz);
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Replies of four characters or fewer are dropped here, and failures are ignored, so in
		// those cases no child is ever added.
		client.get(CONFIG_URL,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if ((null != content) && content.length() > 4) {					
					JSONAnalysis(content);
				}
			}

			@Override
			public void onFailure(Throwable error) {				
			}
		});
	}
	
	/**
	 * JSON解析
	 * 
	 * @param json
	 */
	public void JSONAnalysis(String json) {
		
		try {
			// Replies of 5 to 10 characters pass onSuccess but stop here, so nothing is built.
			if (json.length() > 10) {
				JSONArray arrays = new JSONArray(json);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject object = arrays.getJSONObject(i);
					NewsBean nb = new NewsBean();	
					// getString throws on a missing key, which ends the loop; items already added
					// stay in drawablesList and initeViews is not called.
					nb.id=object.getString("id");
					nb.newimgurl=object.getString("newimgurl");
					// Relative paths get the fixed media host prefixed; any value containing
					// "http" anywhere is kept as it is.
					if(!nb.newimgurl.contains("http"))
					{
						nb.newimgurl="http://media.example"+nb.newimgurl;
					}
					nb.title=object.getString("title");
					nb.content=object.getString("content");
					nb.showtype=object.getString("showtype");
					nb.isshow=object.getString("isshow");
					nb.height=object.getString("height");
					drawablesList.add(nb);
				}
				initeViews();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initeViews() {
		mImagePageViewList = new ArrayList<View>();		
		// Runs in the HTTP callback after drawablesList is filled, and expects at least one item,
		// since the first item's title is read below.
		mMainView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.page_topic_news, null);
		
		LinearLayout relatLayout_p=new LinearLayout(context);
		// Uses the full screen width, and newsHeight less what DensityUtil.dip2px returns for 60;
		// the pager below uses newsHeight less the value for 30.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Declare.screenWidth, newsHeight-DensityUtil.dip2px(context, 60));
		relatLayout_p.setGravity(Gravity.CENTER);
		relatLayout_p.setOrientation(LinearLayout.VERTICAL);
		mMainView.addView(relatLayout_p,lp);
		
		mViewPager = (ViewPager) mMainView.findViewById(R.id.image_slide_page);
		RelativeLayout title_text_bg=(RelativeLayout)mMainView.findViewById(R.id.layout_title_text);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newsWidth,newsHeight-DensityUtil.dip2px(context, 30));
		mViewPager.setLayoutParams(layoutParams);
		
		int length=drawablesList.size();
		mImageCircleViews = new ImageView[length];
		mImageCircleView = (ViewGroup) mMainView.findViewById(R.id.layout_circle_images);
		
		mSlideLayout=new SlideImageLayout(context,drawablesList,relatLayout_p);
		mSlideLayout.setCircleImageLayout(length);
		
		// Page i, dot i and drawablesList entry i line up, which onPageSelected relies on.
		for (int i = 0; i < length; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(drawablesList.get(i).newimgurl));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));			
		}
		// With an empty first title the title strip is hidden and mSlideTitle stays null, so page
		// changes never set a title.
		if(drawablesList.get(0).title.length()==0)
		{
			title_text_bg.setVisibility(View.INVISIBLE);
		}
		else
		{			
			mSlideTitle =(TextView) mMainView.findViewById(R.id.tvSlideTitle);
			mSlideTitle.setText(drawablesList.get(0).title);
		}		
		addView(mMainView);

		mViewPager.setAdapter(new SlideImageAdapter());
		// 设置图片滚动监听
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}
	
	private class ImagePageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Marks the dot at index as selected and every other dot as plain, and shows that item's
		 * title when the title view exists.
		 */
		public void onPageSelected(int index) {			
			mSlideLayout.setPageIndex(index);
			if(mSlideTitle!=null)
				mSlideTitle.setText(drawablesList.get(index).title);
			for (int i = 0; i < mImageCircleViews.length; i++) {					
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
		}
	}
	
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison matches page
			// to view.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages stay in mImagePageViewList for the view's lifetime; removing one from the pager
		 * keeps it for reuse when it is instantiated again.
		 */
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
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
}
