/*
 * A pager adapter that creates one full-size ImageView per NewsBean. The view returned by
 * instantiateItem is also the page's key object, so isViewFromObject compares them by identity and
 * destroyItem removes that same view. A tap chooses the target screen from the bean's showtype.
 */
package com.pelrania.magazine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrania.magazine.NewsWebview;
import com.pelrania.magazine.bigImageView;
import com.pelrania.magazine.xmlbean.NewsBean;

import java.util.List;

/**
 * Banner pages, one picture per news item. A tap opens the news: showtype "0" (HTML) and "1"
 * (address) in NewsWebview, "2" (a picture) in bigImageView.
 */
public class AdvAdapter extends PagerAdapter {

	private Context context;
	private List<NewsBean> list;
	private ImageLoader loader;

	public AdvAdapter(Context context, List<NewsBean> list, ImageLoader loader) {
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final NewsBean nb = list.get(position);
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		String imgUrl = nb.newimgurl;
		// relative paths are resolved against the service host
		if (!imgUrl.contains("http")) {
			imgUrl = "http://service.example" + imgUrl;
		}
		loader.displayImage(imgUrl, img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// For "0" and "1", showtype is passed on as "type". For "2", type is fixed at "1"
				// and content travels as "imageurl". Any other showtype returns before an intent
				// is started.
				if ("0".equals(nb.showtype) || "1".equals(nb.showtype)) {
					intent = new Intent(context, NewsWebview.class);
					intent.putExtra("type", nb.showtype);
					intent.putExtra("content", nb.content);
				} else if ("2".equals(nb.showtype)) {
					intent = new Intent(context, bigImageView.class);
					intent.putExtra("type", "1");
					intent.putExtra("imageurl", nb.content);
				} else {
					return;
				}
				intent.putExtra("title", nb.title);
				context.startActivity(intent);
			}
		});
		// The page must be added to the container and the same object returned, because
		// destroyItem casts that object back to a View to remove it.
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
