/*
 * Builds a hotel home screen with three parts: a cube-transition pager of banner images, up to six
 * square menu tiles, and a header whose background is either a downloaded file or a color. The
 * two-argument constructor supplies the banner list and the menu list. onCreateView turns each
 * banner path into an absolute URL in mUrl and attaches the Advertisement adapter, which reads
 * mUrl. initButton then keeps the menus flagged for the home page, loads their pictures into the
 * tiles and records each tile's menu in mb_HM under its id. onClick finds a tapped tile's menu
 * through the tile's tag and starts either a list screen or the sliding main screen.
 */
package com.altetro.sliding.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrania.example.util.FileUtils;
import com.pelrania.magazine.ImagePagerActivity;
import com.pelrania.magazine.JiudianFragmentActivity;
import com.pelrania.magazine.SlidingMainActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.CirclePageIndicator;
import me.maxwin.view.JazzyViewPager;
import me.maxwin.view.OutlineContainer;

/**
 * 酒店
 * 
 */
public class JiudianFragment extends Fragment implements View.OnClickListener {

	/**
	 * Maps a menu id to its MenuBean for each tile that received a menu; filled by initButton and
	 * read by onClick through the tile's tag.
	 */
	private HashMap<String, MenuBean> mb_HM;
	private ImageView mPicture1, mPicture2, mPicture3, mPicture4, mPicture5, mPicture6;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Used only for the six tiles; each pager page builds its own separate options.
	 */
	private DisplayImageOptions options;
	private JazzyViewPager mJazzyViewPager;
	/**
	 * One absolute banner URL per drawablesList entry at the same index; pages read single
	 * entries, and a banner tap passes the whole array on.
	 */
	private String mUrl[];
	/**
	 * The entries of beans whose issy_show is "1", kept in their original order; only the first
	 * six get a tile.
	 */
	private List<MenuBean> menuBeans;
	private List<NewsBean> drawablesList;
	private List<ImageView> mImageViews;
	private CirclePageIndicator indicator;
	private LinearLayout bottm_lin;
	private List<MenuBean> beans;
	private RelativeLayout rela;
	private ImageView left, right;
	private TextView txt;

	public JiudianFragment() {
	};

	public JiudianFragment(List<NewsBean> pdrawablesList, List<MenuBean> pbeans) {
		drawablesList = pdrawablesList;
		beans = pbeans;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tiles show the bundled placeholder while loading and on failure, are scaled exactly,
		// cached in memory and on disc, and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pelrania)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jiudian_fragment, null);
		mJazzyViewPager = (JazzyViewPager) view.findViewById(R.id.vp_picture);
		mPicture1 = (ImageView) view.findViewById(R.id.imv_picture1);
		mPicture2 = (ImageView) view.findViewById(R.id.imv_picture2);
		mPicture3 = (ImageView) view.findViewById(R.id.imv_picture3);
		mPicture4 = (ImageView) view.findViewById(R.id.imv_picture4);
		mPicture5 = (ImageView) view.findViewById(R.id.imv_picture5);
		mPicture6 = (ImageView) view.findViewById(R.id.imv_picture6);
		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		bottm_lin = (LinearLayout) view.findViewById(R.id.bottm_lin);
		left = (ImageView) view.findViewById(R.id.left_img);
		right = (ImageView) view.findViewById(R.id.right_img);

		rela = (RelativeLayout) view.findViewById(R.id.fragment_rela);
		txt = (TextView) view.findViewById(R.id.centor_txt);

		txt.setText(Declare.title);
		// 上传背景图
		String uploadbg = Declare.uploadbg;
		// The downloaded background is used only when uploadbg is longer than one character,
		// isshow is "1" and the file exists locally; every other case falls back to the title
		// color.
		if (uploadbg.length() > 1) {

			if (Declare.isshow.equals("1")) {

				// Only the text after the last slash becomes the local file name, e.g.
				// "/up/top.jpg" gives "top.jpg", looked up in the magazine download folder.
				int j = uploadbg.lastIndexOf("/");
				String img1 = uploadbg.substring(j + 1);

				Log.i("图片的截取以后的>>>>>>>>>>>>>>>>>>>", img1);
				boolean flag = FileUtils.isExists(img1);
				String uploadPath = "/sdcard/magazine/download/" + img1;
				if (flag) {
					Drawable drawable = Drawable.createFromPath(uploadPath);
					rela.setBackgroundDrawable(drawable);
				} else {
					rela.setBackgroundColor(Declare.titilebgcolor);
				}
			} else {
				rela.setBackgroundColor(Declare.titilebgcolor);
			}

		} else {
			rela.setBackgroundColor(Declare.titilebgcolor);
		}

		mPicture1.setOnClickListener(this);
		mPicture2.setOnClickListener(this);
		mPicture3.setOnClickListener(this);
		mPicture4.setOnClickListener(this);
		mPicture5.setOnClickListener(this);
		mPicture6.setOnClickListener(this);

		// The host activity must be a JiudianFragmentActivity for this cast; the left button
		// passes 0 to toggle and the right button passes 1.
		left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((JiudianFragmentActivity) getActivity()).getSlidingMenu().toggle(0);

			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((JiudianFragmentActivity) getActivity()).getSlidingMenu().toggle(1);
			}
		});

		mJazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		// Returning true consumes the touch, so with zero or one banner the pager cannot be
		// swiped; with two or more banners touches reach the pager.
		mJazzyViewPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (drawablesList.size() == 0 || drawablesList.size() == 1) {
					return true;
				}
				return false;
			}
		});
		mb_HM = new HashMap<String, MenuBean>();
		menuBeans = new ArrayList<MenuBean>();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthDip = dm.widthPixels;// 屏幕宽（像素，如：480px）
		// Each tile is a square a quarter of the screen width, e.g. 120 by 120 px on a 480 px wide
		// screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidthDip / 4, screenWidthDip / 4);

		mPicture1.setLayoutParams(layoutParams);
		mPicture2.setLayoutParams(layoutParams);
		mPicture3.setLayoutParams(layoutParams);
		mPicture4.setLayoutParams(layoutParams);
		mPicture5.setLayoutParams(layoutParams);
		mPicture6.setLayoutParams(layoutParams);

		mImageViews = new ArrayList<ImageView>();
		mImageViews.add(mPicture1);
		mImageViews.add(mPicture2);
		mImageViews.add(mPicture3);
		mImageViews.add(mPicture4);
		mImageViews.add(mPicture5);
		mImageViews.add(mPicture6);
		mUrl = new String[drawablesList.size()];

		for (int i = 0; i < drawablesList.size(); i++) {

			// Paths that already contain "http" are kept as they are; any other path gets the
			// server base prepended.
			if (drawablesList.get(i).yuantu.contains("http")) {
				mUrl[i] = drawablesList.get(i).yuantu;
			} else {
				mUrl[i] = "http://magazine.example" + drawablesList.get(i).yuantu;

			}

		}

		// The adapter reads mUrl when it creates pages, so it is attached only after mUrl is
		// filled.
		mJazzyViewPager.setAdapter(new Advertisement());
		indicator.setViewPager(mJazzyViewPager);

		initButton();

		return view;
	}

	/**
	 * 初始化首页
	 */
	private void initButton() {
		// Relies on menuBeans, mb_HM and mImageViews having been created in onCreateView. Only the
		// first bean in beans, whether shown or not, sets the logo URL and the footer background.
		for (int i = 0; i < beans.size(); i++) {
			MenuBean bean = beans.get(i);
			if (bean.issy_show.equals("1")) {
				menuBeans.add(bean);
			}

			if (i == 0) {
				String logImg = bean.logoimg;
				if (bean.logoimg.contains("http")) {

					// Declare.logourl is read later by the left menu for its top image.
					Declare.logourl = logImg;
				} else {
					Declare.logourl = "http://magazine.example" + logImg;

				}

				String imgurl = bean.bgimgurl;
				if (!imgurl.contains("http")) {
					imgurl = "http://magazine.example" + imgurl;
				}
				// The image loads asynchronously: the bundled shouyebg drawable covers the footer
				// while it loads, and the loaded bitmap replaces it on completion.
				imageLoader.loadImage(imgurl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						/** 更新your UI component */
						Drawable da = new BitmapDrawable(getResources(), loadedImage);

						bottm_lin.setBackgroundDrawable(da);

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						bottm_lin.setBackgroundResource(R.drawable.shouyebg);
					}
				});

			}

		}
		// Only the first six home-page menus are shown, because mImageViews holds six views.
		for (int i = 0; i < menuBeans.size() && i < mImageViews.size(); i++) {

			// The tag is the menu id that onClick uses as the key into mb_HM; tiles beyond the
			// last shown menu keep no tag.
			mImageViews.get(i).setTag(menuBeans.get(i).id);
			mb_HM.put(menuBeans.get(i).id, menuBeans.get(i));
			String url = menuBeans.get(i).bigimgurl;
			if (url.contains("http")) {
				imageLoader.displayImage(url, mImageViews.get(i), options);
			} else {
				imageLoader.displayImage("http://magazine.example" + url, mImageViews.get(i), options);
			}

		}
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		MenuBean mb = mb_HM.get(tag);
		// 未分配菜单的图片没有对应的数据
		if (mb == null) {
			return;
		}
		// click_type "2" opens the pull-to-refresh list and passes the id as "bigid" together with
		// the title; any other value opens SlidingMainActivity with the id and click_type.
		if (mb.click_type.equals("2")) {
			Intent intent = new Intent(getActivity(), PullToRefreshSampleActivity.class);
			intent.putExtra("bigid", mb.id);
			intent.putExtra("title", mb.title);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), SlidingMainActivity.class);
			intent.putExtra("id", mb.id);
			intent.putExtra("click_type", mb.click_type);
			startActivity(intent);
		}

	}

	/**
	 * Supplies one pager page per banner and links each page to its position so the transition
	 * effect can find it.
	 */
	private class Advertisement extends PagerAdapter {

		public Object instantiateItem(ViewGroup container, int position) {
			// Pages use a different loading image from the tiles and fade in over 200 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.geekonbig).showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.pelrania).considerExifParams(true).resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new FadeInBitmapDisplayer(200)).build();
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_productinfo, container, false);
			ImageView iv = (ImageView) v.findViewById(R.id.imv_picture);
			imageLoader.displayImage(mUrl[position], iv, options);
			// A tap on any banner opens the image viewer with the full URL array, not only the
			// current page's URL.
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("infos", mUrl);
					intent.setClass(getActivity(), ImagePagerActivity.class);
					startActivity(intent);
				}
			});
			((JazzyViewPager) container).addView(v, 0);
			mJazzyViewPager.setObjectForPosition(v, position);
			return v;
		}

		/**
		 * Removes the view registered for this position, not the object argument.
		 */
		public void destroyItem(View container, int position, Object object) {

			((ViewGroup) container).removeView(mJazzyViewPager.findViewFromObject(position));
		}

		public int getCount() {
			return drawablesList.size();
		}

		/**
		 * The pager can wrap a page in an OutlineContainer, so for such a view the page object is
		 * compared with its first child.
		 */
		public boolean isViewFromObject(View view, Object obj) {
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

}
