package com.pelrania.magazine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.simingtang.R;

/**
 * 收货地址：编辑下单时使用的收货人姓名、电话、邮编和地址 (userSh* 配置)。
 */
public class MyOrdersAddressActivity extends BaseImageLoaderActivity {

	private EditText name, tel, code, address;
	private Button submit;
	SysConfig config;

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
				if ("".equals(sName) || "".equals(sTel) || "".equals(sAddr)) {
					Toast.makeText(MyOrdersAddressActivity.this, "请填写收货人姓名、电话和地址",
							Toast.LENGTH_SHORT).show();
					return;
				}
				config.getEdit().putString("userShName", sName);
				config.getEdit().putString("userShTel", sTel);
				config.getEdit().putString("userShYB", code.getText().toString().trim());
				config.getEdit().putString("userShAddr", sAddr);
				config.getEdit().commit();
				Toast.makeText(MyOrdersAddressActivity.this, "收货地址已保存",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
