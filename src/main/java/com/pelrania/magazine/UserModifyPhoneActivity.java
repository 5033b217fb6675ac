/*
 * Rebinds the account to a new mobile number in two server round trips. The bind click requires
 * both fields, requires the old number to equal the "userPhone" saved at onCreate, and requires
 * the new one to pass isPhoneNumberValid. CheckIsNewNum then asks the server whether the new
 * number is free, and only a non-"0" answer leads to updatePhoneNum, which sends the user id and
 * the new number. On success the new number is saved locally and the login flag is cleared.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.EditCancel;

public class UserModifyPhoneActivity extends BaseImageLoaderActivity {

	private RelativeLayout top;
	private TextView title;
	private Button bind;
	private EditCancel oldPhoneNum;
	private EditCancel newPhoneNum;
	String id = "";
	SysConfig config;
	/**
	 * This is loaded only in onCreate, so after a successful change it still holds the earlier
	 * number until the activity is created again.
	 */
	String remember_phone = "";
	String url = PropertyUtil
			.getProperty("USERMODIFYPHONE_UPDATETELPHONE");
	/**
	 * Both endpoints are resolved from properties when the instance is built.
	 */
	String url1 = PropertyUtil
			.getProperty("MYORDERSREGISTER_CHECKIS_NEWPHONENUM");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_phonenum);
		init("修改手机号");
		findViewById();
		config = SysConfig.getInstance().setContext(this);
		id = config.getShare().getString("userId", "");
		remember_phone = config.getShare().getString("userPhone", "");
	}

	public void findViewById() {
		oldPhoneNum = (EditCancel) findViewById(R.id.old_mobile_phone);
		oldPhoneNum.setEditextType(InputType.TYPE_CLASS_PHONE);
		newPhoneNum = (EditCancel) findViewById(R.id.new_mobile_phone);
		newPhoneNum.setEditextType(InputType.TYPE_CLASS_PHONE);
		bind = (Button) findViewById(R.id.bind);
		bind.setOnClickListener(new BindListener());
	}

	public void CheckIsNewNum(final String newPhone) {
		RequestParams params = new RequestParams();
		params.put("tel", newPhone);
		TwitterRestClient.get(url1, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Any reply other than "0", including an unexpected string, is treated as the
				// number being free and goes on to the update.
				if ("0".equals(content)) {
					// 手机号已经注册过
					Toast.makeText(UserModifyPhoneActivity.this,
							"手机号已经注册过,请更换手机号在进行绑定", Toast.LENGTH_SHORT).show();
				} else {
					updatePhoneNum(newPhone);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// No loading dialog is shown for this check, so a failure has nothing to dismiss
				// here.
				super.onFailure(error);

			}

		});
	}

	/**
	 * 修改手机号
	 */
	public void updatePhoneNum(final String newPhone) {
		mLoadingDialog.setText("正在处理,请稍候.....");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("tel", newPhone);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				if ("1".equals(content)) {
					Toast.makeText(UserModifyPhoneActivity.this, "手机号修改成功！！",
							Toast.LENGTH_SHORT).show();
					// 存入修改后的手机号码
					config.getEdit().putString("userPhone", newPhone);
					// Clearing the login flag after a number change matches the password screen,
					// which does the same on success.
					config.getEdit().putBoolean("isLogin", false);
					config.getEdit().commit();
				} else if ("0".equals(content)) {
					Toast.makeText(UserModifyPhoneActivity.this,
							"当前手机号修改失败！请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				super.onFailure(error);
			}
		});
	}

	private class BindListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String oldPhone = oldPhoneNum.getText();
			String newPhone = newPhoneNum.getText();
			// The checks run in this order and stop at the first failure, so a click shows at most
			// one toast.
			if ("".equals(oldPhone) || "".equals(newPhone)) {
				Toast.makeText(UserModifyPhoneActivity.this, "号码不能为空！！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!oldPhone.equals(remember_phone)) {
					Toast.makeText(UserModifyPhoneActivity.this, "之前手机号输入有误！！",
							Toast.LENGTH_SHORT).show();
				} else if (!isPhoneNumberValid(newPhone)) {
					Toast.makeText(UserModifyPhoneActivity.this, "手机号格式不正确！！",
							Toast.LENGTH_SHORT).show();
				} else {
					CheckIsNewNum(newPhone);
				}
			}
		}
	}
}
