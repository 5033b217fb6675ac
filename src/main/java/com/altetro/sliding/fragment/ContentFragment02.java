/*
 * Shows a pull-to-refresh list of ContentBean items for the category bigid, fetched page by page
 * from the URL in property SLIDINGMAIN_GETDATALIST. getDataList first looks in a cache keyed by
 * the MD5 of the URL plus request parameters, and otherwise requests over HTTP. Results go to
 * parsonJsonArrayUp, which appends to the list, or to pasrsonJsonArrayDown, which replaces the
 * list and builds a new adapter. The fields isUp and pageIndex are shared with
 * MyOnRefreshListener, which sets them before each request. newsct chooses the adapter constructor
 * and the row offset in onItemClick, and a tapped item opens either a product detail or a web-view
 * activity with the bean attached.
 */
package com.altetro.sliding.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.FlippingLoadingDialog;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.ContentWebview;
import com.pelrania.magazine.ProductDetailActivity;
import com.pelrania.magazine.SlidingMainActivity;
import com.pelrania.magazine.adapter.FragmentContentAdapter01;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.playview.AbSlidingPlayView;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class ContentFragment02 extends Fragment implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Sent as the minid request parameter and passed to the newsct "1" adapter; it is not
	 * reassigned in this class.
	 */
	private String minid="0";
	/**
	 * Page counter for pull-up loading; reset to 0 by SetID and by a pull-down refresh.
	 */
	private int pageIndex = 0;
	private ImageLoader loader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private TextView txt;
	private ImageView left;
	private ImageView right;

	AbSlidingPlayView playView;
	private RelativeLayout rela;

	/**
	 * True while the current request is a pull-up page load, which makes results append instead of
	 * replace.
	 */
	boolean isUp;
	/**
	 * datalistUrl is read in onCreate, so getDataList must not run before onCreate.
	 */
	private String bigid, datalistUrl;

	private ListView listView;

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Starts as the list passed to the constructor (or empty), and is replaced by a freshly parsed
	 * list on every pull-down style load.
	 */
	private List<ContentBean> arrayList = new ArrayList<ContentBean>();

	FragmentContentAdapter01 adapter;
	FlippingLoadingDialog pDialog;

	/**
	 * A value of "1" selects the adapter constructor that also takes bigid, minid and the list
	 * view; the value is re-read from the first bean after each load.
	 */
	private String newsct="0";

	private String clickType;


	public ContentFragment02() {
		
	}
		
	/**
	 * With a non-empty list, onCreateView shows it immediately and no request is made until SetID
	 * or a pull.
	 */
	public ContentFragment02(List<ContentBean> arrayList, String newsct, String click_type) {
		this.arrayList=arrayList;
		this.newsct=newsct;
		clickType = click_type;
	}

	public void SetID(String id) {
    	this.bigid=id;
    	isUp = false;
    	// Resets paging so the next pull-up asks for page 1. The empty isRefresh value keeps the
    	// cache file, so a cached page 0 is used if one exists.
    	pageIndex = 0;
    	getDataList(bigid,pageIndex,"",isUp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datalistUrl= PropertyUtil.getProperty("SLIDINGMAIN_GETDATALIST");
		 // Same precondition as the other content fragment: the activity intent must carry extras.
		 bigid = getActivity().getIntent().getExtras().getString("id");
		 options = new DisplayImageOptions.Builder()  
	        .showImageOnLoading(R.drawable.pelrania) // 设置图片下载期间显示的图片  
	        .showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片  
	        .showImageOnFail(R.drawable.pelrania) // 设置图片加载/解码过程中错误时候显示的图片  
	        .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）  
	        .resetViewBeforeLoading(true)  
	        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
	        .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中  
	        .bitmapConfig(Bitmap.Config.ARGB_8888)
	        .displayer(new FadeInBitmapDisplayer(20)) // 是否图片加载好后渐入的动画时间  
	        .build();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isUp = false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content, null);
		left = (ImageView) view.findViewById(R.id.left_img);
		left.setOnClickListener(this);
		right = (ImageView) view.findViewById(R.id.right_img);
		right.setOnClickListener(this);
		txt = (TextView) view.findViewById(R.id.centor_txt);
		txt.setText(Declare.title);
		
		rela = (RelativeLayout) view.findViewById(R.id.fragment_rela);
		// The header background follows the same rule as the "-1" image view in ContentFragment:
		// the downloaded upload image if present, otherwise the title colour.
		String uploadbg = Declare.uploadbg;
		if (uploadbg != null && uploadbg.length() > 1 && Declare.isshow.equals("1")) {
			int j = uploadbg.lastIndexOf("/");
			String img1 = uploadbg.substring(j+1);
			Log.i("图片的截取以后的>>>>>>>>>>>>>>>>>>>",img1);
			boolean flag = FileUtils.isExists(img1);
			String uploadPath = "/sdcard/magazine/download/"+img1;
			if (flag) {
				Drawable drawable = Drawable.createFromPath(uploadPath);
				rela.setBackgroundDrawable(drawable);
			}else {
				rela.setBackgroundColor(Declare.titilebgcolor);
			}
		}else {
			rela.setBackgroundColor(Declare.titilebgcolor);
		}
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDivider(null);

		// BOTH enables pull-down and pull-up; the labels below are set only on the end (pull-up)
		// loading layout.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

		listView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(pullToRefreshListView));
		// Without a preloaded list the view starts empty; getDataList is not called from any
		// lifecycle method here.
		if (arrayList != null && arrayList.size() > 0) {
			if ("1".equals(newsct)) {
				adapter = new FragmentContentAdapter01(arrayList, getActivity(), loader, 1, bigid, minid, options, listView,"");
			} else {
				adapter = new FragmentContentAdapter01(arrayList, getActivity(), loader, options,"");
			}
			
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();

		}
		return view;
	}

	public void getDataList(String bigid, int page, final String isRefresh, final boolean isUp) {

		// A new dialog is created on each call and replaces the field, which the parse methods
		// later dismiss.
		pDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		pDialog.setText("正在解析，请稍后……");
		pDialog.show();
		RequestParams params = new RequestParams();
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("page", page + "");
		params.put("showtype", "");
		// The key covers URL and every parameter, so each page of each category has its own cache
		// file.
		final String md5 = MD5Util.encode(datalistUrl + params.toString());
		// Both pull directions pass "1", so pulls always go to the network; only SetID can be
		// served from the cache.
		if ("1".equals(isRefresh)) {
			// 刷新时删除该请求的缓存文件
			FileUtils.deleteFile(MyApplication.mSdcardDataDir + "/" + md5);
		}
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		if (cacheConfigString != null && cacheConfigString.length() > 0) {
			if (isUp) {
				parsonJsonArrayUp(cacheConfigString, isRefresh);
				Log.e("getDataList>>>>>>>>>>>>>>>>>","上拉走缓存");
			} else {
				pasrsonJsonArrayDown(cacheConfigString, isRefresh);
				Log.e("getDataList>>>>>>>>>>>>>>>>>","下拉走缓存");
			}
		} else {
			TwitterRestClient.get(datalistUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, 
						Throwable error) {
					Toast.makeText(getActivity(), "数据获取失败,请检查网络或者尝试下拉刷新", Toast.LENGTH_SHORT).show();
					pullToRefreshListView.onRefreshComplete();
					pDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					pDialog.dismiss();
					String response = new String(responseBody);
					// Responses of four characters or fewer, or the text "null", are treated as no
					// more data: only the spinner is stopped and a toast is shown.
					if (response.length() > 4 && response != null && !"null".equals(response)) {
						// Pull-up pages are not written to the cache; only responses loaded with
						// isUp false are stored under their key.
						if (isUp) {
							parsonJsonArrayUp(response, isRefresh);
							Log.e("getDataList>>>>>>>>>>>>>>>>>","上拉没有走缓存");
						} else {
							ConfigCache.setUrlCache(response, md5);
							pasrsonJsonArrayDown(response, isRefresh);
							Log.e("getDataList>>>>>>>>>>>>>>>>>","下拉没有走缓存");
						}
					} else {
						pullToRefreshListView.onRefreshComplete();
						Toast.makeText(getActivity(), "暂无更多信息", Toast.LENGTH_SHORT).show();
					}

				}
			});

		}
	}

	/**
	 * Appends the next page to the current list; while nothing is shown yet, the page is shown as
	 * the list.
	 */
	protected void parsonJsonArrayUp(String response, String isRefresh) {
		// With no adapter yet there is nothing to append to, so the page is shown as a fresh list.
		if (adapter == null) {
			pasrsonJsonArrayDown(response, isRefresh);
			return;
		}
		pDialog.dismiss();
		List<ContentBean> benans = JSONUtils.fromJson(response, new TypeToken<List<ContentBean>>() {
		});
		// Reads newsct from the existing first item, so this path requires arrayList to be
		// non-empty.
		newsct=arrayList.get(0).newsct;
		arrayList.addAll(benans);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}

	protected void pasrsonJsonArrayDown(String response, String isRefresh) {
		pDialog.dismiss();
		if (arrayList != null && arrayList.size() > 0) {
			arrayList.clear();
		}
		// The old list is cleared, then the field is pointed at the newly parsed list; an empty
		// JSON array makes the next get(0) throw.
		arrayList = JSONUtils.fromJson(response, new TypeToken<List<ContentBean>>() {
		});
		newsct=arrayList.get(0).newsct;
		initListViewData(arrayList,newsct,isRefresh);
	}

	/**
	 * A new adapter is built for every full load rather than updating the old one; isRefresh is
	 * passed through to the adapter.
	 */
	protected void initListViewData(List<ContentBean> list, String newsString,String isRefresh) {
		if ("1".equals(newsString)) {
			adapter = new FragmentContentAdapter01(list, getActivity(),  loader, 1, bigid,minid,options, listView, isRefresh);
		} else {
			adapter = new FragmentContentAdapter01(list, getActivity(),  loader, options,isRefresh);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}
	@Override
	public void onClick(View v) {
		// The header arrows open the sliding menu: left toggles side 0 and right toggles side 1.
		switch (v.getId()) {
		case R.id.left_img:
			((SlidingMainActivity) getActivity()).getSlidingMenu().toggle(0);
			break;
		case R.id.right_img:
			((SlidingMainActivity) getActivity()).getSlidingMenu().toggle(1);
			break;
		default:
			break;
		}
		
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
			this.mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads page 0, so the next pull-up fetches page 1 again.
			isUp = false;
			pageIndex = 0;
			getDataList(bigid, pageIndex, "1",isUp);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number is incremented before the request; for example, after page 0 the
			// pulls ask for 1, then 2, until a pull-down resets it to 0.
			isUp = true;
			pageIndex++;
			getDataList(bigid, pageIndex, "1", isUp);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position also counts the rows above the data, so 1 is subtracted when newsct is "0" and
		// 2 otherwise; for example position 3 with newsct "1" gives index 1.
		int i = -1;
		if (newsct.equals("0")) {
			i = position - 1;
		} else {
			i = position -2;
		}
		// Clamps the index into the list bounds, so taps on header or footer rows open the first
		// or last item.
		if (i<0) {
			i = 0;
		}else if(i>=arrayList.size()){
			i = arrayList.size()-1;
		}
		 ContentBean mb=arrayList.get(i);
		 Intent intent = null;
		 // Click types "6" and "8" open the product detail screen; every other type opens the web
		 // view.
		 if ("6".equals(Declare.clickType) || "8".equals(Declare.clickType)) {
			 intent = new Intent(getActivity(), ProductDetailActivity.class);
		}else {
			 intent = new Intent(getActivity(), ContentWebview.class);
		}
	     Bundle bundle = new Bundle();
	     bundle.putString("id", mb.id);
	     bundle.putString("title", mb.title);
	     // The whole bean is passed as a Serializable, so ContentBean has to implement
	     // Serializable.
	     bundle.putSerializable("content", mb);
	     bundle.putString("clickType", Declare.clickType);
	     intent.putExtras(bundle);
	     getActivity().startActivity(intent);
	}

}
