/*
 * Shows the appointments for the current group and device in a pull-to-refresh list. getData
 * requests the records, parses a JSON array into mAppointmentInfos and calls init, which builds a
 * new adapter and item listeners. A tap opens the details screen. A long press shows a menu to
 * view, delete or edit, and each choice hands the record on as the serialized extra "detail".
 * Delete sends a request and, on the response "1", removes the row locally. A swipe refresh runs
 * getData again.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dodola.model.AppointmentInfo;
import com.geek.popwindow.ActionItem;
import com.geek.popwindow.QuickAction;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.AppointmentRecordAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.JSONUtils;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class AppointmentRecordActivity extends BaseImageLoaderActivity implements SwipeRefreshLayout.OnRefreshListener{
	private ListView mListView;
	private ArrayList<AppointmentInfo> mAppointmentInfos;
	private AppointmentRecordAdapter mAdapter;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * These constants are matched against the menu position pos, not the action id. They only work
	 * because the items are added in the order LOOK, DELETE, EDITE, which gives positions 0, 1 and
	 * 2.
	 */
	private static final int LOOK = 0;
	private static final int DELETE = 1;
	private static final int EDITE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentrecord);
		init("预约记录");
		initView();
		getData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_Record);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		swipeLayout.setOnRefreshListener(this);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("deviceNum", Declare.DeviceId);
		// The dialog also appears on swipe refreshes, alongside the refresh spinner.
		showLoadingDialog(getString(R.string.xlistview_header_hint_loading));
		TwitterRestClient.get(PropertyUtil.getProperty("APPOINTMENT_RECORD_DATEA"), params,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						dismissLoadingDialog();
						swipeLayout.setRefreshing(false);
						// A body of at most four characters, such as "[]", counts as no data. In
						// that case only a toast is shown, and any list already on screen stays as
						// it was.
						if(!TextUtils.isEmpty(response) && response.length() > 4){
							mAppointmentInfos = JSONUtils.fromJson(response,
									new TypeToken<ArrayList<AppointmentInfo>>() {
									});
							// Each successful load replaces the adapter and listeners. The
							// listeners read mAppointmentInfos when an item is clicked, so they
							// always see the latest list.
							init();
						}else{
							Toast.makeText(getApplication(), "暂无数据",
									Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoadingDialog();
						swipeLayout.setRefreshing(false);
						Toast.makeText(getApplication(), "链接错误，请稍后再试",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	private void init() {
		mAdapter = new AppointmentRecordAdapter(mAppointmentInfos, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AppointmentRecordActivity.this, AppointmentDetailsActivity.class);
				Bundle bundle = new Bundle();
				// position indexes mAppointmentInfos directly, because the adapter is built over
				// that same list.
				bundle.putSerializable("detail", mAppointmentInfos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				ActionItem item1 = new ActionItem(LOOK, "查看",getResources().getDrawable(R.drawable.look));
				ActionItem item2 = new ActionItem(DELETE, "删除",getResources().getDrawable(R.drawable.delete));
				ActionItem item3 = new ActionItem(EDITE, "编辑",getResources().getDrawable(R.drawable.edite));
				QuickAction quickAction = new QuickAction(AppointmentRecordActivity.this, 0);
				quickAction.addActionItem(item1);
				quickAction.addActionItem(item2);
				quickAction.addActionItem(item3);
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						Log.e("点击选项>>>>>>>>>>>>>>>", pos + "");
						switch (pos) {
						case LOOK:
							Intent intent = new Intent();
							intent.setClass(AppointmentRecordActivity.this, AppointmentDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("detail", mAppointmentInfos.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						case EDITE:
							Intent intent1 = new Intent();
							intent1.setClass(AppointmentRecordActivity.this, AppointmentEdtiorActivity.class);
							Bundle bundle1 = new Bundle();
							bundle1.putSerializable("detail", mAppointmentInfos.get(position));
							intent1.putExtras(bundle1);
							startActivity(intent1);
							break;
							
						case DELETE:
							deleteAppointment(position);
							break;
						}
						
					}
				});
				quickAction.show(view);
				// Returning true consumes the long press, so the item click does not open the
				// details behind the menu.
				return true;
			}
		});

	}
	/**
	 * 删除预约记录项目
	 */
	private void deleteAppointment(final int position) {
		showLoadingDialog(getString(R.string.dialog_appointment_delete));
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("deviceNum", Declare.DeviceId);
		// Only the record's id identifies what to delete; groupid and deviceNum match the
		// parameters used to load the list.
		params.put("id", mAppointmentInfos.get(position).id);
		TwitterRestClient.get(PropertyUtil.getProperty("APPOINTMENT_RECORD_DELETE"), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Both callbacks stop the refresh spinner and dismiss the loading dialog,
						// so the screen never stays blocked.
						swipeLayout.setRefreshing(false);
						String flag = new String(responseBody);
						mLoadingDialog.dismiss();
						if ("1".equals(flag)) {
							Toast.makeText(getApplication(), "删除成功",
									Toast.LENGTH_LONG).show();
							//刷新页面
							mAppointmentInfos.remove(position);
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplication(), "删除失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						swipeLayout.setRefreshing(false);
						mLoadingDialog.dismiss();
						Toast.makeText(getApplication(), "链接错误，请稍后再试", Toast.LENGTH_LONG).show();
					}

				});
	}

	@Override
	public void onRefresh() {
		// The same request as the first load. Its callbacks end the spinner whether it succeeds or
		// fails.
		getData();
	}

}
