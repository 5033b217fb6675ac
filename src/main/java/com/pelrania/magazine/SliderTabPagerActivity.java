/*
 * Screen that loads sub-categories for the bigid and fenleiid passed in its intent, then shows one
 * pager page and one action bar tab per entry. onCreate injects the layout and pager, shows a
 * loading dialog and calls initData. parsonJsonArray turns the response into beans, and setupViews
 * then builds the adapter and tabs. Two listeners keep tabs and pages in step: selecting a tab
 * moves the pager, and changing the page selects the tab at the same position.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dodola.model.SliderTabBean;
import com.pelrania.example.util.FlippingLoadingDialog;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.SliderPagerAdapter;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.maxwin.view.FlowViewPager;

import org.apache.http.Header;

@ContentView(R.layout.slider_tab_pager_layout)
public class SliderTabPagerActivity extends SherlockFragmentActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener {


	@ViewInject(R.id.pager)
	private FlowViewPager mViewPager;

	private LayoutInflater mInflater;
	private List<SliderTabBean> beans;

	/**
	 * Read when the activity object is constructed, before onCreate.
	 */
	private String minTypeUrl = PropertyUtil.getProperty("DATAVIEW_MINTYPE");
	private FlippingLoadingDialog dialog;
	private String bigId="";
	private String fenleiId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything touches mViewPager, since it sets the content view and fills
		// the injected fields.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		fenleiId = intent.getStringExtra("fenleiid");
		bigId = intent.getStringExtra("bigid");
		dialog = new FlippingLoadingDialog(this, "请求提交中");
		dialog.setText("正在初始化数据");
		dialog.show();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		initData();

	}
	private final String mPageName = "SliderTabPagerActivity";

	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Reports bigId with "0" on every resume, including returns from other screens.
		TwitterRestClient.UserTongJi(bigId, "0");
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}


	public void initData(){

		RequestParams params = new RequestParams();
		params.put("bigid", bigId );
		params.put("fenleiid", fenleiId );

		TwitterRestClient.get(minTypeUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The dialog is dismissed on both failure and success, before any parsing.
				dialog.dismiss();
				Toast.makeText(SliderTabPagerActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress( int bytesWritten, int totalSize) {
				long count = bytesWritten * 100 / totalSize;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				if(responseBody !=null ){
					String content = new String(responseBody);
					// Bodies of ten characters or fewer are treated as no data and skip parsing;
					// for example, an empty array "[]" shows the no-data toast.
					if(content.length()>10){
						parsonJsonArray(content);
					}else{
						Toast.makeText(getApplication(), "暂无数据", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	protected void parsonJsonArray(String content) {
		// beans is set only here, so setupViews has to run after this assignment.
		beans = JSONUtils.fromJson(content,new TypeToken<List<SliderTabBean>>(){});
		setupViews();
	}
	private void setupViews() {
		// mInflater must be set before the loop below calls getTabView, which uses it.
		mInflater = getLayoutInflater();
		mViewPager.setAdapter(new SliderPagerAdapter(getSupportFragmentManager(), beans,bigId));
		mViewPager.setOnPageChangeListener(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab i is built from beans.get(i), the same list given to the adapter, so tab positions
		// match page positions for the two sync listeners.
		for (int i = 0; i < beans.size(); i++) {
			SliderTabBean bean = beans.get(i);
			ActionBar.Tab tab = actionBar.newTab();
			tab.setCustomView(getTabView(bean.title));
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(R.drawable.icon512);
		actionBar.setTitle("Drink");
	}

	private View getTabView(String title) {
		View view = mInflater.inflate(R.layout.tab_item_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(title);
		return view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The home button, enabled as up in setupViews, closes the screen.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
