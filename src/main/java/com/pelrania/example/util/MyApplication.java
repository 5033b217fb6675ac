package com.pelrania.example.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelrania.magazine.util.DoUploadBg;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the response cache folder, the network state, the map manager, push
 * and the image loader once per process.
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	/** Folder of ConfigCache's files, named by the MD5 of the request. */
	public static String mSdcardDataDir;
	/** 1 wifi, 2 mobile, 0 no network; read by ConfigCache for the cache lifetime. */
	public static int mNetWorkState;
	public BMapManager mBMapManager;
	/** The pay screen's handler; WXPayEntryActivity sends it the WeChat pay result. */
	private Handler mHandler;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance works for anything the rest of onCreate starts.
		instance = this;
		// Views built with the application context take the manifest's theme, as the activities' views do.
		setTheme(getApplicationInfo().theme);
		mSdcardDataDir = new File(Environment.getExternalStorageDirectory(),
				"magazine/cache").getAbsolutePath();
		// Read once at startup; it is not updated when the network changes later.
		mNetWorkState = getNetWorkState();
		mBMapManager = new BMapManager(this);
		JPushInterface.init(this);
		// The shared loader is set up here, once per process; ImageManager2 finds it already set
		// up and keeps this configuration.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(480, 800)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DoUploadBg.initDisplayOptions(true))
				.build();
		ImageLoader.getInstance().init(config);
	}

	private int getNetWorkState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any other connected network type counts as 0, the same as no network.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
