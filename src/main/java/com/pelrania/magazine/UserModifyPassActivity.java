/*
 * Changes the account password in two stages, a local check and then a POST to the update
 * endpoint. The click handler first compares the stored "userPass" with SysConfig.passDigest of
 * the saved phone number and the typed current password. It then checks the new password's length
 * and that both new entries match, and only then posts the phone, old password and new password.
 * The server replies with a status string, and a "0" reply marks the user as logged out and shows
 * the tips text.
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
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserModifyPassActivity extends BaseImageLoaderActivity {

	private RelativeLayout top;
	private TextView title;
	private EditText current_password;
	private EditText new_password;
	private TextView dynamic_password_tips;
	private EditText again_new_password;
	private Button submit;
	SysConfig config;
	/**
	 * These hold the latest click's inputs and are overwritten on every submit.
	 */
	String cur_pass = "";
	String new_pass = "";
	String again_pass = "";
	String remeber_pass = "";
	String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_password);
		init("修改密码");
		findViewById();
		config = SysConfig.getInstance().setContext(this);
		// The phone number is read once here and is used both for the digest check and as the
		// "tel" parameter.
		phoneNum = config.getShare().getString("userPhone", "");
	}

	public void findViewById() {
		current_password = (EditText) findViewById(R.id.current_password);
		new_password = (EditText) findViewById(R.id.new_password);
		dynamic_password_tips = (TextView) findViewById(R.id.dynamic_password_tips);
		again_new_password = (EditText) findViewById(R.id.again_new_password);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new SubmitListener());
	}

	public void modifyPass(String phoneNum, String currPass, String newPass) {
		mLoadingDialog.setText("正在处理,请稍候.....");
		mLoadingDialog.show();
		String url = PropertyUtil
				.getProperty("USERMODIFYPASS_UPDATEVIPPWD");
		RequestParams params = new RequestParams();
		params.put("tel", phoneNum);
		params.put("newpwd", newPass);
		params.put("oldpwd", currPass);
		TwitterRestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				// Unlike the name update, success here is "0". "1" means failure, "2" means a
				// wrong password, and any other reply shows nothing.
				if ("0".equals(content)) {
					Toast.makeText(UserModifyPassActivity.this, "密码修改成功！！",
							Toast.LENGTH_SHORT).show();
					dynamic_password_tips.setVisibility(View.VISIBLE);
					// Only the login flag is cleared, and the stored "userPass" is left as it was.
					config.getEdit().putBoolean("isLogin", false);
					config.getEdit().commit();
				} else if ("1".equals(content)) {
					Toast.makeText(UserModifyPassActivity.this, "密码修改失败！！",
							Toast.LENGTH_SHORT).show();
				} else if ("2".equals(content)) {
					Toast.makeText(UserModifyPassActivity.this, "密码错误！！",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				super.onFailure(error);
			}
		});

	}

	private class SubmitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This is re-read on each click, so a value saved elsewhere since onCreate is picked
			// up.
			remeber_pass = config.getShare().getString("userPass", "");
			cur_pass = current_password.getText().toString();
			new_pass = new_password.getText().toString();
			again_pass = again_new_password.getText().toString();
			if (remeber_pass.equals(SysConfig.passDigest(phoneNum, cur_pass))) {
				// Accepts lengths 6 through 31. A 5-character or 32-character entry is rejected,
				// and a 31-character one passes.
				if (new_pass.length() < 6 || new_pass.length() >= 32) {
					Toast.makeText(UserModifyPassActivity.this, "密码长度至少6个字符，最多32个字符",
							Toast.LENGTH_SHORT).show();
				} else if (new_pass.equals(again_pass)) {
					modifyPass(phoneNum, cur_pass, new_pass);
				} else {
					Toast.makeText(UserModifyPassActivity.this, "两次密码输入的不一致",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(UserModifyPassActivity.this, "当前密码不正确,请输入正确的密码",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
