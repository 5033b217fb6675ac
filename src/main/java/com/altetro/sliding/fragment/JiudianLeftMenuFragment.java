/*
 * Left sliding-menu list of MenuBeans with a logo image on top; tap handling depends on isFirst.
 * The list passed to the constructor is shown at once if it has entries. A pull-down requests the
 * home-page menu configuration with groupid and tempid, and JSONAnalysis replaces the list and
 * adapter with the parsed result. With isFirst false, menus other than click_type "2" swap the
 * content fragment inside the SlidingMainActivity host, and index remembers the last id shown.
 * With isFirst true, every tap starts a new activity, the same way the home screen's tiles do.
 */
package com.altetro.sliding.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.JiudianFragmentActivity;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class JiudianLeftMenuFragment extends Fragment implements AdapterView.OnItemClickListener,
		android.view.View.OnClickListener {
	/**
	 * Menus shown in the list, replaced by each successful refresh.
	 */
	private ArrayList<MenuBean> arrayList;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private LeftFragmentAdapter adapter;
	private ImageView topImg;
	/**
	 * left_img_type of the first menu, passed to the adapter to choose how items are drawn.
	 */
	private String type;
	DisplayImageOptions options;
	private LinearLayout linearLayout;
	/**
	 * false switches content inside the current host; true starts new activities, and the logo tap
	 * then does nothing.
	 */
	private boolean isFirst;

	public JiudianLeftMenuFragment(ArrayList<MenuBean> arrayList, boolean isFirst) {
		this.arrayList = arrayList;
		this.isFirst = isFirst;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same placeholders as the home tiles, with a 20 ms fade.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pelrania)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pelrania).considerExifParams(true)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(20)).build();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("Fragment>>>>>>>>>>>>>", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

	}

	public void onStart() {
		Log.e("Fragment>>>>>>>>>>>>>", "onStart");
		super.onStart();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("Fragment>>>>>>>>>>>>>", "onCreateView");
		View view = inflater.inflate(R.layout.fragment_left, null);
		topImg = (ImageView) view.findViewById(R.id.left_topimg);
		topImg.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.left_listview);
		listView = pullToRefreshListView.getRefreshableView();
		// 加载图片
		linearLayout = (LinearLayout) view.findViewById(R.id.left_lin);
		// The background comes from the bundled asset bg.png; on IOException the stack trace is
		// printed and the layout keeps its default background.
		InputStream is;
		try {
			is = getActivity().getAssets().open("bg.png");
			BitmapDrawable da = new BitmapDrawable(getResources(), is);
			linearLayout.setBackgroundDrawable(da);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Declare.logourl is set by the home screen from its first menu bean.
		loader.displayImage(Declare.logourl, topImg);
		// The adapter is attached when there is at least one item; with none the list stays empty
		// until a pull-to-refresh.
		if (arrayList != null && arrayList.size() > 0) {
			type = arrayList.get(0).left_img_type;
			adapter = new LeftFragmentAdapter(arrayList, getActivity(), loader, options, type);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			Log.e("Fragment>>>>>>>>>>>>>", "onActivityCreated" + arrayList.size());
		}
		pullToRefreshListView.setOnRefreshListener(new MyRefreshListener());
		return view;
	}

	/**
	 * Sends the asynchronous menu request; both callbacks stop the refresh spinner, either
	 * directly or through JSONAnalysis.
	 */
	private void getConfig() {
		// The endpoint is read from the property FIRSTPAGE_SHOUYE_MENU.
		String CONFIG_URL = PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU");

		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);

		TwitterRestClient.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// Bodies of four characters or fewer are treated as empty: the list stays and the
				// refresh spinner stops.
				if (result != null && result.length() > 4) {
					Log.e("LeftMenu>>>>>>>>>>>>>>>", "下拉刷新onSuccess");
					JSONAnalysis(result);
				} else {
					pullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 下拉刷新
				pullToRefreshListView.onRefreshComplete();
			}

		});

	}

	/**
	 * Parses the JSON into a new list and replaces the adapter with one built on it. It reads
	 * left_img_type from the first element, so the parsed list must not be empty. The item click
	 * listener is set again because the first load may not have set one.
	 */
	public void JSONAnalysis(String json) {
		if (arrayList != null && arrayList.size() > 1) {
			arrayList.clear();
		}

		arrayList = JSONUtils.fromJson(json, new TypeToken<ArrayList<MenuBean>>() {

		});

		type = arrayList.get(0).left_img_type;
		adapter = new LeftFragmentAdapter(arrayList, getActivity(), loader, options, type);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// 下拉刷新
		pullToRefreshListView.onRefreshComplete();
		listView.setOnItemClickListener(this);
	}

	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Id of the menu whose content is currently shown; -1 until the first tap, so the first tap
	 * always loads content.
	 */
	int index = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!isFirst) {

			// position is one higher than the arrayList index, e.g. position 1 maps to index 0.
			MenuBean mb = arrayList.get(position - 1);
			if (mb.click_type.equals("2")) {
				Intent intent = new Intent(getActivity(), PullToRefreshSampleActivity.class);
				intent.putExtra("id", mb.id);
				intent.putExtra("title", mb.title);
				startActivity(intent);
			} else {
				Log.e("cick——type>>>>>>>>>>>>>>>>>", mb.click_type + "fff");
				Declare.clickType = mb.click_type;
				// mb.id must parse as an integer. Tapping the menu already shown only closes the
				// sliding menu instead of reloading.
				int menuId = Integer.parseInt(mb.id);
				if (index == menuId) {
					((SlidingMainActivity) getActivity()).getSlidingMenu().toggle(0);
					return;
				} else {
					index = menuId;
					FragmentManager fm = ((SlidingMainActivity) getActivity()).getSupportFragmentManager();
					// The existing content fragment, found by the tag "content", is reused when
					// present and set to the new id.
					ContentFragment02 mContent = (ContentFragment02) fm.findFragmentByTag("content");
					if (mContent == null) {
						mContent = new ContentFragment02();
					}
					mContent.SetID(menuId + "");
					// Replacing the shown fragment with itself would make the FragmentManager drop
					// the fragments added after it (the right menu), so only a new one is put in.
					if (!mContent.isAdded()) {
						fm.beginTransaction().replace(R.id.content, mContent, "content").commit();
					}

					((SlidingMainActivity) getActivity()).getSlidingMenu().showContent();
				}
			}
		} else {

			MenuBean mb = arrayList.get(position - 1);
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

	}

	@Override
	public void onClick(View v) {
		if (!isFirst) {
			Intent intent = new Intent();
			// The started hotel home activity receives View.GONE under "isVisibility".
			intent.putExtra("isVisibility", View.GONE);
			intent.setClass(getActivity(), JiudianFragmentActivity.class);
			startActivity(intent);
		}
	}

	class MyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getConfig();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	}

}
