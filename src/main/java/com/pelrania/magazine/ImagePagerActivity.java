/*
 * Shows a swipeable gallery of images whose URLs or paths arrive in the launching intent. It opens
 * at a requested page and returns to the last page shown when the activity is recreated. An inner
 * PagerAdapter builds one page per entry. Each page loads its picture into a zoomable PhotoView
 * through the inherited image loader, with a spinner, failure toasts and a page-number label. A
 * back image closes the gallery, and a save icon runs SaveListener1, which writes the image to
 * storage under its file name unless that name already exists. SaveListener runs the same save
 * flow but downloads the raw bytes over HTTP itself.
 */
package com.pelrania.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.PageIndicator;
import com.pelrania.example.util.UnderlinePageIndicator;
import com.pelrania.photoview.PhotoView;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import me.maxwin.view.HackyViewPager;

public class ImagePagerActivity extends BaseImageLoaderActivity {

	/**
	 * Key under which onSaveInstanceState stores the current page so onCreate can read it back
	 * after recreation.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String IMAGES = "images";
	private static final String IMAGE_POSITION = "image_index";

	HackyViewPager pager;
	PageIndicator mIndicator;
	/**
	 * Entries from the intent; besides feeding the adapter, its length supplies the total in every
	 * page label.
	 */
	String[] imgsUrls;
	/**
	 * Shared by page display and SaveListener1, so both use the same placeholders, caching flags
	 * and ARGB_8888 decoding.
	 */
	DisplayImageOptions options;
	private TextView yeshu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		imgsUrls =  getIntent().getStringArrayExtra("infos");
		// The start page defaults to 0 when the intent carries no position; a saved state, present
		// only on recreation such as rotation, overrides it so the user stays on the same page.
		int pagerPosition = getIntent().getIntExtra("IMAGE_POSITION", 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// The placeholder shows while loading and on failure, a separate icon is used for empty
		// URIs, EXACTLY scaling and ARGB_8888 favour quality over memory, and each loaded image
		// fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pelrania).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imgsUrls, this));
		pager.setCurrentItem(pagerPosition);
		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		// All three callbacks are empty, so page changes trigger no work in this listener.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page index that onCreate restores when the activity is rebuilt.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	/**
	 * Builds pages on demand from the URL array; the object the pager tracks for a position is the
	 * page view itself.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;
		private Context mContext;

		ImagePagerAdapter(String[] images, Context context) {
			this.images = images;
			mContext = context;
			// The inflater comes from the enclosing activity, not from the context argument.
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// One page per array entry; an empty array gives an empty pager.
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, so the page is added to the pager explicitly before this
			// method returns.
			View imageLayout = inflater.inflate(R.layout.generally_view01,
					view, false);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.progressBar1);
			ImageView back = (ImageView) imageLayout.findViewById(R.id.imgview);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a page's back image closes the whole gallery, not just that page.
					ImagePagerActivity.this.finish();
				}
			});

			// Each page's label shows its own number; position is zero-based, so page index 2 shows as 3.
			yeshu = (TextView) imageLayout.findViewById(R.id.yeshu1);
			yeshu.setText("第" + (position + 1) + "页/" + "共" + imgsUrls.length + "页");
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.img);
			ImageView save = (ImageView) imageLayout
					.findViewById(R.id.icon_save);
			String imgPath = images[position];
			// relative paths are served from the image host
			if (!imgPath.contains("http")) {
				// For example, a stored path "/uploads/p1.jpg" gets the host prefix, while any
				// entry containing "http" anywhere is used unchanged.
				imgPath = "http://media.example" + imgPath;
			}
			// The save icon gets the resolved absolute URL, so saving fetches the same image the
			// page displays.
			save.setOnClickListener(new SaveListener1(imgPath, save));
			// The spinner is shown when loading starts and hidden again on completion or failure.
			imageLoader.displayImage(imgPath, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Maps the loader's failure type to a short toast text before the
							// spinner is hidden.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(ImagePagerActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Saves one page's image when its save icon is clicked, holding the absolute URL and the icon
	 * to switch to its active look.
	 */
	private class SaveListener1 implements View.OnClickListener {

		public String imgPath;
		public ImageView imageView;

		public SaveListener1(String str, ImageView imageView) {
			this.imgPath = str;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			// The file name is the text after the last slash, so ".../mag/2/p5.jpg" gives
			// "p5.jpg"; with no slash, lastIndexOf returns -1 and the whole path is used.
			int i = imgPath.lastIndexOf("/");
			final String img = imgPath.substring(i + 1);
			Log.i("图片的截取以后的>>>>>>>>>270>>>>>>>>>>", img);
			// An existing file with that name ends the click with a toast, so a repeated tap does
			// not download again.
			boolean flag = FileUtils.isExists(img);
			if (flag) {
				Toast.makeText(
						ImagePagerActivity.this,
						"图片以存在(/sdcard/magazine/download/" + img + ")",
						Toast.LENGTH_LONG).show();
			} else {
				// Loads through the same image loader and options as the page display instead of
				// issuing a separate request.
				imageLoader.loadImage(imgPath, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								Toast.makeText(ImagePagerActivity.this,
										"图片保存失败" + failReason.toString() + "请稍候再试",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								// The icon turns active as soon as the bitmap arrives, before the
								// write and whatever its outcome.
								imageView
										.setImageResource(R.drawable.icon_save_active);
								// The write result chooses between the toast naming the saved path
								// and the failure toast.
								boolean flag = FileUtils.saveToSDCard(loadedImage,
										img);

								if (flag) {
									Toast.makeText(
											ImagePagerActivity.this,
											"图片以保存(/sdcard/magazine/download/"
													+ img + ")", Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(ImagePagerActivity.this,
											"图片保存失败", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}
	}

	/**
	 * Uses the same exists check and file naming as SaveListener1, but fetches raw bytes with a
	 * new AsyncHttpClient and decodes them itself.
	 */
	private class SaveListener implements View.OnClickListener {

		public String imgPath;
		public ImageView imageView;

		public SaveListener(String str, ImageView imageView) {
			this.imgPath = str;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			int i = imgPath.lastIndexOf("/");
			final String img = imgPath.substring(i + 1);
			Log.i("图片的截取以后的>>>>>>>>>346>>>>>>>>>>", img);
			boolean flag = FileUtils.isExists(img);
			if (flag) {
				Toast.makeText(
						ImagePagerActivity.this,
						"图片以存在(/sdcard/magazine/download/" + img + ")",
						Toast.LENGTH_LONG).show();
			} else {
				// Responses are accepted only when their content type is one of these image types,
				// with or without a utf-8 charset suffix; other types are routed to onFailure.
				String[] allowedContentTypes = new String[] { "image/bmp",
						"image/png", "image/gif", "image/jpeg", "image/jpg",
						"image/x-png", "image/pjpeg",
						"image/bmp;charset=utf-8", "image/png;charset=utf-8",
						"image/gif;charset=utf-8", "image/jpeg;charset=utf-8",
						"image/jpg;charset=utf-8",
						"image/x-png;charset=utf-8",
						"image/pjpeg;charset=utf-8" };
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(imgPath, new BinaryHttpResponseHandler(
						allowedContentTypes) {
					@Override
					public void onSuccess(byte[] binaryData) {
						super.onSuccess(binaryData);
						// Decodes the whole byte array into a bitmap, then saves it under the
						// derived file name.
						Bitmap bitmap = BitmapFactory.decodeByteArray(
								binaryData, 0, binaryData.length);
						SaveListener.this.imageView
								.setImageResource(R.drawable.icon_save_active);
						boolean flag = FileUtils.saveToSDCard(bitmap, img);
						if (flag) {
							Toast.makeText(
									ImagePagerActivity.this,
									"图片以保存(/sdcard/magazine/download/"
											+ img + ")", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ImagePagerActivity.this, "图片保存失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The toast shows only the error's message; content goes only to the
						// superclass.
						Toast.makeText(
								ImagePagerActivity.this,
								"图片下载出错！信息为" + error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
