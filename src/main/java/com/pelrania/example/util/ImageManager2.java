/*
 * A single process-wide wrapper that loads a url into an ImageView through the Universal Image
 * Loader singleton. from() creates it once, with the first context it is given. Each displayImage
 * builds fresh options from the placeholder id and hands the request to the loader, in one
 * overload with a target size and in another with a listener that hides a loading layout.
 */
package com.pelrania.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows network images in image views through the shared image loader, with memory and disc
 * cache. A resId of -1 means no placeholder.
 */
public class ImageManager2 {

	private static ImageManager2 instance;
	private ImageLoader mLoader;

	private ImageManager2(Context context) {
		mLoader = ImageLoader.getInstance();
		// The default configuration is applied only if nothing has set up the loader yet; a
		// configuration made earlier is kept.
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2(context);
		}
		return instance;
	}

	/**
	 * Memory and disc caching are on, and images decode to RGB_565 (2 bytes a pixel, no alpha).
	 * The same resId serves as the loading, empty-url and failure image.
	 */
	private DisplayImageOptions options(int resId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (resId != -1) {
			builder.showImageOnLoading(resId).showImageForEmptyUri(resId)
					.showImageOnFail(resId);
		}
		return builder.build();
	}

	public void displayImage(ImageView imageView, String url, int resId) {
		mLoader.displayImage(url, imageView, options(resId));
	}

	/** Decodes the picture no bigger than width x height. */
	public void displayImage(ImageView imageView, String url, int resId, int width, int height) {
		// The ImageSize gives the size the image is decoded to fit.
		mLoader.displayImage(url, new ImageViewAware(imageView), options(resId),
				new ImageSize(width, height), null, null);
	}

	/** loadingLayout (the loading sign) is hidden once the picture has come or failed. */
	public void displayImage(ImageView imageView, String url, int resId,
			final LinearLayout loadingLayout) {
		mLoader.displayImage(url, imageView, options(resId), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The layout is hidden in the same way on success and on failure.
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}
}
