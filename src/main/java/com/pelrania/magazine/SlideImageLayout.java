/*
 * Builds the views for an image slider and its dot indicators, and opens a screen for the current
 * news item when a slide is tapped. getSlideImageLayout makes one full-size image view per URL,
 * loads it through ImageManager2 and attaches the click handler. getCircleImageLayout fills the
 * dot array sized by setCircleImageLayout. The handler picks the item from al_News by pageIndex,
 * so the caller must keep setPageIndex in step with the visible page.
 */
package com.pelrania.magazine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrania.example.util.ImageManager2;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.ta.util.bitmap.TABitmapCacheWork;

import java.util.ArrayList;

public class SlideImageLayout {

	private ArrayList<ImageView> mImageList = null;
	private Context mContext = null;
	private ImageView[] mImageViews = null;
	private ImageView mImageView = null;
	private int pageIndex = 0;
	private ArrayList<NewsBean> al_News;

	private LinearLayout relatLayout_p;

	private TABitmapCacheWork imageFetcher;

	public SlideImageLayout(Context context, ArrayList<NewsBean> al_Nes,
			LinearLayout relatLayout_p) {
		mContext = context;
		this.al_News = al_Nes;
		mImageList = new ArrayList<ImageView>();

		this.relatLayout_p = relatLayout_p;

	}

	public View getSlideImageLayout(String url) {
		LinearLayout imageLinerLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		// relative paths are resolved against the image server
		if (!url.contains("http")) {
			// The test is a substring match. For example, "/upload/a.jpg" gets the host prepended,
			// while any URL containing "http" anywhere is left as is.
			url = "http://service.example" + url;
		}

		ImageManager2.from(mContext).displayImage(iv, url, -1, relatLayout_p);

		iv.setOnClickListener(new ImageOnClickListener());
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		mImageList.add(iv);
		return imageLinerLayout;
	}

	/**
	 * Wraps a view in a box of the given width and height, with 10 pixels of left and right
	 * padding.
	 */
	public View getLinearLayout(View view, int width, int height) {
		LinearLayout linerLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(
				width, height, 1);
		linerLayout.setPadding(10, 0, 10, 0);
		linerLayout.addView(view, linerLayoutParames);
		return linerLayout;
	}

	/**
	 * Must be called before getCircleImageLayout, and indexes passed there must be below size.
	 */
	public void setCircleImageLayout(int size) {
		mImageViews = new ImageView[size];
	}

	public ImageView getCircleImageLayout(int index) {
		mImageView = new ImageView(mContext);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageViews[index] = mImageView;
		// Only the first dot starts out selected.
		if (index == 0) {
			mImageViews[index].setBackgroundResource(R.drawable.dot_selected);
		} else {
			mImageViews[index].setBackgroundResource(R.drawable.dot_none);
		}

		return mImageViews[index];
	}

	public void setPageIndex(int currentmPositon) {
		this.pageIndex = currentmPositon;
	}

	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			NewsBean nb = al_News.get(pageIndex);

			String type = nb.showtype;

			// showtype "0" and "1" open NewsWebview with that same type and the content. "2" opens
			// bigImageView with the content as the image URL, and any other value opens
			// WenJuanViewActivity by news id.
			if (type.equals("0")) {
				Intent intent = new Intent(mContext, NewsWebview.class);
				intent.putExtra("type", "0");
				intent.putExtra("content", nb.content);
				intent.putExtra("title", nb.title);
				// NEW_TASK is needed because mContext may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (type.equals("1")) {
				Intent intent = new Intent(mContext, NewsWebview.class);
				intent.putExtra("type", "1");
				intent.putExtra("content", nb.content);
				intent.putExtra("title", nb.title);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (type.equals("2")) {
				Intent intent = new Intent(mContext, bigImageView.class);
				intent.putExtra("type", "1");
				intent.putExtra("imageurl", nb.content);
				intent.putExtra("title", nb.title);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, WenJuanViewActivity.class);
				intent.putExtra("newid", nb.id);
				intent.putExtra("title", nb.title);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			// Every click, whatever its type, is reported with the item id and "1".
			TwitterRestClient.UserTongJi(nb.id, "1");
		}
	}

}
