/*
 * Settings screen that lists menu entries from two parallel arrays and acts on the tapped entry by
 * its numeric sign, not by its position. getListData turns the arrays into title/sign maps held in
 * listData, which both the adapter and the click listener read. Most signs open another screen.
 * Sign 2 runs a version check: it shows a progress dialog, queries the server, and lets
 * JSONAnalysis either offer a download link or report that no update exists. Sign 5 clears the
 * config and image caches, and analytics sessions are opened and closed in onResume and onPause.
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.ConfigCache;
import com.pelrania.magazine.util.Common;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.renmelio.demo.WeixinChatActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingListActivity extends BaseImageLoaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setingmain);
		init("设置");

		final ListView lv = (ListView) findViewById(R.id.set_lstv);
		// listData must be filled before the adapter is attached, since getCount and getView read
		// it directly.
		this.listData = getListData();
		final SettingListAdapter settingListAdapter = new SettingListAdapter(
				this);
		lv.setAdapter(settingListAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final Intent intent = new Intent();
				// The action is chosen by the stored sign, so reordering the arrays keeps each
				// title with its action; a sign with no case below does nothing.
				final int sign = (Integer) listData.get(position).get(
						ITEM_SIGN);
				switch (sign) {
				case 0:
					intent.setClass(SettingListActivity.this,
							OverlayDemo.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(SettingListActivity.this,
							bigImageView.class);
					// For this screen both type and imageurl are "0", whereas the slider passes
					// type "1" with a real image URL.
					intent.putExtra("type", "0");
					intent.putExtra("imageurl", "0");
					intent.putExtra("title", "关于");
					startActivity(intent);
					break;
				case 2:

					// A new dialog is made on each tap and kept in pd so the asynchronous
					// callbacks can dismiss it.
					pd = new ProgressDialog(SettingListActivity.this);
					pd.setMessage("正在查找新版本，请稍后");
					pd.show();

					getNewsVerConfig();

					break;
				case 3:
					intent.setClass(SettingListActivity.this,
							WeixinChatActivity.class);
					startActivity(intent);

					break;
				case 4:
					intent.setClass(SettingListActivity.this,
							LianxiMiViewActivity.class);
					startActivity(intent);
					break;
				case 5:
					// Clears the config cache plus the memory and disk image caches, then confirms
					// with a toast; nothing is reloaded.
					ConfigCache.clearCache();
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
					Toast.makeText(getApplicationContext(), "当前应用缓存清除成功",
							Toast.LENGTH_SHORT).show();

					break;
				case 6:
					intent.setClass(SettingListActivity.this,
							MyFavoriteActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent.setClass(SettingListActivity.this,
							MyOrdersMainActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent.setClass(SettingListActivity.this,
							AppointmentActivity.class);
					startActivity(intent);
					break;
				}

			}

		});

	}

	/**
	 * Map keys shared by getListData, the click listener and the adapter.
	 */
	private final String ITEM_TITLE = "itemTitle";
	private final String ITEM_SIGN = "itemSign";
	private List<Map<String, Object>> listData;
	private ProgressDialog pd;

	/**
	 * Pairs LOGIN_LIST[i] with LOGIN_LIST_NUM[i], looping over the title array, so the sign array
	 * must be at least as long. Example: titles {A, B} with signs {3, 5} give [{itemTitle=A,
	 * itemSign=3}, {itemTitle=B, itemSign=5}].
	 */
	private List<Map<String, Object>> getListData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] listDataSource;
		int[] listDataSourceSing;
		listDataSource = Common.LOGIN_LIST;
		listDataSourceSing = Common.LOGIN_LIST_NUM;

		for (int i = 0; i < listDataSource.length; i++) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ITEM_TITLE, listDataSource[i]);
			map.put(ITEM_SIGN, listDataSourceSing[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Sends groupid, type "0" and the running version to the configured URL. A non-null success
	 * body goes to JSONAnalysis, which dismisses pd; on failure this callback dismisses pd and
	 * shows a network error toast.
	 */
	private void getNewsVerConfig() {

		String CONFIG_URL = PropertyUtil.getProperty("SETTING_GETNEWVER");

		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("type", "0");
		params.put("ver", Declare.version);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {

				if (result != null) {
					JSONAnalysis(result);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				pd.dismiss();
				Toast.makeText(SettingListActivity.this, "数据获取失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Uses only the first object of the array: its remark becomes the dialog message and its
	 * dowurl is opened when the update button is pressed. An empty array shows neither a dialog
	 * nor a toast. Any parse failure, such as a non-array body or a missing remark, shows the
	 * already-latest toast. pd is dismissed on every path.
	 */
	public void JSONAnalysis(String josnString) {

		try {
			JSONArray jsonArray = new JSONArray(josnString);
			if (jsonArray.length() > 0) {
				final JSONObject jsonBean = jsonArray.getJSONObject(0);
				new AlertDialog.Builder(this)
						.setTitle("发现新版本")
						.setMessage(jsonBean.getString("remark"))
						.setPositiveButton("下次再说",
								new DialogInterface.OnClickListener() {

									// The postpone button only closes the dialog.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("马上更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// dowurl is read only on the button press; if it is
										// missing, the error is printed and no screen opens.
										try {
											Uri uri = Uri.parse(jsonBean
													.getString("dowurl"));
											Intent it = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(it);
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}).show();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "当前已是最新版本",
					Toast.LENGTH_SHORT).show();
		}
		pd.dismiss();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class SettingListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater; // 得到一个LayoutInfalter对象用来导入布局

		public SettingListAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EachItem eachItem = null;

			// Recycled rows keep their EachItem in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				eachItem = new EachItem();
				convertView = layoutInflater.inflate(R.layout.setting_list,
						null);
				eachItem.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				convertView.setTag(eachItem);
			} else {
				eachItem = (EachItem) convertView.getTag();
			}

			eachItem.itemTitle.setText(listData.get(position).get(ITEM_TITLE)
					.toString());

			// Text size and the parent's white background are reapplied on every bind.
			eachItem.itemTitle.setTextSize(20);
			parent.setBackgroundColor(Color.WHITE);

			return convertView;
		}

	}

	public final class EachItem {
		public TextView itemTitle;
	}

}
