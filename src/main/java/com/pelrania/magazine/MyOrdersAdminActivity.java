/*
 * Shows the signed-in user's account page: it reads the stored name, phone and email from the
 * SysConfig shared preferences and writes them into text views, once in onCreate and again on
 * every resume, so values saved while another screen was on top show up when this one returns.
 * Each row opens its own edit activity. The back arrow finishes with RESULT_OK. Logout asks for
 * confirmation before clearing the isLogin flag and finishing. findViewById must run before any
 * text is set, because it assigns the views those steps write to.
 */
package com.pelrania.magazine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrania.example.util.SysConfig;
import com.pelrania.simingtang.R;

public class MyOrdersAdminActivity extends BaseImageLoaderActivity{
	private TextView title;
	private Button logout;
	private LinearLayout modify_password_container;
	private LinearLayout modify_address;
	private LinearLayout user_reward;
	private LinearLayout yezhuxinxi;
	private LinearLayout modify_user_name,modify_phone;
	private TextView binding_phone;
	private TextView user_name;
	private TextView email_txt,has_binded_phone;
	
	private RelativeLayout top;
	private TextView user_ediname;
	SysConfig config;
	/**
	 * Cached copies of the stored profile; a key that was never written reads as the empty-string
	 * default, so the views show blank text rather than null.
	 */
	String userName="";
	String userPhone="";
	String userEmail="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_admin);
		init("我的账户");
		// Must come before the setText calls below, which would otherwise hit unassigned fields.
		findViewById();	
		// Assigned here so onResume can use it; onResume always follows onCreate, so config is set
		// by the time it runs.
		config = SysConfig.getInstance().setContext(this);
		//得到用户登录信息:
		userName = config.getShare().getString("userName","");
		userPhone = config.getShare().getString("userPhone","");
		userEmail = config.getShare().getString("userEmail","");

		email_txt.setText(userEmail);
		user_ediname.setText(userName);
		
		// The prefix is concatenated, so an empty stored phone still shows the label with nothing
		// after it.
		binding_phone.setText("手机号"+userPhone);
	}
	
	/***** 页面重启后再启动时 重新设置数据 **/
	@Override
	protected void onResume() {
		// Re-reading on every resume picks up profile changes made in the edit screens started
		// from this page; on first start this repeats the reads just done in onCreate.
		userName = config.getShare().getString("userName","");
		userPhone = config.getShare().getString("userPhone","");
		userEmail = config.getShare().getString("userEmail","");
		
		email_txt.setText(userEmail);
		user_ediname.setText(userName);
		binding_phone.setText("手机号"+userPhone);
		Log.e("用户信息onResume>>>>>>>>>", userName+userPhone+userEmail);		
		super.onResume();
	}


	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById; the
	 * one-argument calls inside still reach the framework lookup.
	 */
	public void findViewById(){

		modify_phone = (LinearLayout) findViewById(R.id.modify_phone);
		email_txt = (TextView) findViewById(R.id.email_txt);
		user_ediname = (TextView) findViewById(R.id.user_ediname);
		binding_phone = (TextView) findViewById(R.id.binding_phone);
		user_reward = (LinearLayout) findViewById(R.id.user_reward);
		yezhuxinxi = (LinearLayout) findViewById(R.id.yezhuxinxi);
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the launching intent back unchanged with RESULT_OK, so a caller that
				// started this page for a result sees a normal close.
				setResult(RESULT_OK,MyOrdersAdminActivity.this.getIntent());
				MyOrdersAdminActivity.this.finish();
				
			}
		});
		yezhuxinxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyOrdersAdminActivity.this, UserModifyYeZhuActivity.class);
				startActivity(intent);
			}
		});
		// Despite the field name, this row opens UserModifyEmailActivity.
		user_reward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyOrdersAdminActivity.this, UserModifyEmailActivity.class);
				startActivity(intent);
			}
		});
		modify_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyOrdersAdminActivity.this, UserModifyPhoneActivity.class);
				startActivity(intent);			}
		});
		logout = (Button) findViewById(R.id.logout);
		modify_user_name = (LinearLayout) findViewById(R.id.modify_user_name);
		modify_user_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyOrdersAdminActivity.this, UserModifyNameActivity.class);
				startActivity(intent);
				
			}
		});
		user_name = (TextView) findViewById(R.id.user_name);
		modify_address = (LinearLayout) findViewById(R.id.modify_address);
		has_binded_phone = (TextView) findViewById(R.id.has_binded_phone);
		
		
		//退出登录前先确认
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The negative button has a null listener, so it only dismisses the dialog; only
				// the positive button logs out.
				new AlertDialog.Builder(MyOrdersAdminActivity.this)  
				.setTitle("退出")
				.setMessage("退出后将不能查看订单,确认退出吗？")  
				.setNegativeButton("取消", null)  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The false flag is staged and then committed before finish; the stored
						// name, phone, email and other profile keys are not removed here.
						config.getEdit().putBoolean("isLogin", false);
						config.getEdit().commit();
						finish();

						
					}
				})
				.show();
									
			}
		});
		
		modify_password_container = (LinearLayout) findViewById(R.id.modify_password_container);
		modify_password_container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrdersAdminActivity.this,UserModifyPassActivity.class);
				startActivity(intent);
				
			}
		});
		modify_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrdersAdminActivity.this,MyOrdersAddressActivity.class);
				startActivity(intent);
				
			}
		});
	}
}
