/*
 * Loads a left-menu list and then a content list over HTTP, and only after both steps builds the
 * left, right and content fragments of a two-sided sliding menu. Each reply is cached in
 * ConfigCache under an MD5 of the URL plus parameters. onCreate starts the chain, and
 * initLeftFragmentData hands off to getData whether the menu request succeeds, fails or comes back
 * too short. Each path through getData then leads to initSlidingMenu, directly or through
 * pasrsonJson. The menu list, content list and newsct fields are written by the parse steps and
 * read when the fragments are built, and one FlippingLoadingDialog serves both requests.
 */
package com.pelrania.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FlippingLoadingDialog;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.altetro.sliding.fragment.ContentFragment02;
import com.altetro.sliding.fragment.LeftMenuFragment;
import com.altetro.sliding.fragment.RightMenuFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SlidingMainActivity extends SlidingFragmentActivity {

	/**
	 * Content items parsed by pasrsonJson; null until a content reply has been parsed.
	 */
	private List<ContentBean> list;
	/**
	 * Read from the "id" extra and sent as the bigid parameter of the content request.
	 */
	String bigid;
	private String click_type;
	private String newsct;
	/**
	 * Created in initLeftFragmentData; showLoadingDialog and dismissLoadingDialog rely on it being
	 * set, which holds here because getData is only reached from that method or its callbacks.
	 */
	FlippingLoadingDialog mLoadingDialog;
	/**
	 * Left-menu entries from the menu reply; stays null when that request fails or returns too
	 * little, and is handed as is to LeftMenuFragment.
	 */
	private ArrayList<MenuBean> arrayList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bigid = getIntent().getStringExtra("id");
		click_type = getIntent().getStringExtra("click_type");
		// requestWindowFeature has to run before setContentView, or the window throws because
		// content was already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_menu);
		// The loader is a process-wide singleton, so it is configured only by the first activity
		// that finds it uninitialised; later instances reuse that setup.
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(this);
		}
		// Starts the request chain; the fragments and sliding menu are only set up once it
		// completes.
		initLeftFragmentData();

	}

	/**
	 * Called only after a content request finishes, from the cache, a successful parse, a reply
	 * with no items or a failure. On those last two paths list and newsct can still be null when
	 * the fragments are built. A reply that comes after the screen is gone builds nothing; one that
	 * comes while it is stopped builds it all the same.
	 */
	public void initSlidingMenu() {
		// Stops once the fragment manager is destroyed, since committing a transaction on it would
		// then throw.
		if (getSupportFragmentManager().isDestroyed())
			return;
		LeftMenuFragment menuFragment = new LeftMenuFragment(arrayList, false);
		RightMenuFragment rightmenuFragment = new RightMenuFragment(0);
		ContentFragment02 contentFragment = new ContentFragment02(list, newsct,
				click_type);
		// commitAllowingStateLoss is used because these commits come from network callbacks that
		// can land after onSaveInstanceState, where a plain commit throws.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu, menuFragment).commitAllowingStateLoss();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, contentFragment, "content").commitAllowingStateLoss();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setSecondaryMenu(R.layout.frame_menu_right);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_right, rightmenuFragment).commitAllowingStateLoss();

		sm.setSecondaryShadowDrawable(R.drawable.shadow);
		sm.setShadowDrawable(R.drawable.shadow);
		// The behind offset is how much of the content stays visible while a menu is open; integer
		// halving leaves 540 pixels of a 1080-pixel-wide screen.
		sm.setBehindOffset(Declare.screenWidth / 2);
		sm.setFadeDegree(0.35f);
		// TOUCHMODE_MARGIN limits swipe-to-open to the screen edge, so horizontal gestures inside
		// the content stay with the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	public void initLeftFragmentData() {
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		final RequestParams params = new RequestParams();
		params.put("groupid",Declare.groupid);
		params.put("tempid",Declare.tempid);
		// Cache key is the MD5 of the URL text joined with the encoded parameters, so a different
		// groupid or tempid gets its own cache entry.
		final String md5 = MD5Util.encode(CONFIG_URL + params.toString());
		String urlCache = ConfigCache.getUrlCache(md5);
		// A cached reply skips the network and the loading dialog; an empty cached string counts
		// as a miss.
		if(urlCache != null && urlCache.length()>0){
			JSONAnalysis(urlCache);
		}else{
			TwitterRestClient.get(CONFIG_URL, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					showLoadingDialog("正在初始化左侧数据请稍候.......");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Toast.makeText(SlidingMainActivity.this, "左侧列表初始化失败,请尝试下拉刷新.......", Toast.LENGTH_SHORT).show();
					//不管成败都初始化右侧面板
					getData();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// new String decodes the body with the platform default charset.
					String result = new String(responseBody);
					// Replies of four characters or fewer, such as "[]", are not cached and leave
					// arrayList unset.
					if(result!=null && result.length()>4){
						//将本次请求得到的response缓存下面
						ConfigCache.setUrlCache(result, md5);
						JSONAnalysis(result);
					}else{
						//不管成败都初始化右侧面板
						getData();
					}
				}
			});
		}
	}
	private void JSONAnalysis(String result) {
		// The TypeToken subclass keeps the ArrayList<MenuBean> element type for Gson, which a
		// plain class literal would lose to erasure.
		arrayList = JSONUtils.fromJson(result, //
				new TypeToken<ArrayList<MenuBean>>() {
				});
		// The content request always follows parsing, so the menu list is in place before the
		// fragments are built.
		getData();
	}

	public void getData() {
		// Reuses the dialog from the menu step with new text, so a dialog still up from that step
		// stays open until this request settles.
		showLoadingDialog("正在初始化右侧数据请稍候.......");
		String datalistUrl = PropertyUtil.getProperty("SLIDINGMAIN_GETDATALIST");
		final RequestParams params = new RequestParams();
		params.put("bigid",bigid);
		// Fixed zeros for minid, page and showtype ask for the first page, and they form part of
		// the cache key too.
		params.put("minid", "0");
		params.put("page", "0");
		params.put("showtype", "0");

		final String md5 = MD5Util.encode(datalistUrl + params.toString());
		// 判断当前的url是否地址已经存在缓存里面,存在就取缓存，不存在就从网络上请求
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		if (cacheConfigString != null && cacheConfigString.length() > 0) {
			// On a cache hit the dialog shown just above is closed at once.
			dismissLoadingDialog();
			pasrsonJson(cacheConfigString);
		} else {
			TwitterRestClient.get(datalistUrl, params, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					dismissLoadingDialog();
					Toast.makeText(SlidingMainActivity.this, "数据获取失败,请检查网络或者尝试下拉刷新", Toast.LENGTH_SHORT).show();
					//数据请求获取始化侧板
					initSlidingMenu();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissLoadingDialog();
					String result = new String(responseBody);
					// The literal text "null" is rejected as well; the menus are built then with
					// an empty content list.
					if(result!=null && result.length()>4 && !"null".equals(result)){
						//将本次请求得到的response缓存下面
						ConfigCache.setUrlCache(result, md5);
						pasrsonJson(result);
					}else{
						Toast.makeText(SlidingMainActivity.this, "暂无更多信息", Toast.LENGTH_SHORT).show();
						initSlidingMenu();
					}

				}
				
			});
		}

	}

	protected void pasrsonJson(String result) {
		list = JSONUtils.fromJson(result,
				new TypeToken<List<ContentBean>>() {
				});

		// newsct is taken from the first item only.
		newsct = list.get(0).newsct;
		// 数据请求获取始化侧板
		initSlidingMenu();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items inflated leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret=false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button opens or closes the sliding menu; other items go to the base
				// class.
				toggle();
				ret=true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	public void initImageLoader(Context context) {
		// NORM_PRIORITY - 2 is priority 3, below the UI thread; images in the memory cache are
		// capped at 480 by 800, disc files are named by MD5 of the URL, and LIFO loads the newest
		// request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(480, 800)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.defaultDisplayImageOptions(initDisplayOptions(true))// 设置默认option
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}


	/** * 设置显示图片的显示参数 */
	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
		DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
		// EXACTLY scales each decoded image down to the target view size.
		displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		// Placeholder, empty-URI and failure images are set only when isShowDefault is true.
		if (isShowDefault) {
			displayImageOptionsBuilder
					.showStubImage(R.drawable.pelrania).showImageForEmptyUri(
							R.drawable.ic_empty).showImageOnFail(R.drawable.pelrania);
		}
		displayImageOptionsBuilder.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		return displayImageOptionsBuilder.build();
	}
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's current message.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// With no dialog showing, the call does nothing.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
