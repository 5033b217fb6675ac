/*
 * Lets the user compare transit, driving and walking routes between two points passed in the
 * launching intent, and lists the plans that the map search returns. onCreate reads the start and
 * end coordinates and addresses and builds the GeoPoints. It then initialises MKSearch with a
 * listener before wiring the views, because checking the transit button during wiring starts the
 * first search at once. Each search shows the progress bar, and the matching listener callback
 * hides it, fills trpList or drrList, stores the raw result on Declare and shows the rows through
 * BaiduSerchAdapter. flag records the current mode and decides both which search refresh repeats
 * and which detail screen a tapped row opens.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelrania.example.util.MyApplication;
import com.pelrania.magazine.adapter.BaiduSerchAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.CenteredRadioImageButton;
import me.maxwin.view.SegmentedRadioGroup;

public class BaiduMap_RoutePlan extends BaseImageLoaderActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	TextView star, end;
	ImageView back;
	Button reflsh;
	CenteredRadioImageButton radioImageButton;
	SegmentedRadioGroup radioGroup;
	String star_address, end_address;
	/**
	 * Integer coordinates taken from the intent extras and passed to GeoPoint unchanged; a missing
	 * extra becomes 0.
	 */
	int star_lat, star_lot, end_lat, end_lot;
	GeoPoint starPoint, endPoint;
	MyApplication application;
	ListView listView;
	ProgressBar bar;
	/**
	 * Replaced on each successful callback; rows read from these lists by position, so a row index
	 * must match the list of the mode currently shown.
	 */
	private List<MKTransitRoutePlan> trpList;
	/**
	 * For driving and walking, this keeps only the first route of each plan, so there is one entry
	 * per plan.
	 */
	private List<MKRoute> drrList;
	MKSearch mSearch = null; // 搜索模块
	/**
	 * Holds "train", "drive" or "walk" once a mode button is checked; while it is still empty,
	 * refresh starts no search and a tapped row sets no target screen.
	 */
	String flag = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_route);
		star_lat = getIntent().getIntExtra("star_lat", 0);
		star_lot = getIntent().getIntExtra("star_lot", 0);
		end_lat = getIntent().getIntExtra("end_lat", 0);
		end_lot = getIntent().getIntExtra("end_lot", 0);
		star_address = getIntent().getStringExtra("star_address");
		end_address = getIntent().getStringExtra("end_address");
		starPoint = new GeoPoint(star_lat, star_lot);
		endPoint = new GeoPoint(end_lat, end_lot);

		mSearch = new MKSearch();
		application = MyApplication.getInstance();
		// The search must be initialised with the application's map manager before any search
		// call; findViewById, which fires the first transit search, therefore runs after this
		// line.
		mSearch.init(application.mBMapManager, new MyMKserchListener());
		findViewById();
	}

	// 搜索火车路线规划的结果
	public void serchTrainPlan() {
		bar.setVisibility(ProgressBar.VISIBLE);
		// 设置起终点信息
		MKPlanNode starnode = new MKPlanNode();
		starnode.pt = starPoint;
		MKPlanNode endnode = new MKPlanNode();
		endnode.pt = endPoint;
		// Transit search takes a city name, and a fixed city is passed here; driving and walking
		// below pass empty city names and rely only on the node coordinates.
		mSearch.transitSearch("济南", starnode, endnode);
	}

	// 搜索汽车路线规划
	public void serchBus() {
		bar.setVisibility(ProgressBar.VISIBLE);
		MKPlanNode starnode = new MKPlanNode();
		starnode.pt = starPoint;
		MKPlanNode endnode = new MKPlanNode();
		endnode.pt = endPoint;
		mSearch.drivingSearch("", starnode, "", endnode);
	}

	// 搜索步行路线规划
	public void serWalk() {
		bar.setVisibility(ProgressBar.VISIBLE);
		MKPlanNode starnode = new MKPlanNode();
		starnode.pt = starPoint;
		MKPlanNode endnode = new MKPlanNode();
		endnode.pt = endPoint;
		mSearch.walkingSearch("", starnode, "", endnode);
	}

	/**
	 * Binds the views and listeners; it overloads Activity.findViewById(int), which it calls for
	 * each view.
	 */
	public void findViewById() {
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		radioGroup = (SegmentedRadioGroup) findViewById(R.id.segment_img);
		// The listener is attached before the button is checked below, so checking it runs
		// onCheckedChanged and the transit list loads on open.
		radioGroup.setOnCheckedChangeListener(this);
		reflsh = (Button) findViewById(R.id.reflsh);
		reflsh.setOnClickListener(this);
		radioImageButton = (CenteredRadioImageButton) findViewById(R.id.button_tran);
		radioImageButton.setChecked(true);
		back = (ImageView) findViewById(R.id.toggleButton1);
		back.setOnClickListener(this);
		star = (TextView) findViewById(R.id.toggleButton5);
		star.setText(star_address);
		end = (TextView) findViewById(R.id.toggleButton6);
		end.setText(end_address);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new ListViewItemListener());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back finishes the screen; refresh reruns the search for the mode in flag without
		// clearing the list, so the old rows stay until the callback replaces the adapter.
		switch (id) {
		case R.id.toggleButton1:
			finish();
			break;
		case R.id.reflsh:
			if ("train".equals(flag)) { // 火车
				serchTrainPlan();
			} else if ("drive".equals(flag)) { // 汽车
				serchBus();
			} else if ("walk".equals(flag)) { // 步行
				serWalk();
			}
			break;
		}
	}

	// 当路线点击事件
	private class ListViewItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The chosen plan goes to the next screen through a static field on Declare, because
			// the intent carries only flag and the plan's start coordinates as mlat and mlot.
			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			if ("train".equals(flag)) {
				Declare.trpplan = trpList.get(position);
				intent.putExtra("mlat", trpList.get(position).getStart().getLatitudeE6());
				intent.putExtra("mlot", trpList.get(position).getStart().getLongitudeE6());
				// Transit rows open the plan detail screen, while driving and walking rows go
				// straight to the map overlay screen.
				intent.setClass(BaiduMap_RoutePlan.this, BaiduMap_TrainPlanInfo.class);
			} else if ("drive".equals(flag) || "walk".equals(flag)) {
				Declare.rpplan = drrList.get(position);
				intent.putExtra("mlat", drrList.get(position).getStart().getLatitudeE6());
				intent.putExtra("mlot", drrList.get(position).getStart().getLongitudeE6());
				intent.setClass(BaiduMap_RoutePlan.this, CustomRouteOverlayDemo.class);
			}
			startActivity(intent);
		}

		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The rows of the mode left go away at once, so no row of theirs is read from the new mode's list.
		if (listView != null)
			listView.setAdapter(null);
		// flag is set before the search so that the callback builds its adapter with the mode that
		// matches the result.
		switch (checkedId) {
		case R.id.button_tran:// 火车
			flag = "train";
			serchTrainPlan();
			break;
		case R.id.button_bus:// 汽车
			flag = "drive";
			serchBus();
			break;
		case R.id.button_walk: // 步行
			flag = "walk";
			serWalk();
			break;
		}
	}

	/**
	 * Only the driving, transit and walking callbacks act; the other callbacks do nothing.
	 */
	private class MyMKserchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// The bar is hidden before the error check, so it disappears on failure as well as on
			// success; on failure the list stays empty after a mode change.
			bar.setVisibility(ProgressBar.GONE);
			if (error != 0 || res == null) {
				Toast.makeText(BaiduMap_RoutePlan.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			drrList = new ArrayList<MKRoute>();
			// One row per plan: a result with 3 plans gives 3 rows, each showing route 0 of its
			// plan.
			for (int i = 0; i < res.getNumPlan(); i++) {
				drrList.add(res.getPlan(i).getRoute(0));
			}
			Declare.drevingRes = res;
			BaiduSerchAdapter adapter = new BaiduSerchAdapter(BaiduMap_RoutePlan.this, drrList, flag);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int iError) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int iError) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			// Same pattern as driving, but whole transit plans are kept, because the detail screen
			// reads their lines.
			if (error != 0 || res == null) {
				bar.setVisibility(ProgressBar.GONE);
				Toast.makeText(BaiduMap_RoutePlan.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			bar.setVisibility(ProgressBar.GONE);
			trpList = new ArrayList<MKTransitRoutePlan>();
			for (int i = 0; i < res.getNumPlan(); i++) {
				trpList.add(res.getPlan(i));
			}
			Declare.trainsRes = res;
			BaiduSerchAdapter adapter = new BaiduSerchAdapter(BaiduMap_RoutePlan.this, trpList, flag);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			if (error != 0 || res == null) {
				bar.setVisibility(ProgressBar.GONE);
				Toast.makeText(BaiduMap_RoutePlan.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			bar.setVisibility(ProgressBar.GONE);
			drrList = new ArrayList<MKRoute>();
			for (int i = 0; i < res.getNumPlan(); i++) {
				drrList.add(res.getPlan(i).getRoute(0));
			}
			Declare.walkRes = res;
			BaiduSerchAdapter adapter = new BaiduSerchAdapter(BaiduMap_RoutePlan.this, drrList, flag);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

}
