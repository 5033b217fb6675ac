/*
 * Edits the delivery address used for orders. The form starts from the saved userSh* preference
 * values. Saving checks the required fields and sends them with the user id to the server. Only
 * when the server answers "1" are they copied into preferences and the screen closed.
 */
package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 收货地址：编辑下单时使用的收货人姓名、电话、邮编和地址，存到服务器 (sh_*) 和 userSh* 配置。
 */
public class MyOrdersAddressActivity extends BaseImageLoaderActivity {

	private EditText name, tel, code, address;
	private Button submit;
	SysConfig config;
	String url = "http://service.example/app/server/updateAddress.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_address);
		init("收货地址");
		config = SysConfig.getInstance().setContext(this);
		name = (EditText) findViewById(R.id.address_name);
		tel = (EditText) findViewById(R.id.address_tel);
		code = (EditText) findViewById(R.id.address_code);
		address = (EditText) findViewById(R.id.address_addr);
		// With the empty-string defaults, a user with nothing saved starts from a blank form.
		name.setText(config.getShare().getString("userShName", ""));
		tel.setText(config.getShare().getString("userShTel", ""));
		code.setText(config.getShare().getString("userShYB", ""));
		address.setText(config.getShare().getString("userShAddr", ""));
		submit = (Button) findViewById(R.id.address_save);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sName = name.getText().toString().trim();
				String sTel = tel.getText().toString().trim();
				String sAddr = address.getText().toString().trim();
				// The postal code is not checked, so it may be sent empty.
				if ("".equals(sName) || "".equals(sTel) || "".equals(sAddr)) {
					Toast.makeText(MyOrdersAddressActivity.this, "请填写收货人姓名、电话和地址",
							Toast.LENGTH_SHORT).show();
					return;
				}
				updateAddress(sName, sTel, code.getText().toString().trim(), sAddr);
			}
		});
	}

	/** 保存到服务器（登录时从服务器读回 sh_*），成功后再存入配置 */
	public void updateAddress(final String sName, final String sTel, final String sYB, final String sAddr) {
		// The shared loading dialog gets new text before it is shown.
		mLoadingDialog.setText("正在处理,请稍候.....");
		mLoadingDialog.show();
		RequestParams params = new RequestParams();
		// The server picks the user by this id; if no userId is stored, an empty string is sent.
		params.put("id", config.getShare().getString("userId", ""));
		params.put("sh_name", sName);
		params.put("sh_tel", sTel);
		params.put("sh_youbian", sYB);
		params.put("sh_address", sAddr);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				mLoadingDialog.dismiss();
				// Preferences change only after the server accepts the change, so a rejected or
				// failed save leaves the stored address as it was.
				if ("1".equals(content)) {
					config.getEdit().putString("userShName", sName);
					config.getEdit().putString("userShTel", sTel);
					config.getEdit().putString("userShYB", sYB);
					config.getEdit().putString("userShAddr", sAddr);
					config.getEdit().commit();
					Toast.makeText(MyOrdersAddressActivity.this, "收货地址已保存",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MyOrdersAddressActivity.this, "收货地址保存失败,请稍候再试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
				// Only the dialog is closed here and the rest is left to the base handler, so the
				// screen stays open with the form as typed.
				super.onFailure(error);
			}
		});
	}
}
