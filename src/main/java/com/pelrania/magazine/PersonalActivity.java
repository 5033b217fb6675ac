/*
 * Shows the profile that was saved in the shared preferences at login, or a login prompt. The
 * button goes to the edit screen or the login screen depending on isLogin. The preferences are
 * read in onResume rather than onCreate, so the text and isLogin refresh whenever the user comes
 * back from either screen.
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrania.example.util.SysConfig;
import com.pelrania.simingtang.R;

/**
 * 个人档案：显示登录时保存的用户资料；未登录时提示登录。
 */
public class PersonalActivity extends BaseImageLoaderActivity {

	private TextView info;
	private Button button;
	boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		init("个人档案");
		info = (TextView) findViewById(R.id.personal_info);
		button = (Button) findViewById(R.id.personal_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已登录去修改资料，未登录去登录
				Intent intent = new Intent(PersonalActivity.this,
						isLogin ? MyOrdersAdminActivity.class : MyOrdersLoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/** 从登录或修改页面回来时重新读取资料 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences share = SysConfig.getInstance().setContext(this).getShare();
		// isLogin defaults to false when the key is missing. The click listener reads this field,
		// so its target always follows the latest resume.
		isLogin = share.getBoolean("isLogin", false);
		if (isLogin) {
			// Any missing key shows as an empty value after its label.
			info.setText("用户名：" + share.getString("userName", "")
					+ "\n手机号：" + share.getString("userPhone", "")
					+ "\n邮箱：" + share.getString("userEmail", "")
					+ "\n地址：" + share.getString("userAddr", "")
					+ "\n\n收货人：" + share.getString("userShName", "")
					+ "\n收货电话：" + share.getString("userShTel", "")
					+ "\n邮编：" + share.getString("userShYB", "")
					+ "\n收货地址：" + share.getString("userShAddr", ""));
			button.setText("修改资料");
		} else {
			info.setText("您还没有登录");
			button.setText("登录");
		}
	}
}
