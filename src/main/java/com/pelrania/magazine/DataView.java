/*
 * A ViewGroup that inflates a header layout holding a title bar, a horizontally scrolling row of
 * sub-category tabs and, once created, a pull-to-refresh list. Each constructor stores its
 * arguments, sizes the list, then calls initView, which gets the tab menu from the given content
 * or from the server. JSONAnalysis builds the tabs from that menu, picks the first tab's id as
 * minid and calls initNewsDataList, which starts loading pages. Each page goes through
 * getListViewDataConfig, then the cache or getData, then JSONAnalysis with "data", which fills the
 * adapter. The shared pageIndex and minid decide what is fetched: tab clicks and pull-down reset
 * pageIndex to 0, and pull-up continues from it.
 */
package com.pelrania.magazine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geek.popwindow.ActionItem;
import com.geek.popwindow.QuickAction;
import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.ToastShow;
import com.pelrania.example.util.TopNewView;
import com.pelrania.magazine.adapter.ContentViewAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DensityUtil;
import com.pelrania.magazine.util.DoUploadBg;
import com.pelrania.magazine.util.ImageAnimation;
import com.pelrania.magazine.util.InitXmlBuJu;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataView extends ViewGroup implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	private View mMainView;
	private TopNewView mNewsMain;
	private LinearLayout layoutItem;
	private RelativeLayout layout_title_bar;
	private ImageView back;
	private ImageView more;
	private ImageView kefu;
	private RelativeLayout header_rl;
	private LinearLayout header_id;

	private PullToRefreshListView dataListView;
	/**
	 * Replaced in every constructor by 100dp converted to pixels; it is the width of each tab and
	 * the step of the selection slide.
	 */
	private int mItemWidth = 140;
	private int startX = 0;
	private TextView mSelectedItem;
	/**
	 * Index of the next page to request. JSONAnalysis advances it after each data response, so it
	 * counts the pages already received.
	 */
	private int pageIndex = 0;
	private ContentViewAdapter lvAdapter;

	private ArrayList<ContentBean> mArrayList = new ArrayList<ContentBean>();

	/**
	 * Taken from the last row of the most recent data page. "0" selects the plain adapter and a
	 * header offset of 1; any other value selects the adapter with extra settings and an offset of
	 * 2.
	 */
	String newsct = "0";
	private String bigid;

	private String title;

	private int lt_h;
	private ListViewBean lvBean;

	private int guanggao_width;

	private int guanggao_height;
	private ImageView imageView;
	private Context mContext;
	private HashMap<String, String> hm_mintitle;
	private HashMap<String, String> hm_minid;
	private String minid;
	boolean isshowtabbar;
	String isShow;

	String fenleiid = "";

	public DataView(Activity context, String itemviewtype, String str,
			String title, Dialog loading_view, Boolean isshow, String isShow) {
		super(context);
		this.clickType = itemviewtype;
		this.bigid = str;
		this.title = title;
		this.pDialog = loading_view;
		this.isshowtabbar = isshow;
		this.isShow = isShow;
		minid = "0";
		mContext = context;
		hm_mintitle = new HashMap<String, String>();
		hm_minid = new HashMap<String, String>();
		// Same setup as the other constructors, but no fenleiid, so the menu request sends
		// fenleiid "0".
		mItemWidth = DensityUtil.dip2px(mContext, 100);
		if (isshow) {
			tabbarHeight = DensityUtil.dip2px(mContext, 47);
		} else {
			tabbarHeight = 0;
		}
		// List height is the screen height minus 60dp, 40dp and the tab bar. For example, if
		// dip2px gives 2 px per dp, a 1280 px screen with the tab bar shown gives 1280 - 120 - 80
		// - 94 = 986 px.
		lt_h = Declare.screenHeight - DensityUtil.dip2px(mContext, 60)
				- DensityUtil.dip2px(mContext, 40) - tabbarHeight;
		lvBean = new ListViewBean();
		InitXmlBuJu.initListViewWidget(context, lvBean, itemviewtype);
		// A 320x200 base scaled by Declare's ratios. These sizes go to the adapter only when
		// newsct is not "0".
		guanggao_width = (int) (320 * Declare.WidthRatio);
		guanggao_height = (int) (200 * Declare.HeightRatio);
		initView();
	}

	public DataView(Activity context, String itemviewtype, String str,
			String title, Dialog loading_view, Boolean isshow, String isShow,
			String fenleiid) {
		super(context);
		this.clickType = itemviewtype;
		this.bigid = str;
		this.title = title;
		this.pDialog = loading_view;
		this.isshowtabbar = isshow;
		this.isShow = isShow;
		minid = "0";
		// fenleiid is sent with the menu request; an empty value is sent as "0".
		this.fenleiid = fenleiid;
		mContext = context;
		hm_mintitle = new HashMap<String, String>();
		hm_minid = new HashMap<String, String>();
		mItemWidth = DensityUtil.dip2px(mContext, 100);
		if (isshow) {
			tabbarHeight = DensityUtil.dip2px(mContext, 47);
		} else {
			tabbarHeight = 0;
		}
		lt_h = Declare.screenHeight - DensityUtil.dip2px(mContext, 60)
				- DensityUtil.dip2px(mContext, 40) - tabbarHeight;
		lvBean = new ListViewBean();
		InitXmlBuJu.initListViewWidget(context, lvBean, itemviewtype);
		guanggao_width = (int) (320 * Declare.WidthRatio);
		guanggao_height = (int) (200 * Declare.HeightRatio);
		initView();
	}

	/**
	 * Stays "" for the first two constructors, which makes getHeaderMenuConfig fetch the menu over
	 * the network. A null content skips both the menu and the list in initView.
	 */
	String content = "";
	String selectPopWindowTitle = "";
	String clickType = "";

	/*
	 * content 不为空时直接解析其中的菜单，不再发起请求。
	 */
	public DataView(Activity context, String itemviewtype, String str,
			String title, Dialog loading_view, Boolean isshow, String isShow,
			String fenleiid, String content) {
		super(context);
		this.clickType = itemviewtype;
		this.bigid = str;
		this.title = title;
		this.pDialog = loading_view;
		this.isshowtabbar = isshow;
		this.isShow = isShow;
		this.content = content;
		minid = "0";
		this.fenleiid = fenleiid;
		mContext = context;
		hm_mintitle = new HashMap<String, String>();
		hm_minid = new HashMap<String, String>();
		mItemWidth = DensityUtil.dip2px(mContext, 100);
		if (isshow) {
			tabbarHeight = DensityUtil.dip2px(mContext, 47);
		} else {
			tabbarHeight = 0;
		}
		lt_h = Declare.screenHeight - DensityUtil.dip2px(mContext, 60)
				- DensityUtil.dip2px(mContext, 40) - tabbarHeight;
		lvBean = new ListViewBean();
		InitXmlBuJu.initListViewWidget(context, lvBean, itemviewtype);
		guanggao_width = (int) (320 * Declare.WidthRatio);
		guanggao_height = (int) (200 * Declare.HeightRatio);
		initView();
	}

	/**
	 * The bottom tab bar height in pixels (47dp), or 0 when it is hidden; it is subtracted from
	 * every list height computed here.
	 */
	private int tabbarHeight;

	public void initView() {
		// Inflated with no parent and added to this view as its only child at the end of initView.
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.header, null);
		back = (ImageView) mMainView.findViewById(R.id.back);
		more = (ImageView) mMainView.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new four-entry sort menu is built on each tap and shown anchored to the tapped
				// button.
				final ActionItem ia1_1 = new ActionItem(1, "默认",
						getResources().getDrawable(R.drawable.sort_default));

				final ActionItem ia1_2 = new ActionItem(2, "价格",
						getResources().getDrawable(R.drawable.sort_down));
				final ActionItem ia1_3 = new ActionItem(3, "价格",
						getResources().getDrawable(R.drawable.sort_up));
				final ActionItem ia1_4 = new ActionItem(4, "销量",
						getResources().getDrawable(R.drawable.sort_down));

				QuickAction quickAction1 = new QuickAction(mContext, 1);
				// 添加菜单项
				quickAction1.addActionItem(ia1_1);
				quickAction1.addActionItem(ia1_2);
				quickAction1.addActionItem(ia1_3);
				quickAction1.addActionItem(ia1_4);
				quickAction1.show(v);

			}
		});
		kefu = (ImageView) mMainView.findViewById(R.id.kefu);
		kefu.setVisibility(View.GONE);
		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeixinChatActivity.class);
				mContext.startActivity(intent);
			}
		});

		if (Declare.is_kefu != null && Declare.is_kefu.equals("0")) {
			kefu.setVisibility(View.GONE);
		}
		// When isShow is "0", the back button and the img slide indicator are shown. Any other
		// value hides them, and JSONAnalysis then uses mSelectedItem as the indicator instead.
		if ("0".equals(isShow)) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		imageView = (ImageView) mMainView.findViewById(R.id.img);
		if ("0".equals(isShow)) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		RelativeLayout top = (RelativeLayout) mMainView.findViewById(R.id.top);
		TextView title_tv = (TextView) mMainView.findViewById(R.id.title);
		new DoUploadBg().doUpload(mContext, top, title_tv, title);
		if ("0".equals(Declare.isShowtitle)) {
			title_tv.setText("");

		} else {
			title_tv.setText(title);
		}

		header_id = (LinearLayout) mMainView.findViewById(R.id.header_id);
		header_rl = (RelativeLayout) mMainView.findViewById(R.id.header_rl);
		if (!isshowtabbar) {
			header_rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		layout_title_bar = (RelativeLayout) mMainView
				.findViewById(R.id.layout_title_bar);
		layout_title_bar.setGravity(Gravity.CENTER);

		HorizontalScrollView layoutScroll = (HorizontalScrollView) mMainView
				.findViewById(R.id.header_scroll);
		layoutItem = (LinearLayout) mMainView.findViewById(R.id.header_item);
		// The tab scroller is fixed to the full screen width, whatever width the layout gives it.
		android.widget.RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
				Declare.screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutScroll.setLayoutParams(itemLp);

		Log.i("MyTag", content + "=fenleiid==" + fenleiid);
		// Non-empty content is parsed locally and empty content triggers a request. For null
		// content, nothing below loads.
		if (null != content) {
			if ("".equals(fenleiid)) {
				getHeaderMenuConfig("", content);// 获取次级菜单
			} else {
				getHeaderMenuConfig(fenleiid, content);// 获取次级菜单
			}
		} else {
			Log.i("MyTag", "====444444");
		}
		addView(mMainView);
	}

	private void initNewsDataList() {
		// The list is created and attached only once; later calls just go back to page 0 and
		// reload it.
		if (dataListView == null) {

			dataListView = new PullToRefreshListView(mContext);
			// BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next
			// page.
			dataListView.setMode(PullToRefreshBase.Mode.BOTH);
			dataListView.setOnRefreshListener(this);
			android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					Declare.screenWidth, lt_h);
			dataListView.getRefreshableView().setDivider(null);
			dataListView.getRefreshableView().setCacheColorHint(0);
			// The list uses lt_h, which has already been enlarged if the menu came back empty.
			header_id.addView(dataListView, lp);
		}
		pageIndex = 0;
		getListViewDataConfig();
	}

	private String one_str;

	private void getHeaderMenuConfig(String fenleiid, String content) {
		if (!"".equals(content)) {
			JSONAnalysis(content, "menu");
		} else {

			String CONFIG_URL = PropertyUtil
					.getProperty("DATAVIEW_MINTYPE");
			RequestParams params = new RequestParams();
			params.put("bigid", bigid);
			if (!"".equals(fenleiid)) {
				params.put("fenleiid", fenleiid);
			} else {
				params.put("fenleiid", "0");
			}
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					// An empty menu response hides the tab header and gives its 40dp to the list
					// before loading it.
					if (content != null && !"".equals(content)) {
						JSONAnalysis(content, "menu");
					} else {
						lt_h = Declare.screenHeight
								- DensityUtil.dip2px(mContext, 60)
								- tabbarHeight;
						header_rl.setVisibility(View.GONE);
						initNewsDataList();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					// treated as a column without sub-categories: the plain list, which closes the dialog
					JSONAnalysis("", "menu");
				}
			});
		}
	}

	private void getListViewDataConfig() {
		String CONFIG_URL = PropertyUtil
				.getProperty("DATAVIEW_DATALIST");
		// The cache key is the MD5 of the full query. For example, minid "5" on page 2 hashes
		// CONFIG_URL + bigid + "&minid=5&showtype=1&page=2", so each category and page is cached
		// separately.
		final String md5 = MD5Util.encode(CONFIG_URL + bigid + "&minid="
				+ minid + "&showtype=1&page=" + pageIndex);
		// Page 0 always comes from the network, so tab switches and pull-down get fresh data.
		// Later pages use a cached body when it is longer than 10 characters.
		if (pageIndex != 0) {
			String cacheConfigString = ConfigCache.getUrlCache(md5);
			if (cacheConfigString != null && cacheConfigString.length() > 10) {
				if (dataListView.isRefreshing()) {
					dataListView.onRefreshComplete();
				}
				JSONAnalysis(cacheConfigString, "data");
			} else {
				getData(CONFIG_URL, md5);
			}
		} else {
			getData(CONFIG_URL, md5);
		}
	}

	private void getData(String CONFIG_URL, final String md5) {
		// 请求列表数据，成功后写入缓存
		RequestParams params = new RequestParams();
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("showtype", "1");
		params.put("page", pageIndex + "");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				if (dataListView.isRefreshing()) {
					dataListView.onRefreshComplete();
				}
				pDialog.dismiss();
				// A body that is just two quote characters counts as no data. It is neither cached
				// nor parsed and pageIndex does not advance, so the next pull-up requests the same
				// page again.
				if (null != json && !"\"\"".equals(json)) {
					ConfigCache.setUrlCache(json, md5);
					JSONAnalysis(json, "data");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (dataListView.isRefreshing()) {
					dataListView.onRefreshComplete();
				}
				pDialog.dismiss();
				ToastShow.showToast(mContext, "加载失败:" + error.getMessage(),
						2000);
			}
		});
	}

	public void JSONAnalysis(String Json, String type) {
		try {
			if (type.equals("menu")) {
				// 设置顶部menu选项
				if (Json.length() > 10 && Json != null) {
					JSONArray jsonArray = new JSONArray(Json);
					android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							mItemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonBean = jsonArray.getJSONObject(i);

						RelativeLayout relatLayout = new RelativeLayout(
								mContext);
						TextView tv = new TextView(mContext);
						tv.setText(jsonBean.getString("title"));
						tv.setTextColor(Color.BLACK);
						tv.setGravity(Gravity.CENTER);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						// Each tab is tagged with its index, and both maps use the key
						// "<index>key". onClick uses them to look up the tab's id and title.
						tv.setTag(i + "");
						tv.setOnClickListener(this);
						relatLayout.addView(tv, lp);
						hm_mintitle.put(i + "key", jsonBean.getString("title"));
						hm_minid.put(i + "key", jsonBean.getString("id"));
						layoutItem.addView(relatLayout);

						// 默认选中第一项
						if (i == 0) {
							one_str = jsonBean.getString("title");
							minid = jsonBean.getString("id");
						}
					}
					// The overlay is 25dp high, as wide as one tab and centred vertically in the
					// title bar. onClick slides it from tab to tab.
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							mItemWidth, DensityUtil.dip2px(mContext, 25));
					param.addRule(RelativeLayout.CENTER_VERTICAL,
							RelativeLayout.TRUE);
					mSelectedItem = new TextView(mContext);
					mSelectedItem.setText(one_str);
					mSelectedItem.setTextColor(Color.WHITE);
					mSelectedItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					mSelectedItem.setGravity(Gravity.CENTER);
					int backColor = Declare.titilebgcolor;
					mSelectedItem.setBackgroundColor(backColor);
					if ("0".equals(isShow)) {
						mSelectedItem.setVisibility(View.GONE);
					}
					layout_title_bar.addView(mSelectedItem, param);
				} else {

					lt_h = Declare.screenHeight
							- DensityUtil.dip2px(mContext, 60) - tabbarHeight;
					header_rl.setVisibility(View.GONE);

				}
				// Both branches end by loading the list for the current minid.
				initNewsDataList();
			} else {
				// 设置listview数据
				pageIndex++;
				if (Json.length() > 10) {
					// The first page replaces the rows. Setting lvAdapter to null forces a new
					// adapter, so a change in newsct takes effect.
					if (pageIndex == 1) {
						mArrayList.clear();
						lvAdapter = null;
					}

					JSONArray jsonArray = new JSONArray(Json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonBean = jsonArray.getJSONObject(i);
						ContentBean mb = new ContentBean();
						mb.id = jsonBean.getString("id");
						mb.titleimgurl = jsonBean.getString("titleimgurl");
						// Image paths that do not contain "http" are treated as relative and get
						// the server prefix.
						if (!mb.titleimgurl.contains("http")) {
							mb.titleimgurl = "http://service.example"
									+ mb.titleimgurl;
						}
						mb.title = jsonBean.getString("title");
						mb.subtitle = jsonBean.getString("subtitle");
						newsct = jsonBean.getString("newsct");
						mArrayList.add(mb);
					}

					if (lvAdapter == null) {
						if (newsct.equals("0")) {
							lvAdapter = new ContentViewAdapter(mArrayList,
									lvBean, mContext);
						} else {
							lvAdapter = new ContentViewAdapter(mArrayList,
									lvBean, mContext, 1, bigid, minid,
									guanggao_width, guanggao_height);
						}
						dataListView.setAdapter(lvAdapter);

						dataListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// List positions include header rows: 1 for the plain
										// adapter and 2 otherwise. The result is then clamped into
										// mArrayList. For example, with newsct "1" position 3 maps
										// to index 1, and position 0 is clamped to 0.
										if (newsct.equals("0")) {
											position = position - 1;
										} else {
											position = position - 2;
										}
										if (position < 0) {
											position = 0;
										} else if (position >= mArrayList.size()) {
											position = mArrayList.size() - 1;
										}
										ContentBean mb = mArrayList
												.get(position);
										Intent intent;
										// Item types "6" and "8" open the product detail screen;
										// every other type opens the web content screen.
										if ("6".equals(clickType)
												|| "8".equals(clickType)) {
											intent = new Intent(mContext,
													ProductDetailActivity.class);
										} else {
											intent = new Intent(mContext,
													ContentWebview.class);
										}
										Bundle bundle = new Bundle();
										bundle.putString("id", mb.id);
										bundle.putString("title", mb.title);
										bundle.putSerializable("content", mb);
										bundle.putString("clickType", clickType);
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
								});
					} else {

						// A reused adapter gets its extra settings again when newsct is not "0".
						// This keeps them in line with the current minid.
						if (!newsct.equals("0")) {
							lvAdapter.setAdds(1, bigid, minid, guanggao_width,
									guanggao_height);
						}
						lvAdapter.setDataList(mArrayList);
					}

					lvAdapter.notifyDataSetChanged();
				} else if (pageIndex == 1 && lvAdapter != null) {
					// an empty first page (another tab, or a refresh) empties the list
					mArrayList.clear();
					lvAdapter.notifyDataSetChanged();
				}
			}
			// The shared dialog is dismissed after both menu and data parsing. A JSONException
			// jumps past this line and is only printed.
			pDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Every child is forced visible and then measured to exactly this view's size.
			child.setVisibility(View.VISIBLE);
			child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			child.layout(0, 0, r, b);
		}
	}

	@Override
	public void onClick(View v) {
		pDialog.show();
		// The tag holds the tab index as a string, and that index selects the new minid.
		int which = Integer.parseInt((String) v.getTag());
		minid = hm_minid.get(which + "key");
		pageIndex = 0;
		if ("0".equals(isShow)) {
			// The indicator slides from the previous offset to mItemWidth times the index. For
			// example, with 200 px tabs, tapping tab 2 after tab 0 slides it from 0 to 400.
			ImageAnimation.SetImageSlide(imageView, startX, mItemWidth * which,
					1, 1);
		} else {
			ImageAnimation.SetImageSlide(mSelectedItem, startX, mItemWidth
					* which, 1, 1);
		}
		// The new offset is kept as the start point of the next slide.
		startX = mItemWidth * which;
		mSelectedItem.setText(hm_mintitle.get(which + "key"));
		initNewsDataList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 0 makes getListViewDataConfig bypass the cache and rebuild the list from
		// the first page.
		pageIndex = 0;
		getListViewDataConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// pageIndex already points past the last received page, so this loads the next one.
		getListViewDataConfig();
	}

	/**
	 * A loading dialog supplied by the caller. Tab clicks show it, and each response or parse
	 * dismisses it.
	 */
	private Dialog pDialog;
}
