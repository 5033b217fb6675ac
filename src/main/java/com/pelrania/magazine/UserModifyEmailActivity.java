/*
 * Lets the signed-in user change the email on their account. Submit checks that both fields are
 * filled, that the old email matches the one stored in shared preferences, and that the new one
 * passes isEmail. It then asks the server whether the new address is already registered, and on
 * any reply other than "1" calls updateEmail. updateEmail sends the user id and new email and, on
 * a "1" reply, saves the new email to preferences.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserModifyEmailActivity extends BaseImageLoaderActivity {

	private EditText old_email;
	private EditText new_email;
	private Button submit;

	/**
	 * Both endpoint addresses are looked up once, when the activity object is created.
	 */
	String url = PropertyUtil.getProperty("USERMODIFYEMAIL_UPDATEEMAIL");
	String url1 = PropertyUtil.getProperty("MYORDERSREGISTER_CHECKIS_NEWEMAIL");
	SysConfig config ;
	String id = "";
	String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_email);
		init("修改邮箱");
		findViewById();
		
		config = SysConfig.getInstance().setContext(this);
		
		id = config.getShare().getString("userId", "");
		
		// Stored email that the old-email field must match.
		email = config.getShare().getString("userEmail", "");
	}

	public void findViewById() {
		old_email = (EditText) findViewById(R.id.old_email_edi);
		new_email = (EditText) findViewById(R.id.new_email);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new SubMitListener());
	}

	private class SubMitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String old = old_email.getText().toString();
			final String now = new_email.getText().toString();

			if ("".equals(old) || "".equals(now)) {
				Toast.makeText(UserModifyEmailActivity.this, "邮箱不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// equals is case-sensitive and nothing is trimmed, so a trailing space or
				// different letter case fails this check.
				if (!old.equals(email)) {
					Toast.makeText(UserModifyEmailActivity.this, "当前邮箱输入不正确！！", Toast.LENGTH_SHORT).show();
					return;
				}

				if (isEmail(now)) {
					checkIsNewEmail(now);
				} else {
					Toast.makeText(UserModifyEmailActivity.this, "邮箱格式不正确！！",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	/**
	 * 检查当前是不是注册过
	 * 
	 * @param now
	 */
	public void checkIsNewEmail(final String now) {

		RequestParams params = new RequestParams();
		params.put("email", now);

		TwitterRestClient.get(url1, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				UserModifyEmailActivity.this.mLoadingDialog.dismiss();

				// "1" means the address is taken; any other reply moves on to the update.
				if ("1".equals(content)) {
					Toast.makeText(UserModifyEmailActivity.this,
							"邮箱已经被注册！请更换新邮箱", Toast.LENGTH_SHORT).show();

				} else {
					updateEmail(now);
				}

			};

			@Override
			public void onFailure(Throwable error) {
				
				UserModifyEmailActivity.this.mLoadingDialog.dismiss();
				super.onFailure(error);
			}
		});
	}

	/**
	 * 修改用户邮箱
	 */
	public void updateEmail(final String now) {

		mLoadingDialog.setMessage("正在处理,请稍候.....");
		mLoadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("email", now);

		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String content) {

				mLoadingDialog.dismiss();

				if ("1".equals(content)) {

					Toast.makeText(UserModifyEmailActivity.this, "邮箱修改成功！！",
							Toast.LENGTH_SHORT).show();

					// Stored under the same key onCreate reads, so it becomes the expected old
					// email the next time this screen opens.
					config.getEdit().putString("userEmail", now);
					config.getEdit().commit();
				} else if ("0".equals(content)) {
					Toast.makeText(UserModifyEmailActivity.this, "邮箱修改失败！请稍候再试",
							Toast.LENGTH_SHORT).show();
				}

			};

			@Override
			public void onFailure(Throwable error) {

				// On failure the dialog is dismissed and no message is shown.
				mLoadingDialog.dismiss();
				super.onFailure(error);
			}
		});
	}

}
