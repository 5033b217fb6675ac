/*
 * Builds a home screen with a pull-away cover image over a content area that has sliding menus on
 * the left and right. The requests run as a chain. onCreate sets up the cover and its blinking
 * hint, then asks for the news list, either from the SQLite cache or from the network. Parsing the
 * news starts the menu request, and parsing the menu builds the fragments and the sliding menu.
 * The content fragment takes the news list from the first step, so the news must be parsed before
 * the menu. The fields and the static Declare values carry the data between these steps.
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.JsonBean;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.JsonContentUtil;
import com.pelrania.example.util.MD5Util;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.altetro.sliding.fragment.JiudianFragment;
import com.altetro.sliding.fragment.LeftMenuFragment;
import com.altetro.sliding.fragment.RightMenuFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.PullDoorView;

/**
 * 酒店页面
 */
public class JiudianFragmentActivity extends SlidingFragmentActivity{
	/**
	 * Cover view over the content. A nonzero visibility extra in onCreate can hide it.
	 */
	private PullDoorView pullDoorView;
	
	private TextView tvHint;
	// 背景图片文件名
	String filename = Declare.groupid+"default.jpg";
	//背景图片在手机SD卡中的路径
	String imgPath = "/sdcard/magazine/download/"+filename;
	/**
	 * News items filled by JSONAnalysis. They are handed to JiudianFragment once the menu arrives.
	 */
	private List<NewsBean> drawablesList;
	/**
	 * Only the menu items marked for display. The left menu is built from this list, and it is
	 * created in onCreate before any request can add to it.
	 */
	private List<MenuBean> menuBeans;
	/**
	 * Full parsed menu list, passed whole to the content fragment.
	 */
	private List<MenuBean> beans;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra gives 0 (VISIBLE), so the cover stays. Only a nonzero value such as 8
		// (GONE) is applied.
		int visibility=getIntent().getIntExtra("isVisibility", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiu_dian_activity);
		
		pullDoorView=(PullDoorView) findViewById(R.id.myImage);
		if(visibility!=0){//"0"为显示,"8"为不显示
			pullDoorView.setVisibility(visibility);
		}
		tvHint=(TextView)findViewById(R.id.tv_hint);
		initView();
		//初始化背景
		initBackGround();
		
		menuBeans = new ArrayList<MenuBean>();
		setBehindContentView(R.layout.frame_menu);
		
		//ImageLoader初始化
		if(!ImageLoader.getInstance().isInited()){
			initImageLoader(this);
		}
		//获取新闻数据
		getNewsConfig();
	}

	private void initView() {
		// Fades from transparent to opaque over 1500 ms, then reverses, with no end. That makes a
		// 3-second blink cycle.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		tvHint.startAnimation(alphaAnimation);
	}
	/**
	 * 初始化背景
	 * @return void
	 */
	private void initBackGround() {
		//如果文件存在
		boolean flag =FileUtils.isExists(filename);
		// Checks the file named by filename, which is the group id plus "default.jpg", then loads
		// that same name from the download folder.
		if(flag){
			Drawable drawable= Drawable.createFromPath(imgPath);
			pullDoorView.setBgImage(drawable);
		}else{
			//重置背景
			pullDoorView.setBgImage(R.string.windowBackground);			
		}
	}
	
	/**
	 * 获取新闻数据
	 * @return void
	 */
	private void getNewsConfig() {
		// The group id is appended to the URL. The MD5 of the full URL is the cache key, so each
		// group caches its own news.
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_GETNEWS")+Declare.groupid;
		final String md5=MD5Util.encode(CONFIG_URL);
		try {
			// A cache hit is parsed at once with no network call. The stored time is not compared,
			// so a row of any age is used.
			JsonBean dataFromSqlite = JsonContentUtil.getInstance().setMd5(md5).getDataFromSqlite();
			if(null!=dataFromSqlite){
				JSONAnalysis(dataFromSqlite.getJson());	
			}else{
				
				HttpUtils httpUtils=new HttpUtils();
				com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
				params.addQueryStringParameter("groupid", Declare.groupid);
				params.addQueryStringParameter("bigid", "0");
				params.addQueryStringParameter("minid", "0");
				params.addQueryStringParameter("showwz", "0");
				// GET with groupid plus bigid, minid and showwz all set to "0".
				httpUtils.send(HttpRequest.HttpMethod.GET, CONFIG_URL, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast appears. The menu request and the sliding menu
						// are not started.
						Toast.makeText(getApplication(), "服务器链接错误，请稍候再试", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result=responseInfo.result;
						Log.e("getNewsConfig>>>>>>>>>>>","fff");
						JsonBean jsonBean=new JsonBean();
						jsonBean.setJson(result);
						jsonBean.setKey(md5);
						jsonBean.setTime(System.currentTimeMillis());
						
						// The save runs before the parse. If it throws DbException, JSONAnalysis
						// is skipped and the chain stops here.
						try {
							Declare.dbUtils.save(jsonBean);
							JSONAnalysis(result);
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
	public void JSONAnalysis(String json){
		// Gson needs the anonymous TypeToken subclass to keep the generic List<NewsBean> type at
		// runtime.
		drawablesList=JSONUtils.fromJson(json, new TypeToken<List<NewsBean>>(){});
		//请求菜单
		getMenuConfig();
	}
	/**
	 * 获取菜单
	 * @return void
	 */
	private void getMenuConfig() {
		// No group id is appended here; groupid and tempid travel as query parameters. So the MD5
		// key is the same for every group.
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		final String md5=MD5Util.encode(CONFIG_URL);
		try {
			// This lookup can still throw DbException, which skips the network request below.
			JsonContentUtil.getInstance().setMd5(md5).getDataFromSqlite();
			// 菜单不使用缓存，总是从网络获取
			JsonBean dataFromSqlite = null;
			if(null!=dataFromSqlite){
				JSONFirstAnalysis(dataFromSqlite.getJson());
			}else{
				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("groupid", Declare.groupid);
				params.put("tempid", Declare.tempid);
				HttpUtils httpUtils=new HttpUtils();
				com.lidroid.xutils.http.RequestParams params2 = new com.lidroid.xutils.http.RequestParams();
				params2.addQueryStringParameter("groupid", Declare.groupid);
				params2.addQueryStringParameter("tempid", Declare.tempid);
				httpUtils.send(HttpRequest.HttpMethod.GET, CONFIG_URL, params2, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplication(), "服务器链接错误，请稍候再试", Toast.LENGTH_LONG).show();
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result=responseInfo.result;
						Log.e("getNewsConfig>>>>>>>>>>>","fff");
						JsonBean jsonBean=new JsonBean();
						jsonBean.setJson(result);
						jsonBean.setKey(md5);
						jsonBean.setTime(System.currentTimeMillis());
						
						try {
							// As with the news, a failed save also skips JSONFirstAnalysis and
							// leaves the menu unbuilt.
							Declare.dbUtils.save(jsonBean);
							JSONFirstAnalysis(result);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}) ;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}	
	}

	public void JSONFirstAnalysis(String json){
		
		// Each item must have issy_show, logoimg and bgimgurl set, because the loop calls methods
		// on all three.
		beans=JSONUtils.fromJson(json, new TypeToken<List<MenuBean>>(){});
	    for(int i=0;i<beans.size();i++){
	    	MenuBean bean=beans.get(i);
	    	//issy_show为"1"的菜单项在首页菜单中显示
	    	if(bean.issy_show.equals("1")){
	    		menuBeans.add(bean);
	    	}
	    
	    	// Only the first menu item sets the global logo URL. A value without "http" is treated
	    	// as a server-relative path and gets the server prefix.
	    	if(i==0){
	    		String logImg=bean.logoimg;
				if(bean.logoimg.contains("http")){
					Declare.logourl=logImg;
				}else{
					Declare.logourl="http://app-server.example"+logImg;
				}
				
	    	}
	    	String imgurl=bean.bgimgurl;
	    	if(!imgurl.contains("http")){
	    		imgurl="http://app-server.example"+imgurl;
	    	}
	    }
		// Runs only after every item has been sorted, so the left menu receives the complete
		// filtered list.
		initSlidingMenu();
	}
	
	/**
	 * 初始化SlidingMenu
	 * @return void
	 */
	public void initSlidingMenu(){
		// A reply that comes after the screen is gone builds nothing; one that comes while it is
		// stopped builds it all the same.
		if (getSupportFragmentManager().isDestroyed())
			return;
		// This cast holds because onCreate creates menuBeans as an ArrayList.
		LeftMenuFragment menuFragment=new LeftMenuFragment((ArrayList<MenuBean>) menuBeans, true);
		RightMenuFragment rightmenuFragment=new RightMenuFragment(1);
		JiudianFragment jiudianFragment=new JiudianFragment(drawablesList,beans);
		
		// commitAllowingStateLoss does not throw after onSaveInstanceState, as commit() would.
		// This matters because the network reply can arrive at any time.
		getSupportFragmentManager().beginTransaction()
		.replace(com.pelrania.simingtang.R.id.menu, menuFragment).commitAllowingStateLoss();

		getSupportFragmentManager().beginTransaction()
		   .replace(com.pelrania.simingtang.R.id.content, jiudianFragment,"content").commitAllowingStateLoss();

		SlidingMenu sm=this.getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		// The right-hand layout is set before the transaction that targets menu_right inside it.
		sm.setSecondaryMenu(R.layout.frame_menu_right);

		getSupportFragmentManager().beginTransaction()
				.replace(com.pelrania.simingtang.R.id.menu_right, rightmenuFragment)
				.commitAllowingStateLoss();
		sm.setSecondaryShadowDrawable(R.drawable.shadow);
		sm.setShadowDrawable(R.drawable.shadow);
		// Leaves half the screen showing while a menu is open. For example, on a 1080 px wide
		// screen 540 px of content stay visible.
		sm.setBehindOffset(Declare.screenWidth/2);
		sm.setFadeDegree(0.35f);
		//设置触摸屏幕的模式,这里设置为边缘
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	/**
	 * 初始化ImageLoader配置
	 * @param context
	 * @return void
	 */
	public void initImageLoader(Context context){
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). Decoded images are capped at
		// 480x800 in memory. LIFO loads the most recently requested image first, which suits fast
		// scrolling.
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY-2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheExtraOptions(480, 800)//缓存图片所能达到的最大宽高
		.discCacheFileNameGenerator(new Md5FileNameGenerator())//文件名生成器，将uri转为本地缓存文件名
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.defaultDisplayImageOptions(initDisplayOptions(true)).build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Static so other screens can build the same options. With isShowDefault set, a placeholder
	 * shows while loading, on failure and for an empty URI. RGB_565 uses 2 bytes per pixel instead
	 * of 4.
	 */
	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault){
		DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
		displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		if(isShowDefault){
			displayImageOptionsBuilder.showStubImage(R.drawable.pelrania);
			displayImageOptionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
			displayImageOptionsBuilder.showImageOnFail(R.drawable.pelrania);
		}
		displayImageOptionsBuilder.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565);
		return displayImageOptionsBuilder.build();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the screen directly. It asks for confirmation first, and cancelling
		// does nothing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(this) 
			.setTitle("提示") 
			.setMessage("确定退出?") 
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {         
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						//回到手机桌面
						Intent home = new Intent(Intent.ACTION_MAIN);       
						home.addCategory(Intent.CATEGORY_HOME);       
						home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);       
						startActivity(home);
					    // Ending the process closes every activity of the app at once, after the
					    // home screen has been brought forward.
					    Process.killProcess(Process.myPid());
					}
     		}) 
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {         
					@Override
					public void onClick(DialogInterface dialog, int which) { 

					} 
			}).show();//显示对话框
		}
		// Starts the launcher's home screen instead of leaving the app's own task.
		if(keyCode==KeyEvent.KEYCODE_HOME){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);// 回到手机桌面
		}
		// Back and Home are consumed; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
}
