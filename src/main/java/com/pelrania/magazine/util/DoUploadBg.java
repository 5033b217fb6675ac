/*
 * Sets a title bar's background from an image whose address is kept in Declare.uploadbg, falling
 * back to the solid colour Declare.titilebgcolor. Either doUpload overload stores the views, title
 * and loader in fields and then calls uploadBg, which first makes sure the shared ImageLoader
 * singleton is initialised. The image is loaded only when its file name already exists locally
 * under the download folder; the network address itself is not fetched here. Listener callbacks
 * read the same fields, so a second doUpload call on this instance before loading ends changes
 * what they touch.
 */
package com.pelrania.magazine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrania.example.util.FileUtils;
import com.pelrania.simingtang.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DoUploadBg {

	private RelativeLayout mRlTop;
	private Context mContext;
	private ImageLoader mImageLoader;
	private TextView mTvTitle;
	private String mInfo;

	//	使用传入的 ImageLoader 加载标题栏背景
	public void doUpload(Context mContext, ImageLoader mImageLoader,
			RelativeLayout rlTop, TextView mTvTitle, String title) {
		
		this.mContext = mContext;
		this.mImageLoader = mImageLoader;
		this.mRlTop = rlTop;
		this.mTvTitle = mTvTitle;
		this.mInfo = title;
		uploadBg();
		
	}


	//栏目详情掉用这个
	public void doUpload(Context mContext, RelativeLayout rlTop, TextView mTvTitle, String title) {
		this.mContext = mContext;
		// Uses the global singleton, which uploadBg initialises if needed before any load.
		this.mImageLoader = ImageLoader.getInstance();
		this.mRlTop = rlTop;
		this.mTvTitle = mTvTitle;
		this.mInfo = title;
		uploadBg();
		
	}
	
	
	
	private void uploadBg() {
		// Checks the singleton rather than mImageLoader, so with the first overload a separately
		// supplied loader is not initialised here.
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(mContext);
		}
		
		// Rewrites the shared value in place, so the prefix is added at most once; a null uploadbg
		// throws here.
		if (!Declare.uploadbg.contains("http")) {
			Declare.uploadbg = "http://service.example"+Declare.uploadbg;
		}
		// 打开Acitvity的时候 判断是否显示背景图
		String uploadbg = Declare.uploadbg;
		// isshow is compared only when the address is longer than one character.
		if (uploadbg.length()>1&&Declare.isshow.equals("1")) {	

			// The text after the last slash is the file name; for example, ".../bg/top.png" gives
			// "top.png".
			int j = uploadbg.lastIndexOf("/");
			final String img = uploadbg.substring(j+1);

			boolean flag = FileUtils.isExists(img); 

			String uploadPath = "/sdcard/magazine/download/"+img;
			String imageUri = "file://"+uploadPath;
			if (flag==true) {
				mImageLoader.loadImage(imageUri, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mRlTop.setBackgroundColor(Declare.titilebgcolor);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure or cancel the title text is also set, which a successful load
						// does not do.
						mRlTop.setBackgroundColor(Declare.titilebgcolor);
						mTvTitle.setText(mInfo);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Wrapping with the context's resources lets the drawable take the screen
						// density into account.
						BitmapDrawable d = new BitmapDrawable(mContext.getResources(), loadedImage);
						mRlTop.setBackgroundDrawable(d);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mRlTop.setBackgroundColor(Declare.titilebgcolor);
						mTvTitle.setText(mInfo);
					}
				});
			} else {
				mRlTop.setBackgroundColor(Declare.titilebgcolor);
			}

		}else {
			Log.e("uploadbg.length()>>>>>>>>>>>>", "uploadbg.length()vvv");
			mRlTop.setBackgroundColor(Declare.titilebgcolor);
		}
		
	}
	
	

	/**
	 * Configures the singleton once: LIFO queue so the newest requests load first, MD5 disc file
	 * names, memory-cached images capped at 480x800, and the default display options below.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheExtraOptions(480, 800)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.defaultDisplayImageOptions(initDisplayOptions(true)).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds options that scale images exactly to the target size, cache in memory and on disc,
	 * decode as RGB_565 (2 bytes per pixel) and fade in over 300 ms; placeholders for loading,
	 * empty URI and failure are set only when isShowDefault is true.
	 */
	public static DisplayImageOptions initDisplayOptions(boolean isShowDefault) {
		DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
		displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		if (isShowDefault) {
			displayImageOptionsBuilder
					.showImageOnLoading(R.drawable.pelrania); // resource or
															// drawable
			displayImageOptionsBuilder
					.showImageForEmptyUri(R.drawable.ic_empty); // resource or
																// drawable
			displayImageOptionsBuilder.showImageOnFail(R.drawable.pelrania); // resource
																				// or
																				// drawable
		}
		displayImageOptionsBuilder.cacheInMemory(true);
		displayImageOptionsBuilder.cacheOnDisc(true);
		displayImageOptionsBuilder.considerExifParams(true);
		displayImageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		displayImageOptionsBuilder.displayer(new FadeInBitmapDisplayer(300));

		return displayImageOptionsBuilder.build();
	}

}
