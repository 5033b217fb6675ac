/*
 * Runs a keyword search against a configured server endpoint and shows the results as a paged list
 * that loads the next page when the user pulls past its end. A button click reads the keyword,
 * resets the page counter and list, and calls getListViewDataConfig. That method sends groupid,
 * keyword and page, and passes a successful body to JSONAnalysis. JSONAnalysis appends beans to
 * mArrayList, the list the adapter was built on, and advances pageIndex. Tapping a row opens
 * ProductDetailActivity with that row's bean.
 */
package com.pelrania.magazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrania.example.util.FileUtils;
import com.pelrania.example.util.ToastShow;
import com.pelrania.magazine.adapter.SearchAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseImageLoaderActivity
{	
	private PullToRefreshListView dataListView;
	private SearchAdapter lvAdapter;
	private String text_str;
	private EditText text;
	/**
	 * Page number sent with the next request. A new search resets it to 0, and JSONAnalysis
	 * advances it after each response long enough to parse.
	 */
	private int pageIndex = 0;
	private ProgressDialog pd;
	/**
	 * The adapter is built on this same list object, so results are added and cleared in place and
	 * each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ContentBean> mArrayList = new ArrayList<ContentBean>();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_scr);
		
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		String uploadbg = Declare.uploadbg;
		// The downloaded header image is used only when uploadbg is longer than one character and
		// isshow is "1". Otherwise, or when the file is absent, the solid title color is used.
		if(uploadbg.length()>1 && Declare.isshow.equals("1")){
			int j = uploadbg.lastIndexOf("/");
			// Keeps only the file name after the last slash. For example "a/b/c.png" gives j = 3
			// and img "c.png", read from the download folder below.
			String img = uploadbg.substring(j+1);
			Log.i("图片的截取以后的>>>>>>>>>>>>>67>>>>>>",img);
			boolean flag = FileUtils.isExists(img);
			String uploadPath = "/sdcard/magazine/download/"+img;
			if(flag){
				Drawable drawable = Drawable.createFromPath(uploadPath);
				top.setBackgroundDrawable(drawable);
			}else{
				top.setBackgroundColor(Declare.titilebgcolor);
			}
		}else{
			top.setBackgroundColor(Declare.titilebgcolor);
		}
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pelrania) // 底片
		.showImageForEmptyUri(R.drawable.ic_empty) // URI有问题包含空字符串显示图片
		.showImageOnFail(R.drawable.pelrania) // 获取图片发生错误显示
		.considerExifParams(true) // exif中包含图像的个性化信息
		.resetViewBeforeLoading(true) // 下载前先重设为初始状态
		.cacheInMemory(true) // 缓存到内存中
		.cacheOnDisc(true) // 缓存到sd卡
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new FadeInBitmapDisplayer(200)) // 完成后的动画，参数是毫秒单位
		.build(); // 创建配置过得DisplayImageOption对象


		text = (EditText) this.findViewById(R.id.scr_clg_tx);

		dataListView = (PullToRefreshListView) findViewById(R.id.news_lstv);
		dataListView.getRefreshableView().setDividerHeight(0);
		lvAdapter = new SearchAdapter(this, mArrayList, imageLoader, options);	
		dataListView.setAdapter(lvAdapter);
		// Only pulling from the bottom triggers a refresh, so a pull always means loading the next
		// page rather than reloading the first.
		dataListView.setMode(Mode.PULL_FROM_END);
		dataListView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getListViewDataConfig();
			}
		});
		
		dataListView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Row positions are one ahead of mArrayList indexes, so position 1 maps to element
				// 0.
				ContentBean mb = mArrayList.get(position-1);
				Intent intent = new Intent(getApplicationContext(),ProductDetailActivity.class);	
				Bundle bundle = new Bundle();
				bundle.putString("id", mb.id);
				// When tempid is "7" the title extra is left out.
				if(!"7".equals(Declare.tempid)){
					bundle.putString("title", mb.title);
				}
				bundle.putString("clickType", Declare.clickType);
				bundle.putSerializable("content", mb);
				intent.putExtras(bundle);
				startActivity(intent); 
				
			}
		});
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fanhui:
			setResult(RESULT_OK,this.getIntent());  
			finish();
			break;
		case R.id.scr_sch_btn:

			text_str = text.getText().toString();
			// An empty keyword sends no request and shows a toast for 2000 ms instead.
			if(text_str.length()>0){
				pd = new ProgressDialog(this);
				pd.setMessage("正在搜索，请稍后...");
				pd.show();
				// Resetting the page and clearing the list before the request makes a new search
				// start from page 0 with no rows left from the previous keyword.
				pageIndex = 0;
				mArrayList.clear();
				lvAdapter.notifyDataSetChanged();
				getListViewDataConfig();
			}else{
				ToastShow.showToast(this, "请输入你的查询条件！",2000);
			}
			break;
		}
	}
	private void getListViewDataConfig(){
		String CONFIG_URL = PropertyUtil.getProperty("SEARCH_GETSEARCHDATALIST");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("keyword",text_str);
		// The page number is sent as a string, for example "0" for the first request and "1" after
		// one page has been parsed.
		params.put("page",pageIndex+"");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				// Both handlers close the search dialog, if one was shown, and end any pull
				// refresh, so the list can be pulled again whether or not the request succeeded.
				if(pd!=null){
					pd.dismiss();
				}
				if(dataListView.isRefreshing()){
					dataListView.onRefreshComplete();
				}
				if(result!=null){
					JSONAnalysis(result);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if(pd!=null){
					pd.dismiss();
				}
				if(dataListView.isRefreshing()){
					dataListView.onRefreshComplete();
				}
			}
		});
	}
	public void JSONAnalysis(String str){
		try {
			// A response of 10 characters or fewer counts as no results. The rows are left
			// unchanged and pageIndex stays, so the next pull asks for the same page again.
			if(str.length()>10){
				JSONArray jsonArray = new JSONArray(str);
				JSONObject jsonBean = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonBean = jsonArray.getJSONObject(i);
					ContentBean mb = new ContentBean();
					mb.id 					= jsonBean.getString("id");
					mb.titleimgurl			= jsonBean.getString("titleimgurl");
					// Image paths that do not contain "http" are treated as relative and get the
					// content host prepended.
					if(! mb.titleimgurl.contains("http")){
						mb.titleimgurl = "http://content.example"+mb.titleimgurl;
					}
					mb.title				= jsonBean.getString("title");
					mb.subtitle				= jsonBean.getString("subtitle");
					mb.content				= jsonBean.getString("content");
					mArrayList.add(mb);
				}
				// The page advances only after the whole array has parsed. A JSONException jumps
				// to the catch, leaving pageIndex unchanged.
				pageIndex++;
			}		
			lvAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Reports the start and end of this screen's session to Umeng analytics, so the two calls
	    // stay paired in onResume and onPause.
	    MobclickAgent.onResume(this);
	 }
	@Override
	public void onPause() {
	    super.onPause();
	       MobclickAgent.onPause(this);
	}
	
}
