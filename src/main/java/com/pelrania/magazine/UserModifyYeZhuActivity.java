/*
 * Shows and edits the resident-owner record for the current user and group. onCreate injects the
 * layout and views through xUtils, reads "userId" and "groupid" from the shared config, shows the
 * loading dialog, and fetches the record with GET. A "0" reply means no record exists yet;
 * otherwise the first element of a JSON array fills the form. Submit validates four required
 * fields and sends all seven fields plus both ids back with GET, while the back button returns
 * RESULT_OK with the launching intent.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.user_modify_yezhu)
public class UserModifyYeZhuActivity extends BaseImageLoaderActivity {

	@ViewInject(R.id.top)
	private RelativeLayout top;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.yezhu_name_edi)
	private EditText yezhu_name_edi;
	@ViewInject(R.id.yezhu_dizhi_edi)
	private EditText yezhu_dizhi_edi;
	@ViewInject(R.id.yezhu_tel_edi)
	private EditText yezhu_tel_edi;
	@ViewInject(R.id.yezhu_phone_edi)
	private EditText yezhu_phone_edi;
	@ViewInject(R.id.yezhu_db_haoma_edi)
	private EditText yezhu_db_haoma_edi;
	@ViewInject(R.id.yezhu_sb_haoma_edi)
	private EditText yezhu_sb_haoma_edi;
	@ViewInject(R.id.yezhu_beizhu_edi)
	private EditText yezhu_beizhu_edi;
	String geturl = "http://api.example/app/server/getyezhuxinxi.php";
	String seturl = "http://api.example/app/server/setyezhuxinxi.php";
	String vipId = "";
	String groupid = "";
	SysConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any injected field is touched, or the views and the click handler
		// stay unset.
		ViewUtils.inject(this);
		init("社区业主");
		config = SysConfig.getInstance().setContext(this);
		vipId = config.getShare().getString("userId", "");
		groupid = config.getShare().getString("groupid", "");
		// The dialog shown here is dismissed by either callback of getYeZhuSet.
		mLoadingDialog.setMessage("数据更新中,请稍候.....");
		mLoadingDialog.show();
		getYeZhuSet();
	}

	@OnClick({ R.id.fanhui, R.id.submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// Returns the same intent that started this screen, with no extras added here.
			setResult(RESULT_OK, getIntent());
			this.finish();
			break;
		case R.id.submit:
			updateYeZhu();
			break;

		default:
			break;
		}
	}

	public void getYeZhuSet() {
		RequestParams params = new RequestParams();
		params.put("vipid", vipId);
		params.put("groupid", groupid);
		TwitterRestClient.get(geturl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				if ("0".equals(content)) {
					Toast.makeText(UserModifyYeZhuActivity.this, "请进行业户信息登记！",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONArray jsonArray = new JSONArray(content);
						// An empty array leaves the form blank and shows no message.
						if (jsonArray.length() > 0) {
							// getString throws JSONException for a missing key, and the catch
							// below swallows it, so any fields after that key stay unfilled.
							JSONObject jsonBean = jsonArray.getJSONObject(0);
							yezhu_name_edi
									.setText(jsonBean.getString("name"));
							yezhu_dizhi_edi.setText(jsonBean
									.getString("house"));
							yezhu_tel_edi.setText(jsonBean.getString("tel"));
							yezhu_phone_edi.setText(jsonBean
									.getString("phone"));
							// shuihao and dianhao are filled only when present and not the literal
							// text "null", which is what getString returns for a JSON null.
							// Otherwise the field keeps whatever it already held.
							if (!jsonBean.getString("shuihao").equals("null")
									&& jsonBean.getString("shuihao").length() > 0) {
								yezhu_db_haoma_edi.setText(jsonBean
										.getString("shuihao"));
							}
							if (!jsonBean.getString("dianhao").equals("null")
									&& jsonBean.getString("dianhao").length() > 0) {
								yezhu_sb_haoma_edi.setText(jsonBean
										.getString("dianhao"));
							}
							yezhu_beizhu_edi.setText(jsonBean
									.getString("beizhu"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				super.onFailure(error);
			}

		});
	}

	public void updateYeZhu() {
		Boolean issubmit = true;
		String name = yezhu_name_edi.getText().toString();
		String house = yezhu_dizhi_edi.getText().toString();
		String tel = yezhu_tel_edi.getText().toString();
		String phone = yezhu_phone_edi.getText().toString();
		String shuihao = yezhu_db_haoma_edi.getText().toString();
		String dianhao = yezhu_sb_haoma_edi.getText().toString();
		String beizhu = yezhu_beizhu_edi.getText().toString();
		// The fields are checked in the order phone, tel, house, name, and only the first empty
		// one is reported. The remaining three fields may be left blank.
		if ("".equals(phone)) {
			issubmit = false;
			Toast.makeText(UserModifyYeZhuActivity.this, "当前住户电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(tel)) {
			issubmit = false;
			Toast.makeText(UserModifyYeZhuActivity.this, "户主电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(house)) {
			issubmit = false;
			Toast.makeText(UserModifyYeZhuActivity.this, "请填写当前社区的房屋地址",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(name)) {
			issubmit = false;
			Toast.makeText(UserModifyYeZhuActivity.this, "请填写户主姓名",
					Toast.LENGTH_SHORT).show();
		}

		// Blank optional fields are still sent, as empty strings.
		if (issubmit) {
			mLoadingDialog.setMessage("数据更新中,请稍候.....");
			mLoadingDialog.show();
			RequestParams params = new RequestParams();
			params.put("vipid", vipId);
			params.put("groupid", groupid);
			params.put("name", name);
			params.put("house", house);
			params.put("tel", tel);
			params.put("phone", phone);
			params.put("shuihao", shuihao);
			params.put("dianhao", dianhao);
			params.put("beizhu", beizhu);

			TwitterRestClient.get(seturl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							mLoadingDialog.dismiss();
							// Replies other than "1" or "0" show no toast, and the dialog is
							// closed either way.
							if ("1".equals(content)) {
								Toast.makeText(UserModifyYeZhuActivity.this,
										"更新成功！！", Toast.LENGTH_SHORT).show();
							} else if ("0".equals(content)) {
								Toast.makeText(UserModifyYeZhuActivity.this,
										"信息设置失败！请稍候再试", Toast.LENGTH_SHORT)
										.show();
							}
							mLoadingDialog.dismiss();
						}

						@Override
						public void onFailure(Throwable error) {
							mLoadingDialog.dismiss();
							super.onFailure(error);
						}

					});
		}
	}
}
