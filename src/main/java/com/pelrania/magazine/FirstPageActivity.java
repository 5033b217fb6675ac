/*
 * Builds a start screen with a swipeable banner of news images and a grid of up to six menu tiles,
 * both filled from JSON lists fetched from server endpoints. onCreate injects the views and sets
 * up the animation and sizing. It then loads the banner list, which is served from a SQLite cache
 * keyed by the MD5 of the request URL when present, and the menu list, which is fetched every
 * time. Parsed results fill shared fields: drawablesList and mUrl feed the pager adapter, while
 * menuBeans, mImageViews and mb_HM link each tile to its menu entry for onClick. Back asks for
 * confirmation before going home and ending the process.
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.JsonBean;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.JsonContentUtil;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.CirclePageIndicator;
import me.maxwin.view.JazzyViewPager;
import me.maxwin.view.OutlineContainer;
import me.maxwin.view.PullDoorView;

@ContentView(R.layout.activity_firstpage)
public class FirstPageActivity extends BaseImageLoaderActivity implements
		View.OnClickListener {

    /**
     * Menu entries whose issy_show is "1", in server order; index i lines up with index i of
     * mImageViews.
     */
    private List<MenuBean> menuBeans;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;
	@ViewInject(R.id.myImage)
	private PullDoorView pullDoorView;
	@ViewInject(R.id.img_advertisement)
	private ImageView mAdvertisement;
	@ViewInject(R.id.imv_picture1)
	private ImageView mPicture1;
	@ViewInject(R.id.imv_picture2)
	private ImageView mPicture2;
	@ViewInject(R.id.imv_picture3)
	private ImageView mPicture3;
	@ViewInject(R.id.imv_picture4)
	private ImageView mPicture4;
	@ViewInject(R.id.imv_picture5)
	private ImageView mPicture5;
	@ViewInject(R.id.imv_picture6)
	private ImageView mPicture6;
	@ViewInject(R.id.tv_hint)
	private TextView tvHint;
	@ViewInject(R.id.bottm_lin)
	private LinearLayout bottm_lin;
	/**
	 * Absolute image URLs, one per drawablesList entry at the same index; the whole array is also
	 * handed to ImagePagerActivity on a banner click.
	 */
	private String[] mUrl;
	@ViewInject(R.id.vp_picture)
	private JazzyViewPager mJazzyViewPager;
	private List<NewsBean> drawablesList;
  private List<ImageView> mImageViews;
  private DisplayImageOptions options;
  /**
   * Maps a tile's tag (its menu id) back to its MenuBean so onClick can choose the action.
   */
  private HashMap<String, MenuBean> mb_HM;
     
	/**
	 * Set when the activity object is constructed, so it uses Declare.groupid as it stands then;
	 * e.g. groupid "12" gives "12default.jpg".
	 */
	String filename=Declare.groupid+"default.jpg";
 	String imgPath="/sdcard/magazine/download/"+filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 0 is the default when the extra is absent and leaves the view as laid out; a non-zero
		// value such as View.GONE (8) is applied.
		int vis=this.getIntent().getIntExtra("isVisibility", 0);
		if(vis!=0)
			this.pullDoorView.setVisibility(vis);
	    
		initView();
		initBackGround();
		// Must come before getMenuConfig, because the menu callback writes into menuBeans, mb_HM
		// and mImageViews and uses options, all created in init.
		init();
		getNewsConfig();
		    getMenuConfig();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化顶部动画背景
	 */
   private void initBackGround(){
	   // Existence is checked with the bare filename while the drawable is read from the full
	   // imgPath; when the check fails, the pull-door background falls back to a resource id.
	   boolean flag= FileUtils.isExists(this.filename);
		if (flag) {
			// 获取源图片
			Drawable drawable = Drawable.createFromPath(imgPath);
			
			pullDoorView.setBgImage(drawable);
		} else {

			Log.e("layout.setBackgroundResource>>>>>>>>>>>>>>>>>>>>", "R.drawable");
			pullDoorView.setBgImage(R.string.windowBackground);
		}
   }
   
	private void init() {
		mb_HM=new HashMap<String, MenuBean>();
		menuBeans = new ArrayList<MenuBean>();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pelrania)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.pelrania).resetViewBeforeLoading(true)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(200)).build();

		// 根据屏幕宽度调整菜单图片大小
		DisplayMetrics dm = new DisplayMetrics();	  
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		// Holds the raw pixel width; each tile becomes a square a quarter of it wide, e.g. a 1080
		// px screen gives 270 x 270 px tiles.
		int screenWidthDip = dm.widthPixels;	
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidthDip/4, screenWidthDip/4);
		
		mPicture1.setLayoutParams(layoutParams);
		mPicture2.setLayoutParams(layoutParams);
		mPicture3.setLayoutParams(layoutParams);
		mPicture4.setLayoutParams(layoutParams);
		mPicture5.setLayoutParams(layoutParams);
		mPicture6.setLayoutParams(layoutParams);
		
		// This order fixes which tile shows which menu entry: the i-th visible entry goes to the
		// i-th view here.
		mImageViews=new ArrayList<ImageView>();
		mImageViews.add(mPicture1);
		mImageViews.add(mPicture2);
		mImageViews.add(mPicture3);
		mImageViews.add(mPicture4);
		mImageViews.add(mPicture5);
		mImageViews.add(mPicture6);
	}

	private void initView() {
		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mJazzyViewPager.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes the touch, so the pager does not scroll when there is
			// nothing to flip to; with two or more banners it returns false and the pager handles
			// the swipe as usual.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 没有或只有一张图片时不允许滑动
				return drawablesList == null || drawablesList.size() == 0 || drawablesList.size() == 1;
			}
		});
		// Fades the hint text in over 1.5 s and back out again, repeating without end, so the hint
		// pulses.
		Animation ani= new AlphaAnimation(0.0f, 1.0f);
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);
		tvHint.startAnimation(ani);
	}

	/**
	 * 获取主标题配置信息
	 */
	private void getNewsConfig() {
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_GETNEWS")
				+ Declare.groupid;
		// The MD5 of the full URL, groupid included, is the cache key, so each group has its own
		// cached banner list.
		final String md5 = MD5Util.encode(CONFIG_URL);
		try {
			JsonBean bean = JsonContentUtil.getInstance().setMd5(md5)
					.getDataFromSqlite();
			// On a cache hit the list is parsed at once on this thread and no request is made; the
			// stored time is not checked here.
			if (bean != null) {
				JSONAnalysis(bean.getJson());

			} else {
		 
				HttpUtils http = new HttpUtils();
				RequestParams p = new RequestParams();
				// Added as query parameters of the GET; bigid, minid and showwz are fixed at "0".
				p.addQueryStringParameter("groupid",Declare.groupid);
				p.addQueryStringParameter("bigid","0");
				p.addQueryStringParameter("minid","0");
				p.addQueryStringParameter("showwz","0");

				http.send(HttpRequest.HttpMethod.GET, CONFIG_URL, p,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(getApplication(), "服务器链接错误，请稍候再试",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Log.e("getNewsConfig>>>>>>>>>>>", "fff");
								JsonBean bean = new JsonBean();
								bean.setJson(result);
								bean.setKey(md5);
								bean.setTime(System.currentTimeMillis());
								try {
									// The response is saved before it is parsed, so a DbException
									// from the save also skips JSONAnalysis and the banner stays
									// empty.
									Declare.dbUtils.save(bean);
									JSONAnalysis(result);
								} catch (DbException e) {
									e.printStackTrace();
								}

							}
						});

			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * drawablesList and mUrl are both filled before setAdapter, because the adapter reads them for
	 * its page count and for each page's image.
	 */
	public void JSONAnalysis(String json) {
		drawablesList = JSONUtils.fromJson(json,
				new TypeToken<List<NewsBean>>() {
				});
		mUrl=new String[drawablesList.size()];
		for (int i = 0; i < drawablesList.size(); i++) {
			// Any value containing "http" is used as is; other values count as server-relative
			// paths, e.g. "/upload/a.jpg" becomes the service host followed by "/upload/a.jpg".
			if(drawablesList.get(i).newimgurl.contains("http"))
				mUrl[i]= drawablesList.get(i).newimgurl;
			else
				mUrl[i]="http://service.example"+ drawablesList.get(i).newimgurl;
		}
		mJazzyViewPager.setAdapter(new Advertisement());
		// The indicator is bound after the adapter is set, so it sees the current page count.
		indicator.setViewPager(mJazzyViewPager);

	}
	/**
	 * Pager adapter that shows one image page per entry of drawablesList, taking each page's URL
	 * from mUrl.
	 */
	private class Advertisement extends PagerAdapter {

		@Override
		public int getCount() {
			return drawablesList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// These per-page options differ from the activity's shared ones: they use a different
			// loading placeholder and no EXACTLY scale type.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.geekonbig)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.pelrania).considerExifParams(true)
			.resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new FadeInBitmapDisplayer(200)).build();
			
			View view = LayoutInflater.from(FirstPageActivity.this).inflate(
					R.layout.item_productinfo, container, false);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imv_picture);
			
			     imageLoader.displayImage(mUrl[position], imageView, options);
	 
         	// Every banner opens the full-screen viewer with all the URLs; the tapped position is
         	// not passed along.
         	imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("infos", mUrl);
					intent.setClass(FirstPageActivity.this,
							ImagePagerActivity.class);
					startActivity(intent);

				}
			});
			((JazzyViewPager) container).addView(view, 0);
			// Registers the page with JazzyViewPager for this position, so destroyItem can find it
			// again through findViewFromObject.
			mJazzyViewPager.setObjectForPosition(view, position);
			return view;
		}

		/**
		 * Removes the view registered for this position instead of using the object argument.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(mJazzyViewPager
					.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// When the view is an OutlineContainer, the object is compared with its first child
			// rather than with the container.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	
	
	/**
	 * 获取一级菜单目录服务器配置
	 */
	private void getMenuConfig() {
		// This URL carries no groupid; the group and template ids go in as query parameters
		// instead.
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		final String md5 = MD5Util.encode(CONFIG_URL);
		try {
			JsonContentUtil.getInstance().setMd5(md5)
					.getDataFromSqlite();
			// 菜单配置不使用缓存，始终从服务器获取
			JsonBean bean = null;
			
			if (bean != null) {
				JSONFirstAnalysis(bean.getJson());
			} else {
  				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
 				params.put("groupid",Declare.groupid);
 				params.put("tempid", Declare.tempid);
				
				HttpUtils http = new HttpUtils();
				RequestParams p = new RequestParams();
				p.addQueryStringParameter("groupid",Declare.groupid);
				p.addQueryStringParameter("tempid", Declare.tempid);

				http.send(HttpRequest.HttpMethod.GET, CONFIG_URL, p,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Toast.makeText(getApplication(), "服务器链接错误，请稍候再试",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								Log.e("getNewsConfig>>>>>>>>>>>", "fff");
								JsonBean bean = new JsonBean();
								bean.setJson(result);
								bean.setKey(md5);
								bean.setTime(System.currentTimeMillis());
								try {
									// As with the banner list, a failed save skips
									// JSONFirstAnalysis, and the tiles stay unfilled.
									Declare.dbUtils.save(bean);
									JSONFirstAnalysis(result);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						});
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Entries are appended to menuBeans, so each call adds to what earlier calls left there.
	 */
	public void JSONFirstAnalysis(String json) {
		List<MenuBean> beans=JSONUtils.fromJson(json,
			new TypeToken<List<MenuBean>>() {
			});
		
		for(int i=0;i<beans.size();i++){
			MenuBean bean= beans.get(i);
			// Only entries flagged "1" become tiles, but the first entry drives the logo and the
			// background even when it is not shown as a tile.
			if(bean.issy_show.equals("1"))
			   menuBeans.add(bean);
			
			if(i==0){
				String logImg=bean.logoimg;
			   if(bean.logoimg.contains("http"))
				  Declare.logourl=logImg;
			   else
				  Declare.logourl="http://service.example"+ logImg;
			   imageLoader.displayImage(Declare.logourl, mAdvertisement, options);
				
				String imgurl = bean.bgimgurl;
				if (!imgurl.contains("http")) {
					imgurl = "http://service.example" + imgurl;
				}
				
				// loadImage fetches the bitmap without a target view; onLoadingStarted shows the
				// bundled shouyebg while it loads, and onLoadingComplete replaces it with the
				// downloaded image.
				imageLoader.loadImage(imgurl, new SimpleImageLoadingListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						BitmapDrawable bd = new BitmapDrawable(getResources(),
								loadedImage);
						bottm_lin.setBackgroundDrawable(bd);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						bottm_lin.setBackgroundResource(R.drawable.shouyebg);
					}
				});

			}
		}
		
		for(int i=0;i<menuBeans.size();i++){
 
	           // The tag is the menu id, which onClick reads back to find this entry in mb_HM;
	           // when two entries share an id, the map keeps the later one.
	           mImageViews.get(i).setTag(menuBeans.get(i).id);
	           mb_HM.put(menuBeans.get(i).id, menuBeans.get(i));
	           
	           String url=menuBeans.get(i).bigimgurl;
	           if(url.contains("http"))		    
		          imageLoader.displayImage(url, mImageViews.get(i), options);				 		
	           else				
	     		  imageLoader.displayImage("http://service.example"+url, mImageViews.get(i), options);				
		}
		
	}
	
	/**
	 * 菜单项点击事件
	 */
	@Override
	public void onClick(View v) {
		// 选项的点击事件(item)
		
		String tag=(String)v.getTag();
	  	// The lookup relies on JSONFirstAnalysis having tagged the view and filled mb_HM.
	  	MenuBean mb=mb_HM.get(tag);

		// click_type picks the target: "2" opens the pull-to-refresh list, "1" and "6" open
		// DataViewActivity with the same extras apart from click_type itself, "4" opens the chat
		// screen, "5" opens OverlayDemo and "7" opens ContentWebview; any other value opens
		// nothing.
		if (mb.click_type.equals("2")) {

			 Intent intent = new Intent(getApplicationContext(), PullToRefreshSampleActivity.class);
	  		intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			startActivity(intent);
			
		} else if (mb.click_type.equals("1")) {
			
			Intent intent = new Intent(getApplicationContext(),DataViewActivity.class);
				
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			intent.putExtra("fenleiid", "0");
  			intent.putExtra("isshowtabbar", false);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		} else if (mb.click_type.equals("4")) {
			 Intent intent = new Intent(getApplicationContext(),WeixinChatActivity.class);
 			startActivity(intent);
		} else if (mb.click_type.equals("5")) {
	       Intent intent=new Intent(this,OverlayDemo.class);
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
			
		} else if (mb.click_type.equals("7")) {
			Intent intent = new Intent(this,
					ContentWebview.class);
			Bundle bundle=new Bundle();
			bundle.putString("id", mb.id);
			bundle.putString("title", mb.title);
 			bundle.putSerializable("content",null);
			bundle.putString("isshowsc", "0");
			bundle.putString("type_bigid","1");

			
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		// Usage is reported with the menu id on every click, whatever the type, including types
		// that open nothing.
		TwitterRestClient.UserTongJi(mb.id,"0");
	}
  
    /**返回键点击事件**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Returning true below stops the default Back handling, so the activity is not finished
		// unless the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			new AlertDialog.Builder(this) 
			.setTitle("提示") 
			.setMessage("确定退出?") 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		      public void onClick(DialogInterface dialog, int whichButton) { 
				   // Sends the user to the home screen first and then ends the whole app process,
				   // not just this activity.
				   Intent i = new Intent("android.intent.action.MAIN");     
					i.addCategory("android.intent.category.HOME");     
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);     
					startActivity(i);     
		    		android.os.Process.killProcess(android.os.Process.myPid()); 
		      } 
		      }) 
		   .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		      public void onClick(DialogInterface dialog, int whichButton) { 
		      }
		   })
		   .show(); 
   
			 return true; 
		 } 
		 // Starts the home screen directly; the return below then marks the key as consumed.
		 if (keyCode == KeyEvent.KEYCODE_HOME) { 
		    Intent i = new Intent("android.intent.action.MAIN");     
		    i.addCategory("android.intent.category.HOME");     
		    startActivity(i); 
		 } 
		// Home is consumed; every other key goes on to the default Activity handling.
		return keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event); 
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
