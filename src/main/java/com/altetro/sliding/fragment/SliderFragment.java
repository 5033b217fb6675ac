/*
 * Shows a pull-to-refresh list of content items, loaded page by page for a bigId/minId pair. Each
 * page and banner request is cached under an MD5 key built from its URL plus parameters. The first
 * load and each pull-down replace the list and can add a banner header, which is then filled by a
 * second request. Each pull-up appends the next page. A touch listener on the banner pager keeps
 * horizontal swipes away from the list, and item clicks open a detail screen for the tapped item.
 */
package com.altetro.sliding.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.capricorn.RayMenu;
import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.FlippingLoadingDialog;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.ContentWebview;
import com.pelrania.magazine.ServiceAppointmentActivity;
import com.pelrania.magazine.adapter.AdvAdapter;
import com.pelrania.magazine.adapter.FragmentContentAdapter01;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyViewPager;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class SliderFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Replaced by a new loading dialog on every getDataList call; the parse methods or the network
     * callbacks dismiss the current one.
     */
    FlippingLoadingDialog pDialog;
    @ViewInject(R.id.top_arc_menu)
    private RayMenu arcMenu;
    @ViewInject(R.id.pull_refresh) 
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Six entries, all the same drawable; initArcMenu adds one menu item per entry, so the array
     * length sets the item count.
     */
    private static final int[] ITEM_DRAWABLES = { R.drawable.close_press, R.drawable.close_press,
            R.drawable.close_press, R.drawable.close_press, R.drawable.close_press, R.drawable.close_press };
	private ImageLoader loader = ImageLoader.getInstance();
	private ListView listView;
	private FragmentContentAdapter01  adapter;
	/**
	 * Page sent as "page": 0 on the first load and after a pull-down, plus one per pull-up, so two
	 * pull-ups after a load request page 2.
	 */
	private int pageIndex = 0;
	private String datalistUrl = PropertyUtil.getProperty("SLIDINGMAIN_GETDATALIST");
	private String newsurl = PropertyUtil.getProperty("SLIDERFRAGMENT_GETNEWS");
	/**
	 * Taken from the first item of each replacing page; "1" adds the banner header, and
	 * onItemClick uses it to choose how many leading rows to skip.
	 */
	private String newsct="0";
	private List<ContentBean> arrayList = new ArrayList<ContentBean>();
	private List<NewsBean> drawablesList = new ArrayList<NewsBean>();
	
    // 滑动切换
    private MyViewPager mPager;
    /**
     * Shared by the banner touch listener across one gesture: distances add up per move, and the
     * last point moves only while the drag counts as horizontal.
     */
    private boolean mIsBeingDragged = true;
    private float xDistance, yDistance; 
    private float mLastMotionX, mLastMotionY;
    
	private String bigId;
	private String minId;
	View mHeadView = null;

    /**
     * Ids are stored straight into fields, not passed through the arguments bundle; onCreateView
     * reads them for the first request.
     */
    public static SliderFragment newInstance(String bigId, String minId) {
        SliderFragment fragment = new SliderFragment();
        fragment.bigId=bigId;
        fragment.minId=minId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SliderFragment"); 
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SliderFragment"); 
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_slidemenu, container, false);
        ViewUtils.inject(this, view);
        
        initArcMenu(arcMenu, ITEM_DRAWABLES);
       
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		pullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener());
		// Initial load: page 0, no cache bypass, replacing mode.
		getDataList(bigId,minId,pageIndex,"",false);
        return view;
    }

    private void initArcMenu(RayMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(getActivity());
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            // Each item's listener captures its own index, so tapping item 2 shows "position:2".
            menu.addItem(item, new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				  Toast.makeText(getActivity(), "position:" + position, Toast.LENGTH_SHORT).show();
    			}
            });
        }
    }
 
	/**
	 * 
	 * 获取banner列表
	 * @param bigid
	 * @param minid
	 */
	public void getNewsList(String bigid,String minid){
		RequestParams params = new RequestParams();
		params.put("groupid",Declare.groupid);
		params.put("bigid",bigid);
		params.put("minid",minid);
		params.put("showwz","1");
		// Cache key is the MD5 of the URL followed by the parameter string, so a different bigid,
		// minid or groupid gives a separate cache entry.
		final String md5 = MD5Util.encode(newsurl+params.toString());
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		// A non-empty cached value is parsed at once and no request is sent.
		if(null!=cacheConfigString&&cacheConfigString.length()>0){
			parsonJsonArray(cacheConfigString);
			Log.e("getNewsList>>>>>>>>>>>>>>>>>>>", "走缓存>>>");
		}else{
		TwitterRestClient.get(newsurl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Log.e("getNewsList错误>>>>>>>>>>>>>>>>", statusCode+error.toString()+"");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				final String content = new String(responseBody);
				Log.e("getNewsList>>>>>>>>>>>>>","没有走缓存"+content);
				// Responses of four characters or fewer, or the literal "null", are neither cached
				// nor parsed, so the banner keeps its previous content.
				if(content.length()>4&&null!=content&&!"null".equals(content)){
				    ConfigCache.setUrlCache(content, md5);
					parsonJsonArray(content);
				}
			}});
		}
	}
	
	/**
	 * Replaces the banner list and rebuilds the pager. addHeadView reads mHeadView, which
	 * pasrsonJsonArrayDown inflates before it calls getNewsList.
	 */
	protected void parsonJsonArray(String content) {
		drawablesList.clear();
		drawablesList = JSONUtils.fromJson(content,new TypeToken<List<NewsBean>>(){});
		addHeadView();
	}
	public void addHeadView(){
        mPager = ((MyViewPager) mHeadView.findViewById(R.id.fragment_view_pager));
        // A new adapter is built on every call, so the pager always shows the latest
        // drawablesList.
        AdvAdapter mAdapter = new AdvAdapter(getActivity(), drawablesList, loader);
        mPager.setAdapter(mAdapter);
        mPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The pager's gesture detector sees every event before the drag logic runs.
                SliderFragment.this.mPager.getGestureDetector().onTouchEvent(event);
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xDistance = yDistance = 0f;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    // no break: a new touch starts out as a horizontal drag
                case MotionEvent.ACTION_MOVE:
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float yDiff = Math.abs(y - mLastMotionY);
                    xDistance += xDiff;
                    yDistance += yDiff;
                    final float dis=xDistance - yDistance;
                    // Equal totals count as horizontal. Example: moving 10 px right and 3 px down
                    // gives 10 > 3, so the parent may not intercept and the pager keeps the swipe.
                    // Moving 2 px right and 8 px down hands the gesture back to the list.
                    if (xDistance > yDistance||Math.abs(dis-0f)<0.00001f) {
                        mIsBeingDragged = true;
                        mLastMotionX = x;
                        mLastMotionY = y;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        mIsBeingDragged = false;
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mIsBeingDragged) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                }
                // Returning false leaves the pager's own touch handling in place.
                return false;
            }
        });
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> { 
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			 // Pull-down requests page 0 again, bypassing the cache through isRefresh "1".
			 pageIndex = 0;
			 getDataList(bigId, minId, pageIndex, "1",false);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up also passes "1", so the cached copy of the requested page is deleted first
			// and the page comes from the network.
			pageIndex++;
			 getDataList(bigId, minId, pageIndex, "1",true);
		}
	}
	
	/**
	 * 
	 * 加载list数据
	 * @param bigid
	 * @param minid
	 * @param page
	 */
	public void getDataList(String bigid,String minid,int page,final String isRefresh,final boolean isUp){
		// The dialog is shown before the cache check, so cached loads also show it until a parse
		// method dismisses it.
		pDialog = new FlippingLoadingDialog(getActivity(), "请求提交中"); 
		pDialog.setText("正在解析，请稍后……");
		pDialog.show();
		RequestParams params = new RequestParams();
		params.put("bigid", bigid);
		params.put("minid", minid);
		params.put("page", page+"");
		final String md5 = MD5Util.encode(datalistUrl+params.toString());
		// With isRefresh "1", the file named by this MD5 key under the data directory is deleted
		// before the cache is read.
		if("1".equals(isRefresh)){
	    	FileUtils.deleteFile(MyApplication.mSdcardDataDir+"/"+md5);
		}
		String cacheConfigString = ConfigCache.getUrlCache(md5);
		if(null!=cacheConfigString&&cacheConfigString.length()>0){
			// isUp selects append mode; otherwise the page replaces the list.
			if(isUp){
				parsonJsonArrayUp(cacheConfigString,isRefresh);
				Log.e("getDataList>>>>>>>>>>>>>>>>>", "上拉走缓存");
			}else{
				pasrsonJsonArrayDown(cacheConfigString,isRefresh);
				Log.e("getDataList>>>>>>>>>>>>>>>>>", "下拉走缓存");
			}
		}else{
		TwitterRestClient.get(datalistUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(getActivity(), "数据获取失败,请尝试下拉刷新", Toast.LENGTH_SHORT).show();
				pullToRefreshListView.onRefreshComplete();
				pDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				pDialog.dismiss();
				final String response = new String(responseBody);
				if(response.length()>4&&null!=response&&!"null".equals(response)){
					// Appended pages are not written to the cache; only pages that replace the
					// list are stored under their key.
					if(isUp){
						parsonJsonArrayUp(response,isRefresh);
						Log.e("getDataList>>>>>>>>>>>>>>>>>", "上拉没有走缓存");
					}else{
					    ConfigCache.setUrlCache(response, md5);
						pasrsonJsonArrayDown(response,isRefresh);
						Log.e("getDataList>>>>>>>>>>>>>>>>>", "下拉没有走缓存");
					}
				}else{
					// A short or "null" body is taken as the end of the data: the refresh spinner
					// stops and the list is left unchanged.
					pullToRefreshListView.onRefreshComplete(); 
					Toast.makeText(getActivity(), "暂无更多信息", Toast.LENGTH_SHORT).show();
				}
			}});
		}
	}
	
	protected void pasrsonJsonArrayDown(String response,String isRefresh) {
		pDialog.dismiss();
		arrayList.clear();
		// The parsed page replaces arrayList, and a new adapter is built on it, so a pull-down
		// drops every appended page.
		arrayList = JSONUtils.fromJson(response,new TypeToken<List<ContentBean>>(){});
		adapter = new FragmentContentAdapter01(arrayList, getActivity(), loader, null, ""); 
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete(); 
		// The first item of the page decides whether this load shows the banner header.
		newsct = arrayList.get(0).newsct;
		if("1".equals(newsct)){
			// The header is inflated once and reused. On later loads it is removed before being
			// added again, so it appears only once.
			if (mHeadView == null) {
				mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_headview,null);
			}else{
				listView.removeHeaderView(mHeadView);
			}
			  listView.addHeaderView(mHeadView);
			  	// The banner is fetched only after mHeadView exists, which addHeadView needs.
			  	getNewsList(bigId,minId);
		}
	}
	protected void parsonJsonArrayUp(String response,String isRefresh) {
		// No list shown yet (the first load failed or was empty): the page is shown as the list.
		if (adapter == null) {
			pasrsonJsonArrayDown(response,isRefresh);
			return;
		}
		pDialog.dismiss();
		List<ContentBean> benans = JSONUtils.fromJson(response,new TypeToken<List<ContentBean>>(){});
		// New items go after the existing ones, then the adapter is notified so the rows show up
		// below.
		arrayList.addAll(benans);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete(); 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Rows before the data are skipped: one when newsct is "0", two when the banner header is
		// present. With newsct "1", row 2 maps to item 0.
		if(newsct.equals("0")){
			position-=1;
		}else{
			position-=2;
		}
		// The index is clamped into the list, so a tap on a header row opens the first item.
		if(position<0){
			position = 0;
		}else if(position>=arrayList.size()){
			position = arrayList.size()-1;
		}
		ContentBean mb = arrayList.get(position);
		Intent intent;
		// clickType "6" or "8" opens the appointment screen; any other value opens the web view.
		// Both screens get the same extras.
		if("6".equals(Declare.clickType)||"8".equals(Declare.clickType)){
			intent = new Intent(getActivity(),ServiceAppointmentActivity.class);
		}else{
			intent = new Intent(getActivity(),ContentWebview.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("id", mb.id);
		bundle.putString("title", mb.title);
		bundle.putSerializable("content", mb);
		bundle.putString("clickType",Declare.clickType);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}
	
	
	
}
