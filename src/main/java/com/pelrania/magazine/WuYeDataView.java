/*
 * Builds a screen with a header bar, a strip of two fixed tabs and a content area under them. Tab
 * 0 shows a paged pull-to-refresh list whose pages come from the server or, for later pages, from
 * a URL cache. Tab 1 swaps the content area for a JiaoFeiDataView. The constructor calls initView,
 * which builds the tabs through JSONAnalysis("menu"). That starts initNewsDataList, which calls
 * getListViewDataConfig, then getData or the cache, then JSONAnalysis("data"). All of these share
 * minid, pageIndex, mArrayList and lvAdapter, so the current tab and page decide every request.
 */
package com.pelrania.magazine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.ToastShow;
import com.pelrania.magazine.adapter.ContentViewAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.DensityUtil;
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

public class WuYeDataView extends ViewGroup implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {

	private View mMainView;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageView back;
	private ImageView more;
	private ImageView kefu;
	private ImageView imageView;
	private RelativeLayout contentview;
	private LinearLayout layoutItem;
	private LinearLayout header_id;
	private RelativeLayout header_rl;
	private TextView mSelectedItem;
	/**
	 * Replaced in the constructor by 100dp in pixels; it sets each tab's width and the indicator's
	 * slide distance.
	 */
	private int mItemWidth = 140;
	/**
	 * Pixel offset where the tab indicator now sits, used as the start of the next slide
	 * animation.
	 */
	private int startX = 0;
	private String one_str;
	/**
	 * The page number the next request asks for. It is reset to 0 for a fresh list and goes up by
	 * one after each page is parsed.
	 */
	private int pageIndex = 0;
	private PullToRefreshListView dataListView;
	/**
	 * Items from every page loaded so far, in order; the adapter and the item click handler both
	 * read this list.
	 */
	private ArrayList<ContentBean> mArrayList = new ArrayList<ContentBean>();
	private RelativeLayout.LayoutParams contentlp;
	private ContentViewAdapter lvAdapter;
	private RelativeLayout layout_title_bar;
	/**
	 * Tab title keyed by "<index>key", e.g. "1key"; filled when the tabs are built and read in
	 * onClick.
	 */
	private HashMap<String, String> hm_mintitle;
	/**
	 * Tab id keyed the same way; the value becomes minid when the tab is clicked.
	 */
	private HashMap<String, String> hm_minid;
	private String bigid;
	String isShow;

	private int tabbarHeight;
	private int lt_h;
	private ListViewBean lvBean;
	/**
	 * Taken from the last item of the latest page; "0" picks the plain adapter and a one-row click
	 * offset, anything else picks the two-row form.
	 */
	String newsct ="0";
	String selectPopWindowTitle ="";
	String clickType ="";
	private String title;
	private Dialog pDialog;
	/** 是否显示底部菜单栏 */
	boolean isshowtabbar;

	private int guanggao_width;
	private int guanggao_height;

	private String minid;

	public WuYeDataView(Activity context,String clickType, String bigid, String title,
			Dialog dialog,Boolean isshowtabbar,String isShow) {
		super(context);
		this.clickType = clickType;
		this.bigid = bigid;
		this.title = title;
		this.pDialog = dialog;
		this.isshowtabbar = isshowtabbar;
		this.isShow =isShow;
		this.minid = "0";
		mContext = context;
		hm_mintitle = new HashMap<String, String>();
		hm_minid = new HashMap<String, String>();
		mItemWidth = DensityUtil.dip2px(mContext, 100);

		if(isshowtabbar){
			tabbarHeight = DensityUtil.dip2px(mContext, 47);
		}else{
			tabbarHeight = 0;
		}
		// Height left for the list under the 60dp and 40dp bars and the optional tab bar; e.g.
		// density 2, screen 1280px, tab bar 94px gives 1280-120-80-94 = 986.
		lt_h = Declare.screenHeight
				- DensityUtil.dip2px(mContext, 60)
				- DensityUtil.dip2px(mContext, 40)-tabbarHeight;
		lvBean = new ListViewBean();

		InitXmlBuJu.initListViewWidget(context, lvBean,clickType);

		// Size passed to the adapter for the newsct case, scaled from a 320x200 base; e.g.
		// WidthRatio 1.5 gives a width of 480.
		guanggao_width = (int) (320.0*Declare.WidthRatio);
		guanggao_height = (int) (200.0*Declare.HeightRatio);
		initView(); 
	}

	public void initView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mMainView = inflater.inflate(R.layout.header, null);
		back = (ImageView) mMainView.findViewById(R.id.back);
		more = (ImageView) mMainView.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ActionItem addItem = new ActionItem(1, "默认", getResources().getDrawable(R.drawable.sort_default));
				 ActionItem acceptItem = new ActionItem(2, "价格", getResources().getDrawable(R.drawable.sort_down));
				 ActionItem uploadItem = new ActionItem(3, "价格", getResources().getDrawable(R.drawable.sort_up));
			     ActionItem keepItem = new ActionItem(4, "销量", getResources().getDrawable(R.drawable.sort_down));
				 // Pops up four sort entries anchored at the tapped "more" icon.
				 QuickAction quickAction = new QuickAction(mContext,1);
				    quickAction.addActionItem(addItem);
					quickAction.addActionItem(acceptItem);
					quickAction.addActionItem(uploadItem);
					quickAction.addActionItem(keepItem);
					quickAction.show(v);
				    
			}
		});
		kefu = (ImageView) mMainView.findViewById(R.id.kefu);
		kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeixinChatActivity.class);
				mContext.startActivity(intent);
			}
		});
		if ("0".equals(isShow)) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		imageView = (ImageView)mMainView.findViewById(R.id.img);
		if("0".equals(isShow)){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
		RelativeLayout top = (RelativeLayout)mMainView.findViewById(R.id.top);
		
		String uploadbg = Declare.uploadbg;
		// A downloaded background is used only when uploadbg is longer than one char, isshow is
		// "1" and the file named after the last "/" exists; e.g. ".../x/bg.png" checks "bg.png".
		// Otherwise the title colour is used.
		if(uploadbg.length()>1  && Declare.isshow.equals("1")){
			int j = uploadbg.lastIndexOf("/");
			String img = uploadbg.substring(j + 1);
			Log.i("图片的截取以后的>>>>>>>>>>213>>>>>>>>>", img);
			boolean flag = FileUtils.isExists(img);
			String uploadPath = "/sdcard/magazine/download/" + img;
			if (flag) {
				Drawable drawable = Drawable.createFromPath(uploadPath);
				top.setBackgroundDrawable(drawable);
			} else {
				top.setBackgroundColor(Declare.titilebgcolor);
			}
		}else{
			top.setBackgroundColor(Declare.titilebgcolor);
		}
		
		
		TextView title_tv = (TextView) mMainView.findViewById(R.id.title);

		if ("0".equals(Declare.isShowtitle)) {

			title_tv.setText("");
		} else {
			title_tv.setText(title);
		}
		header_id = (LinearLayout) mMainView.findViewById(R.id.header_id);
		header_rl = (RelativeLayout)mMainView.findViewById(R.id.header_rl);
		if(!isshowtabbar){
			header_rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		layout_title_bar = (RelativeLayout) mMainView
				.findViewById(R.id.layout_title_bar);
		layout_title_bar.setGravity(Gravity.CENTER);
		HorizontalScrollView layoutScroll = (HorizontalScrollView) mMainView
				.findViewById(R.id.header_scroll);
		layoutItem = (LinearLayout) mMainView.findViewById(R.id.header_item);
		// The tab scroll strip spans the full screen width.
		RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
				Declare.screenWidth,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		layoutScroll.setLayoutParams(itemLp);

		// Shared size for whatever fills the content area, whether the list or the payment view.
		contentlp = new RelativeLayout.LayoutParams(Declare.screenWidth, lt_h);
		contentview = (RelativeLayout) mMainView
				.findViewById(R.id.content_view);

		addView(mMainView);

		// 获取选项卡数据
		String menuatr = "物业";
		// The menu branch ignores this string, because the tab labels are fixed in JSONAnalysis.
		JSONAnalysis(menuatr, "menu");
	}

	/** 初始化新闻数据列表 */
	private void initNewsDataList() {
		/** 清空listview中的数据 */
		contentview.removeAllViews();
		// The list view is made once and kept. removeAllViews above detaches it, so adding it
		// again does not throw for a child that already has a parent.
		if(dataListView  == null){
			dataListView = new PullToRefreshListView(mContext);
			dataListView.setMode(PullToRefreshBase.Mode.BOTH);
			dataListView.setOnRefreshListener(this);
			dataListView.getRefreshableView().setDivider(null);
			dataListView.getRefreshableView().setCacheColorHint(0);
		}
		contentview.addView(dataListView, contentlp);
		// A reload always starts at the first page, so the parsed result replaces the list instead
		// of being added to it.
		pageIndex = 0;
		getListViewDataConfig();
	}

	private void getListViewDataConfig() {
		/* 获取URL配置 */
		String CONFIG_URL = PropertyUtil.getProperty("DATAVIEW_DATALIST");
		// The cache key covers URL, bigid, minid and page, so each tab and page is cached apart;
		// the same page of another tab never matches.
		String md5 = MD5Util.encode(CONFIG_URL + bigid + "&minid=" + minid
				+ "&showtype=1&page=" + pageIndex);
		/** 取出缓存中的数据 */
		String cacheConfigString = ConfigCache.getUrlCache(md5);

		/** 非首页时优先使用缓存 */
		if (pageIndex != 0) {
			// Cached text of ten chars or fewer counts as missing, the same threshold JSONAnalysis
			// uses.
			if (cacheConfigString != null && cacheConfigString.length() > 10) {
				if (dataListView.isRefreshing()) {
					dataListView.onRefreshComplete();
				}
				JSONAnalysis(cacheConfigString, "data");
			} else {
				getData(CONFIG_URL, md5);
			}
		} else {
			// Page 0 always comes from the network so a pull-down shows fresh data; getData still
			// caches it.
			getData(CONFIG_URL, md5);
		}
	}

	/** 获取数据 */
	private void getData(String URL, final String md5) {
		
		Log.i("MyTag", minid+"==------------------="+bigid);
		RequestParams params = new RequestParams();
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("showtype", "1");
		params.put("page", String.valueOf(pageIndex));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				// Both callbacks stop the refresh spinner and dismiss the shared loading dialog.
				if (dataListView.isRefreshing()) {
					dataListView.onRefreshComplete();
				}
				pDialog.dismiss();
				// An empty reply is neither cached nor parsed, so pageIndex stays the same and the
				// same page is asked for again.
				if (result != null && !"".equals(result)) {
					ConfigCache.setUrlCache(result, md5);
					JSONAnalysis(result, "data");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (dataListView.isRefreshing()) {
					dataListView.onRefreshComplete();
				}
				pDialog.dismiss();
				ToastShow.showToast(mContext, "加载失败:" + error.getMessage(), 2000);
			}
		});
	}

	/**
	 * type "menu" builds the tab strip. Any other type parses j_sonStr as a JSON array of items
	 * and appends it as the next page. The loading dialog is dismissed on either path unless JSON
	 * parsing throws (getData dismisses it as each reply or failure comes in).
	 */
	public void JSONAnalysis(String j_sonStr, String type) {
		try {
			if (type.equals("menu")) {

				// Each tab cell is mItemWidth wide and fills the strip's height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						mItemWidth, LayoutParams.MATCH_PARENT);
				ArrayList<String> minlist = new ArrayList<String>();//小分类的
				minlist.add("通知");
				minlist.add("缴费");
				for (int i = 0; i < minlist.size(); i++) {

					RelativeLayout relatLayout = new RelativeLayout(mContext);

					TextView tv = new TextView(mContext);

					tv.setText(minlist.get(i));
					tv.setTextColor(Color.BLACK);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP,
							14.0F);
					// The tag holds the index as a string; onClick parses it back to find the
					// title and id.
					tv.setTag(i + "");
					tv.setOnClickListener(this);
					relatLayout.addView(tv, lp);

					hm_mintitle.put(i + "key", (minlist.get(i)));
					hm_minid.put(i + "key", i+"");
					layoutItem.addView(relatLayout);
					// The first tab is the starting selection, so minid is "0" before the first
					// load.
					if (i == 0) {
						one_str = minlist.get(i);
						minid = i+"";
					}
				}
				
				int backColor = Declare.titilebgcolor;
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						mItemWidth,
						DensityUtil.dip2px(mContext, 25));
				param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				mSelectedItem = new TextView(mContext);
				mSelectedItem.setText(one_str);
				mSelectedItem.setTextColor(Color.WHITE);
				mSelectedItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
				mSelectedItem.setGravity(Gravity.CENTER);
				mSelectedItem.setBackgroundColor(backColor);

				TextView tv = new TextView(mContext);
				tv.setText("");
				tv.setBackgroundColor(backColor);

				// With isShow "0" this label is hidden, and onClick slides imageView as the
				// indicator instead.
				if ("0".equals(isShow)) {
					mSelectedItem.setVisibility(View.GONE);
				}

				layout_title_bar.addView(mSelectedItem, param);

				// Loads the first page of tab 0 as soon as the tabs exist.
				initNewsDataList();
			} else {
				// Replies of ten chars or fewer are ignored without advancing pageIndex.
				if (j_sonStr.length() > 10) {
					// Page 0 replaces the list; any later page is added after the items already
					// there.
					if (pageIndex == 0) {
						mArrayList.clear();
					}
					JSONArray jsonArray = new JSONArray(j_sonStr);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonBean = jsonArray.getJSONObject(i);

						ContentBean mb = new ContentBean();
						mb.id = jsonBean.getString("id");
						// The item's image path is relative and is joined to the service host.
						mb.titleimgurl = "http://service.example"
								+ jsonBean.getString("titleimgurl");
						mb.title = jsonBean.getString("title");
						mb.subtitle = jsonBean.getString("subtitle");
						// Overwritten by each item, so the last item of the page decides. An empty
						// array leaves the previous value.
						newsct = jsonBean.getString("newsct");
						mArrayList.add(mb);
					}
					// The adapter is made once; later pages update it through setDataList on the
					// same list.
					if (lvAdapter == null) {
						if (newsct.equals("0")) {
							lvAdapter = new ContentViewAdapter(mArrayList,
									lvBean, mContext);
						} else {
							lvAdapter = new ContentViewAdapter(mArrayList,
									lvBean, mContext, 1, bigid, minid, guanggao_width,guanggao_height);
						}
						dataListView.setAdapter(lvAdapter);
						dataListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// List positions are shifted by the leading rows before
										// the items; e.g. position 3 maps to item 2 when newsct is
										// "0", and to item 1 otherwise.
										int i;
										if (newsct.equals("0")) {
											i = position - 1;
										} else {
											i = position - 2;
										}

										// Clamps the index into mArrayList so a tap on a header or
										// footer row opens the nearest item.
										if (i < 0) {
											i = 0;
										} else if (i >= mArrayList.size()) {
											i = mArrayList.size() - 1;
										}
										ContentBean mb = mArrayList.get(i);
										Intent intent;
										// clickType "6" or "8" opens the product detail screen;
										// any other value opens the web content screen.
										if ("6".equals(clickType) || "8".equals(clickType)) {
											intent = new Intent(mContext,ProductDetailActivity.class);
											
										} else {
											intent = new Intent(mContext,ContentWebview.class);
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

						if (!newsct.equals("0")) {
							lvAdapter.setAdds(1, bigid, minid, guanggao_width,guanggao_height);
						}

						lvAdapter.setDataList(mArrayList);
					}
					lvAdapter.notifyDataSetChanged();
					// Advanced only after a page is parsed, so the next pull-up asks for the
					// following page.
					pageIndex++;
				}
			}

			// Reached by both branches; a JSONException skips it and leaves the dialog showing.
			pDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.setVisibility(View.VISIBLE);
			view.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			view.layout(0, 0, r, b);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the tab TextViews built in the menu branch register this listener, so the tag is
		// always an index string.
		int index = Integer.parseInt((String) v.getTag());
		minid = hm_minid.get(index + "key");//记录当前点击的类型
		
		if ("0".equals(isShow)) {
			
			// Slides the indicator from the old offset to the clicked tab; e.g. with 200px tabs,
			// going from tab 0 to tab 1 moves it from 0 to 200.
			ImageAnimation.SetImageSlide(imageView, startX, mItemWidth * index,
					1, 1);
		}else{
			ImageAnimation.SetImageSlide(mSelectedItem, startX, mItemWidth * index,
					1, 1);
		}
		
		startX = mItemWidth * index;
		mSelectedItem.setText(hm_mintitle.get(index + "key"));
		if(minid.equals("0"))//minclass==0选中的是通知的，进入通知界面
		{
			// Shows the dialog and reloads tab 0 from page 0; the reply dismisses the dialog
			// again.
			pageIndex = 0;
			pDialog.show();
			initNewsDataList();
		}else if(minid.equals("1"))//minclass==1选中的是缴费界面，进入缴费的界面。
		{
			// A new payment view replaces the list on each click; dataListView is kept, so going
			// back to tab 0 attaches it again.
			contentview.removeAllViews();
			View jiaofeiview = new JiaoFeiDataView((Activity)mContext);
			
			contentview.addView(jiaofeiview, contentlp);

				
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull-down restarts at page 0, which always goes to the network and replaces the list.
		pageIndex = 0;
		getListViewDataConfig();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A pull-up asks for the current pageIndex, which the last parse already moved past the
		// shown page.
		getListViewDataConfig();
	}
}
