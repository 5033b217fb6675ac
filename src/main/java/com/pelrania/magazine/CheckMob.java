/*
 * Startup screen that plays a loading animation, records screen, device and version data in the
 * shared Declare fields, then fetches the group's settings over HTTP when a network is up.
 * onCreate calls initCreen, which calls checkNetWork. On success the response handler caches the
 * raw JSON under an MD5 key and hands it to starActivity, which copies each record into Declare,
 * saves the values through SysConfig and opens the next screen with star. Without a network, a
 * dialog offers the Wi-Fi settings or leaves the app; star stops the animation that onCreate
 * started.
 */
package com.pelrania.magazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dodola.model.JsonBean;
import com.dodola.model.UserMobBean;
import com.pelrania.example.util.DownLoadImgService;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.JsonContentUtil;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.db.DataBaseContext;
import com.pelrania.magazine.util.CheckNet;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.menu.TabHostActivity;
import com.pelrania.menu.WuYeTabHostActivity;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

@ContentView(R.layout.login_activity_main)
public class CheckMob extends BaseImageLoaderActivity {
	/**
	 * Preference store bound to this activity in onCreate; starActivity writes every setting
	 * through its editor, so it must be set before any response arrives.
	 */
	private SysConfig config;

	@ViewInject(R.id.default_img)
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields imageView and rela from the layout, so it must
		// come before either is used below.
		ViewUtils.inject(this);

		MobclickAgent.setDebugMode(true); 

		

		rela.setBackgroundResource(R.drawable.loading);

		imageView.setBackgroundResource(R.drawable.s_icon_loading_notification);

		// The cast holds only while the background resource set above is an animation list; any
		// other drawable throws ClassCastException here.
		animationDrawable = (AnimationDrawable) imageView
				.getBackground();

		animationDrawable.start();


		config = SysConfig.getInstance().setContext(this);

		initCreen();
	}

	@ViewInject(R.id.rela)
	private RelativeLayout rela;

	private void initCreen() {

		
	
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Declare.screenWidth = dm.widthPixels;

		Declare.screenHeight = dm.heightPixels;

		// Ratios against a 320 by 568 reference screen, e.g. a 720 by 1280 pixel display gives
		// 2.25 and about 2.254.
		Declare.WidthRatio = (Declare.screenWidth / 320.0);

		Declare.HeightRatio = (Declare.screenHeight / 568.0);

		Declare.groupid = "1409126048";
		
		Declare.project = "wuye1409126048";

		Declare.showmore = true;

		Declare.dataDB = DataBaseContext.getInstance(getApplicationContext());

		Declare.dbUtils = DataBaseContext
				.getInstande(getApplicationContext());

		PackageManager packageManager = getPackageManager();

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		Declare.DeviceId = tm.getDeviceId();

		// 获取版本名
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);

			Declare.version = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			// When the package info is missing, Declare.version keeps its previous value and
			// startup continues.
			e.printStackTrace();
		}

		checkNetWork();
	}

	public void checkNetWork() {

		boolean isAvailable = CheckNet.isNetworkConnected(CheckMob.this);

		if (isAvailable) {

			starDownloadService();

			String url = PropertyUtil.getProperty("FIRST_PAGE");

			RequestParams params = new RequestParams();

			params.put("groupid", Declare.groupid);

			// The key is the MD5 of the URL followed by the serialized params, so another groupid
			// gives another key; onSuccess stores the response under this same key.
			String md5 = MD5Util.encode(url + params.toString());

			try {

				// The cache read and the request share one try block, so a DbException from the
				// read skips the network request entirely.
				JsonContentUtil.getInstance().setMd5(md5)
						.getDataFromSqlite();

				getMenuFromInternet(md5, url, params);
			} catch (DbException e) {
				e.printStackTrace();
			}

		} else {
			new AlertDialog.Builder(CheckMob.this)
					.setTitle("提示")
					.setMessage("请检查你的网络是否可用?")

					.setPositiveButton("去设置",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Sends the user to the home screen, then ends the process, so
									// the app does not stay on this loading screen.
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									System.exit(0);

								}
							})

					.show();

		}

	}

	public void getMenuFromInternet(final String md5, final String url,
			final RequestParams params) {
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				Toast.makeText(CheckMob.this, "数据获取失败,请检查网络设置",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				// Bodies of four characters or fewer, such as "[]" or "null", count as no data and
				// are neither cached nor used.
				if (content.length() > 4) {

					JsonBean json = new JsonBean();
					json.setJson(content);
					json.setKey(md5);
					json.setTime(System.currentTimeMillis());

					try {
						// A failed save is only logged; the next screen still opens with the fresh
						// content.
						Declare.dbUtils.save(json);
					} catch (DbException e) {
						e.printStackTrace();
					}

					starActivity(content);
				} else
					Toast.makeText(CheckMob.this, "数据获取异常,请稍候再试.....",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void starActivity(String content) {

		List<UserMobBean> UserMobBeans = JSONUtils.fromJson(content,
				new TypeToken<List<UserMobBean>>() {
				});

		// Each record overwrites the same Declare fields, so with several records the last one
		// wins; an empty list leaves earlier values in place.
		for (UserMobBean UserMobBean : UserMobBeans) {

			Declare.tempid = UserMobBean.tempid;

			Declare.ispl = UserMobBean.ispl;

			// a record without the field has no upload background, as an empty one
			Declare.uploadbg = UserMobBean.uploadbg == null ? "" : checkUrl(UserMobBean.uploadbg);

			Declare.lanmubeijing = checkUrl(UserMobBean.lanmubeijing);

			Declare.title = UserMobBean.title;

			Declare.isshow = UserMobBean.isshow;

			// titilebgcolor

			String[] rgb = UserMobBean.rgb.split("\\|");

			String[] wz_rgb = UserMobBean.wz_rgb.split("\\|");

			String[] en_rgb = UserMobBean.en_rgb.split("\\|");
			
			
			
			// Each colour field is "r|g|b" decimal text, e.g. "255|128|0" becomes Color.rgb(255,
			// 128, 0); a null field, fewer than three parts or non-numeric text throws here.
			Declare.titilebgcolor = Color.rgb(
					Integer.parseInt(rgb[0].toString()),
					Integer.parseInt(rgb[1].toString()),
					Integer.parseInt(rgb[2].toString()));

			Declare.wzcolor = Color.rgb(
					Integer.parseInt(wz_rgb[0].toString()),
					Integer.parseInt(wz_rgb[1].toString()),
					Integer.parseInt(wz_rgb[2].toString()));

			Declare.encolor = Color.rgb(
					Integer.parseInt(en_rgb[0].toString()),
					Integer.parseInt(en_rgb[1].toString()),
					Integer.parseInt(en_rgb[2].toString()));

			Declare.isShowtitle = UserMobBean.isshowtitle;

			Declare.lanmuCount = UserMobBean.lanmu_count;
			
			String tel_str=UserMobBean.tel;
			
			// tel holds two "label:number" entries separated by "|"
			if(tel_str!=null)
			{
			  
			  String[] tels = tel_str.split("\\|");
			  
			  if(tels.length==2)
			  {
				  // Keeps the text after the first colon, e.g. "a:123|b:456" gives "123" and
				  // "456"; an entry without a colon has indexOf -1, so it is kept whole. Any count
				  // other than two entries leaves both numbers as they were.
				  Declare.wuyetel = tels[0].substring(tels[0].indexOf(":")+1);
				  
				  Declare.chaoshitel = tels[1].substring(tels[1].indexOf(":")+1);
				  
			  }
			}
			
			
			// Every field from here on falls back to the string "0" when the record lacks it.
			Declare.zfb_name=UserMobBean.zfb_name==null ? "0" : UserMobBean.zfb_name;
			Declare.zfb_pid=UserMobBean.zfb_pid==null ? "0" : UserMobBean.zfb_pid;
			// Spaces are stripped from the key before it is stored.
			Declare.zfb_key=UserMobBean.zfb_key==null ? "0" : UserMobBean.zfb_key.replaceAll(" ", "");
			
			Declare.zfb_open=UserMobBean.zfb_open==null ? "0" : UserMobBean.zfb_open;
			
			Declare.wx_appid=UserMobBean.wx_appid==null ? "0" : UserMobBean.wx_appid; 
			// The partnerid field is kept as wx_appKey and saved below under the lower-case
			// preference key "wx_appkey".
			Declare.wx_appKey=UserMobBean.wx_partnerid==null ? "0" : UserMobBean.wx_partnerid;
			Declare.wx_open=UserMobBean.wx_open==null ? "0" : UserMobBean.wx_open;
			Declare.wx_appsecret=UserMobBean.wx_appsecret==null ? "0" : UserMobBean.wx_appsecret; 
			Declare.wx_partid=UserMobBean.wx_partid==null ? "0" : UserMobBean.wx_partid; 
			Declare.wx_partnerkey=UserMobBean.wx_partnerkey==null ? "0" : UserMobBean.wx_partnerkey;
			
			Log.e("kefu", String.valueOf(UserMobBean.is_kefu));
			
			Declare.is_kefu=UserMobBean.is_kefu==null ? "0" : UserMobBean.is_kefu;
			
			Declare.is_youhui=UserMobBean.is_youhui==null ? "0" : UserMobBean.is_youhui;
			
			Declare.is_yuyue=UserMobBean.is_yuyue==null ? "0" : UserMobBean.is_yuyue;
			

		}

		// Values are staged on the editor and reach storage in the single commit further down,
		// before the next screen starts.
		config.getEdit().putString("groupid", Declare.groupid);
		config.getEdit().putString("tempid", Declare.tempid);
		config.getEdit().putString("ispl", Declare.ispl);
		config.getEdit().putString("uploadbg", Declare.uploadbg);
		config.getEdit().putString("title", Declare.title);
		config.getEdit().putString("isshow", Declare.isshow);

		config.getEdit().putInt("titilebgcolor", Declare.titilebgcolor);

		config.getEdit().putString("isShowtitle", Declare.isShowtitle);
		config.getEdit().putString("lanmuCount", Declare.lanmuCount);

		config.getEdit().putString("wuyetel", Declare.wuyetel);
		config.getEdit().putString("chaoshitel", Declare.chaoshitel);
		
		

		config.getEdit().putInt("screenWidth", Declare.screenWidth);
		config.getEdit().putInt("screenHeight", Declare.screenHeight);
		// Doubles are stored as their string form, e.g. "2.25".
		config.getEdit()
				.putString("WidthRatio", String.valueOf(Declare.WidthRatio));
		config.getEdit().putString("HeightRatio",
				String.valueOf(Declare.HeightRatio));
		config.getEdit().putString("project", Declare.project);
		config.getEdit().putString("DeviceId", Declare.DeviceId);
		
		
		config.getEdit().putString("zfb_name", Declare.zfb_name);
		config.getEdit().putString("zfb_pid", Declare.zfb_pid);
		config.getEdit().putString("zfb_key", Declare.zfb_key);
		config.getEdit().putString("zfb_open", Declare.zfb_open);
		
		config.getEdit().putString("wx_appid", Declare.wx_appid);
		config.getEdit().putString("wx_appkey", Declare.wx_appKey);
		config.getEdit().putString("wx_open", Declare.wx_open);
		config.getEdit().putString("wx_appsecret", Declare.wx_appsecret);
		config.getEdit().putString("wx_partid", Declare.wx_partid);
		config.getEdit().putString("wx_partnerkey", Declare.wx_partnerkey);
		
		config.getEdit().putString("is_kefu", Declare.is_kefu);
		config.getEdit().putString("is_youhui", Declare.is_youhui);
		config.getEdit().putString("is_yuyue", Declare.is_yuyue);
		

		config.getEdit().commit();
		
		
	

		Declare.tempid = "1";
		
		Declare.isOneRUN=true;
		
		// The next screen is chosen by Declare.tempid first, then by Declare.project, with
		// TabHostActivity as the final fallback.
		if(Declare.tempid.equals("1"))
		{
			star(CheckMob.this, MainActivity.class);
		}else if(Declare.tempid.equals("5"))
		{
			star(CheckMob.this, MainActivity_Mob5.class);
		}else if(Declare.tempid.equals("8"))
		{
			star(CheckMob.this, JiudianFragmentActivity.class);
		}
		else if (Declare.project.equals("wuye")) {

			star(CheckMob.this, WuYeTabHostActivity.class);
		} else
			star(CheckMob.this, TabHostActivity.class);

	}

	public void star(Activity mActivity, Class<?> mClass) {

		String UploadBg = Declare.uploadbg;

		// Values of length 0 or 1 count as no background; otherwise the file name is the text
		// after the last slash, e.g. "/up/bg/a.jpg" gives "a.jpg".
		if (UploadBg.length() > 1) {
			int j = UploadBg.lastIndexOf("/");
			String img = UploadBg.substring(j + 1);

			// The image loads asynchronously, so the next screen may start before the file is
			// written.
			saveToSD(UploadBg, img);

			animationDrawable.stop();
		} else
			animationDrawable.stop();

		Intent intent = new Intent();

		intent.setClass(mActivity, mClass);

		mActivity.startActivity(intent);

		// Must follow startActivity to replace the default transition with the slide-in-from-right
		// pair.
		mActivity.overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);

	}

	private AnimationDrawable animationDrawable;

	/**
	 * Set when the binding connects and reset to null on disconnect, so it is null before the
	 * first callback.
	 */
	DownLoadImgService downLoadImgService;

	// set once starDownloadService has bound the service (only with a network)
	private boolean bound;

	/**
	 * Callbacks arrive after bindService returns, so nothing can use the service within
	 * starDownloadService itself.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			downLoadImgService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downLoadImgService = ((DownLoadImgService.MyBinder) service).getService();

			// Passes the group id and the image loader inherited from the base activity to the
			// service.
			downLoadImgService.setImgParams(Declare.groupid, "1", imageLoader);
		}
	};

	public void starDownloadService() {
		Intent intent = new Intent();
		intent.setClass(this, DownLoadImgService.class);
		// bindService returns false when the service cannot be bound, and that result decides
		// whether onDestroy unbinds.
		bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can time each visible
		// session.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		this.getWindow().setBackgroundDrawable(null);

		// Unbinding a connection that was never bound throws IllegalArgumentException, hence the
		// flag.
		if (bound)
			unbindService(serviceConnection);

		super.onDestroy();
	}

	public void saveToSD(String UploadBg, final String imgName) {

		String result;

		// Paths without "http" get the image-host prefix; the prefix is applied to
		// Declare.uploadbg, which is the same string when star calls this.
		if (!UploadBg.contains("http"))
			result = "http://static.example" + Declare.uploadbg;
		else
			result = UploadBg;

		imageLoader.loadImage(result, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Runs only when the load succeeds, so a failed download saves nothing under
				// imgName.
				FileUtils.saveToLocal(loadedImage, imgName);
			}
		});

	}
	
	// relative paths are prefixed with the image host
	private String checkUrl(String strUrl)
	{
		// Null and empty input are returned unchanged.
		if(strUrl!=null && !strUrl.equals("") && !strUrl.contains("http"))
		{
			return "http://static.example"+strUrl;
		}
		else
			return strUrl;
	}
}
