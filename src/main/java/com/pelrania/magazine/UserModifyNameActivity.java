/*
 * Lets the signed-in user change their display name. A click on submit reads the text field,
 * rejects an empty entry, and sends the name with the stored user id to the configured update
 * endpoint by GET. The server answers with a plain status string. "1" saves the new name locally
 * under "userName" and clears the field, "0" shows a failure toast, and any other reply only
 * closes the loading dialog.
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

public class UserModifyNameActivity extends BaseImageLoaderActivity {

	private RelativeLayout top;
	private TextView title;
	private EditText user_name;
	private Button submit;
	/**
	 * The endpoint is looked up once, from this property key, when the activity instance is built.
	 */
	String url = PropertyUtil
			.getProperty("USERMODIFYNAME_UPDATEUSERNAME");
	String id = "";
	SysConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_user_name);
		init("修改用户名");
		findViewById();
		config = SysConfig.getInstance().setContext(this);
		// When no "userId" has been saved, this falls back to an empty id, and the request is
		// still sent with it.
		id = config.getShare().getString("userId", "");
	}

	public void findViewById() {
		user_name = (EditText) findViewById(R.id.user_name);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new SubMitListener());
	}

	public void updateUserName(final String name) {
		mLoadingDialog.setMessage("正在处理,请稍候.....");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("id", id);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				if ("1".equals(content)) {
					Toast.makeText(UserModifyNameActivity.this, "用户名修改成功！！",
							Toast.LENGTH_SHORT).show();
					user_name.setText("");
					// The local copy is written only after the server confirms, so a failed
					// request leaves the cached name unchanged.
					config.getEdit().putString("userName", name);
					config.getEdit().commit();
				} else if ("0".equals(content)) {
					Toast.makeText(UserModifyNameActivity.this, "用户名修改失败,请稍候再试！！",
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

	private class SubMitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String name = user_name.getText().toString();
			// Only an exactly empty string is blocked, so a name made only of spaces still goes to
			// the server.
			if ("".equals(name)) {
				Toast.makeText(UserModifyNameActivity.this, "用户名不能为空！！",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				updateUserName(name);
			}
		}
	}
}
