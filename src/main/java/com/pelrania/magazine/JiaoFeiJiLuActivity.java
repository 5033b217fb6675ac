/*
 * Shows a member's payment records in a list. On creation it reads the member id from the
 * launching intent, loads the list styling, then asks the server for that member's records. The
 * server replies either "0", which only shows a toast asking the user to register owner details,
 * or a JSON array. Each array entry becomes a list row with an icon chosen by type, a
 * month-and-amount title and a status subtitle. The rows sit in one list shared by the adapter and
 * the item-click handler, and the loading dialog is shown before the request and dismissed on
 * success or failure.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.adapter.ContentViewAdapter;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.InitXmlBuJu;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.magazine.xmlbean.ListViewBean;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费记录
 */
@ContentView(R.layout.jiaofeijilu)
public class JiaoFeiJiLuActivity extends BaseImageLoaderActivity {

	@ViewInject(R.id.top)
	private RelativeLayout top;

	@ViewInject(R.id.title)
	private TextView tv_title;
	@ViewInject(R.id.jilu_lstv)
	private ListView dataListView;

	private ArrayList<ContentBean> arrayList;
	private ListViewBean lvBean;

	private String vipId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// The title bar colour comes from a shared global setting rather than the layout.
		top.setBackgroundColor(Declare.titilebgcolor);

		// This may be null if the launching intent omits it, and it is sent unchanged as the
		// "vipid" request parameter.
		vipId = getIntent().getStringExtra("vipId");

		arrayList = new ArrayList<ContentBean>();
		lvBean = new ListViewBean();

		// 初始化列表样式

		InitXmlBuJu.initListViewWidget(this, lvBean, "jiaofeijilu");

		// 获取服务器数据.
		getListViewDataConfig();

	}

	// Button点击事件响应
	@OnClick(R.id.fanhui)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// The launching intent is handed back with RESULT_OK so the calling screen gets a
			// result when the user goes back.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
	}

	// 获取服务器取得的JSON对象
	public void getListViewDataConfig() {
		mLoadingDialog.setText("正在同步业主缴费记录.....");
		mLoadingDialog.show();
		String url = "http://appserver.example/app/server/getjiaofeijl.php";
		RequestParams params = new RequestParams();
		params.put("vipid", vipId);

		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String content) {

				// A reply of "0" means no owner details are registered, so no list is built.
				if ("0".equals(content)) {
					Toast.makeText(JiaoFeiJiLuActivity.this,
							"你还未登记业主基本资料，请前去个人中心添加业主信息！", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						// Replies of ten characters or fewer are skipped without any message,
						// which leaves the list empty.
						if (content.length() > 10) {
							JSONArray jsonArray = new JSONArray(content);
							for (int i = 0; i < jsonArray.length(); i++) {
								// A missing key makes getString throw JSONException and ends the
								// loop. Rows already added stay in arrayList, but no adapter is
								// set.
								JSONObject jsonBean = jsonArray.getJSONObject(i);
								String jfstate = jsonBean.getString("state");// 状态
								String jfmoney = jsonBean.getString("money");// 金额
								String ismoney = jsonBean.getString("ismoney");// 支付方式，1为现金
								String jfdate = jsonBean.getString("time");// 月份
								String type = jsonBean.getString("type");//分类
								String adddatetime = jsonBean.getString("adddatetime");
								ContentBean mb = new ContentBean();
								// After the id, the icon URL is chosen by type: "0" gives the
								// property-fee icon, "3" the electricity icon, and any other value
								// the water icon.
								mb.id = jsonBean.getString("id");
								
								//对应的图标
								if (type.equals("0")) {
									mb.titleimgurl = "http://appserver.example/app/Uploads/wuyeico.jpg";//wuye
								} else if (type.equals("3")) {
									mb.titleimgurl = "http://appserver.example/app/Uploads/dianfeiico.jpg";//dian
								} else {
									mb.titleimgurl = "http://appserver.example/app/Uploads/shuifeiico.jpg";//water
								}
								
								String jffangshi = "在线";
								// Only "1" means cash; every other value shows as online.
								if(ismoney.equals("1")){
									jffangshi = "现金";
								}
								
								//显示内容
								mb.title = "月份：" + jfdate +" 金额：" + jfmoney + "元";
								// A state of "0" means unpaid, so no payment details are shown.
								// For month 5 and money 120, the title reads "月份：5 金额：120元".
								if(jfstate.equals("0")){
									mb.subtitle = "未缴纳";
								}else{
									mb.subtitle = "支付:" + jffangshi + " 时间：" + adddatetime;
								} 
								mb.content = jfstate;
								arrayList.add(mb);

							}
							ContentViewAdapter lvAdapter = new ContentViewAdapter(
									arrayList, lvBean, getApplicationContext());
							dataListView.setAdapter(lvAdapter);
							lvAdapter.notifyDataSetChanged();

							dataListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// The position indexes arrayList directly, which works
											// because the adapter was built from that same list.
											ContentBean mb = arrayList
													.get(position);
											Intent intent;
											// Global click types "6" or "8" open the product
											// detail screen, and any other type opens the web
											// content screen.
											if ("6".equals(Declare.clickType)|| "8".equals(Declare.clickType)) {
												
												intent = new Intent(getApplicationContext(),ProductDetailActivity.class);
											} else {
												
												intent = new Intent(getApplicationContext(),ContentWebview.class);
											}
	
											Bundle bundle = new Bundle();
											bundle.putString("id", mb.id);
	
											// The title is left out when the global template id is
											// "7".
											if (!"7".equals(Declare.tempid))
												bundle.putString("title", mb.title);

											bundle.putString("clickType",Declare.clickType);
	
											bundle.putSerializable("content", mb);

											intent.putExtras(bundle);
											startActivity(intent);
										}
									});

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The dialog is dismissed on every success path, including the toast case and a
				// caught JSON error.
				mLoadingDialog.dismiss();

			}

			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Analytics session tracking is started here and paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
