/*
 * Shows a side-menu list of MenuBean entries under a logo image, over a background image, and
 * sends taps on entries to other screens. The list given to the constructor is shown in
 * onCreateView. A pull-down refresh calls getConfig, which fetches the menu over HTTP, caches the
 * reply and passes it to JSONAnalysis to rebuild the adapter. The isFirst flag picks between
 * swapping the content fragment inside SlidingMainActivity and starting a new activity. Static
 * fields of Declare carry the logo URL, background URL, group and template ids, and the last click
 * type.
 */
package com.altetro.sliding.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.MainActivity;
import com.pelrania.magazine.SlidingMainActivity;
import com.pelrania.magazine.adapter.LeftFragmentAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The lint check is suppressed because of the constructor with arguments; a fragment the system
 * recreates uses the empty constructor, which leaves arrayList null and isFirst false.
 */
@SuppressLint("ValidFragment")
public class LeftMenuFragment extends Fragment
	implements AdapterView.OnItemClickListener , View.OnClickListener {
	
	/**
	 * Id of the menu entry last put in the content area; -1 means none yet, so the first in-place
	 * tap always replaces the content.
	 */
	int index = -1;
	private LeftFragmentAdapter adapter;
	private ListView listView;
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<MenuBean> arrayList;
	private ImageView topImg;
	private LinearLayout linearLayout;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Built in onCreate and shared by the logo load and the list adapter, so it must exist before
	 * onCreateView runs.
	 */
	DisplayImageOptions options;
	/**
	 * left_img_type of the first list entry, handed to every adapter this fragment builds.
	 */
	private String type;
	/**
	 * True makes list taps start activities and makes logo taps do nothing; false makes list taps
	 * swap content inside SlidingMainActivity.
	 */
	private boolean isFirst;
	
	public LeftMenuFragment() {
	
	}
	
	/**
	 * The list is kept by reference, so when JSONAnalysis clears it (more than one entry) the
	 * caller's list is emptied too.
	 */
	public LeftMenuFragment(ArrayList<MenuBean> list,boolean isFirst) {
		this.arrayList = list;
		this.isFirst = isFirst;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a placeholder while loading and on failure, and a separate image for an empty URI;
        // caches in memory and on disc and fades each image in over 200 ms.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pelrania)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pelrania).considerExifParams(true)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(200)).build();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
	    super.onStart();   
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_left, null);
		topImg = (ImageView) view.findViewById(R.id.left_topimg);
		topImg.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.left_listview);
		// The inner ListView carries a header row added by the pull-to-refresh wrapper, which is
		// why onItemClick subtracts one from the position.
		listView = pullToRefreshListView.getRefreshableView();
		linearLayout = (LinearLayout) view.findViewById(R.id.left_lin);
		topImg.setScaleType(ImageView.ScaleType.FIT_XY);
		loader.displayImage(Declare.logourl,topImg,options);
		// A list with at least one entry is shown. The first entry also carries the background URL
		// and image type for the whole menu.
		if ((arrayList != null) && arrayList.size() > 0) {
			Declare.left_bg_img_url = arrayList.get(0).left_bgimgurl;
			// Only a value with no "http" in it gets the service host put in front; any value that
			// already contains it is used unchanged.
			if (!Declare.left_bg_img_url.contains("http")) {
				Declare.left_bg_img_url = "http://service.example" + Declare.left_bg_img_url;
			}
			type = arrayList.get(0).left_img_type;
			adapter = new LeftFragmentAdapter(arrayList,getActivity(),loader,options,type);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		// Runs even when the list is empty, then using whatever background URL an earlier screen
		// left in Declare.
		setLeftBg(Declare.left_bg_img_url);
		pullToRefreshListView.setOnRefreshListener(new MyRefreshListener());
		return view;
	}
	
	/** 
	 * @Title: setLeftBg 
	 * @Description: 设置LeftMenu背景
	 * @param uploadbg_URL
	 * void
	 *  
	 */
	public void setLeftBg(String uploadbg_URL){
		// A URL longer than one character is loaded remotely; anything shorter falls back to the
		// bundled bg.png asset.
		if (uploadbg_URL.length() > 1) {
			loader.loadImage(uploadbg_URL, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					BitmapDrawable bd = new BitmapDrawable(getResources(),loadedImage);
					linearLayout.setBackgroundDrawable(bd);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					try {
						InputStream is;
						is = getActivity().getAssets()
								.open("bg.png");
						BitmapDrawable bamgDrawable = new BitmapDrawable(
								getResources(), is);
						linearLayout.setBackgroundDrawable(bamgDrawable);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			try {
				InputStream is = getActivity().getAssets().open("bg.png");
				BitmapDrawable bamgDrawable = new BitmapDrawable(getResources(),is);
				linearLayout.setBackgroundDrawable(bamgDrawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the cache key from the URL plus the groupid and tempid params, the same key
	 * MenuFragment uses, so both share one cached reply. Unlike MenuFragment it never reads the
	 * cache and always asks the network.
	 */
	private void getConfig() {
		final String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		final String md5 = MD5Util.encode(CONFIG_URL+params.toString());  
		TwitterRestClient.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Every reply path must end the refresh, or the spinner keeps turning.
				pullToRefreshListView.onRefreshComplete();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// Replies of four characters or fewer are ignored; the spinner is still stopped.
				if ((result != null) && (result.length() > 4)) {
					ConfigCache.setUrlCache(result, md5);
					JSONAnalysis(result);
				} else {
					pullToRefreshListView.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * Replaces the list with the parsed reply, builds a fresh adapter using the first entry's
	 * type, stops the refresh and re-attaches the click listener. The parsed list must hold at
	 * least one entry, since get(0) is read.
	 */
	public void JSONAnalysis(String result) {
		if ((arrayList != null) && (arrayList.size() > 1)) {
			arrayList.clear();
		}
		arrayList = JSONUtils.fromJson(result, new TypeToken<ArrayList<MenuBean>>() { });
		type = arrayList.get(0).left_img_type;
		adapter = new LeftFragmentAdapter(arrayList,getActivity(),loader,options , type);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Only a pull-down refetches the menu; a pull-up does nothing.
	 */
	class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getConfig();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!isFirst) {
			// The header row shifts positions by one: tapping the first menu row gives position 1
			// and reads entry 0.
			MenuBean bean = arrayList.get(position - 1);
			// Click type "2" opens PullToRefreshSampleActivity with the entry's id and title;
			// every other type is handled inside the sliding screen.
			if(bean.click_type.equals("2")){
				Intent intent = new Intent(getActivity(),PullToRefreshSampleActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("title",bean.title);
				startActivity(intent);
			} else {
				Declare.clickType = bean.click_type;
				int menuId = Integer.parseInt(bean.id);
				// Tapping the entry already shown only toggles the sliding menu instead of
				// reloading the content.
				if (index == menuId) {
					SlidingMainActivity parentActivity = (SlidingMainActivity) getActivity();
					parentActivity.getSlidingMenu().toggle(0);
				} else {
					index = menuId;
					FragmentManager fm = ((SlidingMainActivity)getActivity()).getSupportFragmentManager();  
					FragmentTransaction ft = fm.beginTransaction(); 
					// The content fragment is looked up by the tag "content" and reused, created
					// only when none exists; SetID then tells it which menu id to show.
					ContentFragment02 fragment = (ContentFragment02) fm.findFragmentByTag("content");
					if (fragment == null) {
						fragment = new ContentFragment02();
					}
					fragment.SetID(String.valueOf(menuId));
					// Replacing the shown fragment with itself would make the FragmentManager drop
					// the fragments added after it (the right menu), so only a new one is put in.
					if (!fragment.isAdded()) {
						ft.replace(R.id.content, fragment, "content");
						ft.commit();
					}
					SlidingMainActivity parentActivity = (SlidingMainActivity) getActivity();
					// Closes the menu so the updated content is visible.
					parentActivity.getSlidingMenu().showContent();
				}
			}
		}else {
			// In this mode type "2" passes the id under the key "bigid", and other types start a
			// new SlidingMainActivity with the id and click_type.
			MenuBean bean = arrayList.get(position - 1);
			if (bean.click_type.equals("2")) {
				Intent intent = new Intent(getActivity(),PullToRefreshSampleActivity.class);
				intent.putExtra("bigid", bean.id);
				intent.putExtra("title",bean.title);
				startActivity(intent);
			} else {
				Declare.clickType = bean.click_type;
				Intent intent = new Intent(getActivity(),SlidingMainActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("click_type", bean.click_type);
				startActivity(intent);
			}	  
		}
	}
	
	@Override
	public void onClick(View v) {
		// The logo returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes the
		// activities above an existing instance, and passes isVisibility as GONE.
		if (!isFirst) {
			Intent intent = new Intent();
			intent.putExtra("isVisibility", View.GONE);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getActivity(), MainActivity.class);
			startActivity(intent);
		}
	}
}
