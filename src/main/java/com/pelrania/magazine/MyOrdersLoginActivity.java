/*
 * Signs the user in either with an account and password posted to a configured endpoint, or
 * through a ShareSDK platform whose user id and name are sent to a second server call. Both paths
 * parse a JSON array of user records, copy each record's fields into the SysConfig preferences
 * with isLogin set to true, then finish. Platform callbacks and the second request report progress
 * by posting message codes through UIHandler to handleMessage, which shows a toast for each.
 * ShareSDK is started in onCreate before any platform object is built and stopped in onDestroy. A
 * spinning image stays visible while the password request is pending.
 */
package com.pelrania.magazine;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.pelrania.example.util.SysConfig;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import me.maxwin.view.EditCancel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersLoginActivity extends BaseImageLoaderActivity implements Handler.Callback, PlatformActionListener, View.OnClickListener{
	private ImageView back;
	private TextView register;
	private TextView findPass;
	private Button login;
	private EditCancel editName;
	private EditCancel editPass;
	private ImageView imageView;
	
	private Button butWeibo; 
	private Button butQq; 
	private Button butOther; 

	/**
	 * Message codes posted through UIHandler back to handleMessage; they only need to be distinct
	 * from one another.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	
	SysConfig config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs before setContentView and before any Platform is constructed in onClick; stopSDK in
        // onDestroy pairs with it.
        ShareSDK.initSDK(this);
		setContentView(R.layout.my_orders_login);
		config = SysConfig.getInstance().setContext(this);
		init("登录");
		findViewById();	
	}

	// 释放ShareSDK
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	/**
	 * Every clickable view is routed to this activity's onClick, which dispatches on id: button1
	 * goes back, button3 finds the password, button5 logs in, button6 registers, and button8 to
	 * button10 pick a platform.
	 */
	public void findViewById(){
		findPass = (TextView) findViewById(R.id.button3);
		findPass.setOnClickListener(this);
		register = (TextView) findViewById(R.id.button6);
		register.setText(Html.fromHtml("<u>免费注册</u>"));
		back = (ImageView) findViewById(R.id.button1);
		back.setOnClickListener(this);
		register.setOnClickListener(this);
		editName = (EditCancel) findViewById(R.id.editText1);
		editName.setEditextType(InputType.TYPE_CLASS_TEXT);
		editPass = (EditCancel) findViewById(R.id.editText2);
		// Combining the text class with the password variation masks what is typed.
		editPass.setEditextType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editName.setHint("手机号或者邮箱帐号");
		editPass.setHint("密码");
		imageView = (ImageView) findViewById(R.id.button7);

		login = (Button) findViewById(R.id.button5);
		login.setOnClickListener(this);
		butWeibo = (Button) findViewById(R.id.button8);
		butWeibo.setOnClickListener(this); 
		butQq = (Button) findViewById(R.id.button9); 
		butQq.setOnClickListener(this);
		butOther = (Button) findViewById(R.id.button10);
		butOther.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			this.finish();
			break;
		case R.id.button3:
			Intent intent = new Intent();
			intent.setClass(this, FindMyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.button5:
			final String userName = editName.getText();
			final String userPassword = editPass.getText();
			// Only empty strings are rejected; a value made only of spaces passes and is sent as
			// typed.
			if (!"".equals(userName)&&!"".equals(userPassword)) {
				imageView.setVisibility(View.VISIBLE);
	            // Loaded on every tap and kept in operatingAnim, so onConfigurationChanged can
	            // restart the same animation.
	            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_anim);  
	    		LinearInterpolator lin = new LinearInterpolator(); 
	    		operatingAnim.setInterpolator(lin); 
	    		if (operatingAnim != null) {
	    			imageView.startAnimation(operatingAnim); 
	    		}
	    		// Every response branch in checkLogin clears the animation and hides the image
	    		// again.
	    		checkLogin(userName,userPassword);
			}
			else {
				Toast.makeText(this, "请输入用户名和密码！！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.button6:
			Intent intent2 = new Intent();
			intent2.setClass(this, MyOrdersRegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.button8: { 
			// 新浪微博
			authorize(new SinaWeibo(this)); 
		} break; 
		case R.id.button9: { 
			// qq
			authorize(new QZone(this));
		} break; 
		// Passing null is how authorize is told to show the other-platforms dialog instead of
		// signing in directly.
		case R.id.button10: { 
			// 其他平台
			authorize(null); 
		} break; 
		// These ids live in the popup built by popupOthers, which stores the dialog in each view's
		// tag so it can be dismissed here before authorizing.
		case R.id.tvFacebook: { 
			Dialog dlg = (Dialog) v.getTag(); 
			dlg.dismiss(); 
			authorize(new Facebook(this)); 
		} break; 
		case R.id.tvTwitter: { 
			Dialog dlg = (Dialog) v.getTag(); 
			dlg.dismiss(); 
			authorize(new Twitter(this)); 
		} break; 

		default:
			break;
		}
	}
	
	public void checkLogin(String userName, String userPassword) {
		
    	// The endpoint comes from a property key. The tel parameter carries whatever was typed,
    	// which may be a phone number or an email.
    	String url=PropertyUtil.getProperty("BUYGOODS_VIPLOGIN");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("pwd", userPassword);
		params.put("tel", userName);
		params.put("groupid", Declare.groupid);
		client.post(url,params,new AsyncHttpResponseHandler() {
            @Override  
            public void onSuccess(String content) {
            	String jsonInfo="",result="";
            	// A success reply has the form "jsonArray|status", e.g. "[{...}]|ok": splitting on
            	// the escaped pipe puts the array text in infos[0] and "ok" in infos[1]. A reply
            	// with no "[" leaves result empty, so the checks below compare the whole content
            	// instead.
            	if (content.contains("[")) {
            		String[] infos = content.split("\\|");
					jsonInfo=infos[0];
					result=infos[1];
				}
            	if ("ok".equals(result)) {
            		try {  
            			JSONArray jsonArray = new JSONArray(jsonInfo);
            			// Each record writes the same keys, so with several records the last one
            			// wins. A missing key throws JSONException, which jumps to the catch and
            			// skips the finish.
            			for (int i = 0; i < jsonArray.length(); i++) {
            				JSONObject jsonBean=jsonArray.getJSONObject(i);
            				String id = jsonBean.getString("id");
            				String name = jsonBean.getString("name");
            				String pwd = jsonBean.getString("pwd");
            				String tel = jsonBean.getString("tel");
            				String address = jsonBean.getString("address");
            				String email = jsonBean.getString("email");
            				String sh_name = jsonBean.getString("sh_name");
            				String sh_tel = jsonBean.getString("sh_tel");
            				String sh_youbian = jsonBean.getString("sh_youbian");
            				String sh_address = jsonBean.getString("sh_address");
            				
            				config.getEdit().putBoolean("isLogin", true);
            				config.getEdit().putString("userName", name);
            				config.getEdit().putString("userId", id);
            				// The stored password is the passDigest of phone and password, not the
            				// raw value.
            				config.getEdit().putString("userPass", SysConfig.passDigest(tel, pwd));
            				config.getEdit().putString("userAddr", address);
            				config.getEdit().putString("userEmail", email);
            				config.getEdit().putString("userShName", sh_name);
            				config.getEdit().putString("userShTel", sh_tel);
            				config.getEdit().putString("userShYB", sh_youbian);
            				config.getEdit().putString("userShAddr", sh_address);
            				config.getEdit().putString("userPhone", tel);
            				// Committed once per record, so each record's values are written
            				// before the next one overwrites them.
            				config.getEdit().commit();
							}
            			
            			imageView.clearAnimation();
                    	imageView.setVisibility(View.GONE);
                    	MyOrdersLoginActivity.this.finish();
            			
            		} catch (JSONException e) {  
            			e.printStackTrace();
            		}  
				}
            	else if ("fail".equals(content)) {
            		imageView.clearAnimation();
                	imageView.setVisibility(View.GONE);
					Toast.makeText(MyOrdersLoginActivity.this, "用户名密码错误,请重新输入", Toast.LENGTH_SHORT).show();
				}
            	else if ("noPerson".equals(content)) {
            		imageView.clearAnimation();
                	imageView.setVisibility(View.GONE);
					Toast.makeText(MyOrdersLoginActivity.this, "用户不存在，请填写正确的用户名和密码", Toast.LENGTH_SHORT).show();
				}
            	else {
            		imageView.clearAnimation();
                	imageView.setVisibility(View.GONE);
				}
            }
            @Override
            public void onFailure(Throwable error) {
            	imageView.clearAnimation();
            	imageView.setVisibility(View.GONE);
            	Toast.makeText(MyOrdersLoginActivity.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Restarts the spinner only if it had been started, so after a configuration change it
		// runs from the beginning on the current image view.
		if (operatingAnim != null && imageView != null) {
			if (operatingAnim.hasStarted()) {
				imageView.clearAnimation(); 
				imageView.startAnimation(operatingAnim);
			}
		}
	}

	private Animation operatingAnim;
	/**
	 * A null platform opens the picker dialog and returns. Otherwise removeAccount runs before the
	 * isValid check, so the cached-user shortcut is taken only if the platform still reports valid
	 * with a non-empty user id. In every other case the listener is set and showUser(null) fetches
	 * the profile, which answers through onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) { 
		if (plat == null) { 
			popupOthers(); 
			return; 
		} 
		//判断指定平台是否已经完成授权 
		plat.removeAccount();
		if(plat.isValid()) { 
			String userId = plat.getDb().getUserId(); 
			if (!TextUtils.isEmpty(userId)) { 
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this); 
				login(plat, plat.getName(), userId, null);
				return;
			} 
		}
		plat.setPlatformActionListener(this); 
		//true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true); 
		//获取用户资料
		plat.showUser(null); 
	} 
	/**
	 * Both views in the dialog share this activity as their listener and carry the dialog as their
	 * tag, which onClick uses to close it.
	 */
	private void popupOthers() { 
		Dialog dlg = new Dialog(this); 
		View dlgView = View.inflate(this, R.layout.other_plat_dialog, null); 
		View tvFacebook = dlgView.findViewById(R.id.tvFacebook); 
		tvFacebook.setTag(dlg); 
		tvFacebook.setOnClickListener(this); 
		View tvTwitter = dlgView.findViewById(R.id.tvTwitter); 
		tvTwitter.setTag(dlg); 
		tvTwitter.setOnClickListener(this); 

		// 使对话框没有标题 
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dlg.setContentView(dlgView); 
		dlg.show(); 	
	} 
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only user-info results lead to a login; res is the profile map, from which login reads
		// "location".
		if (action == Platform.ACTION_USER_INFOR) { 
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this); 
			login(platform, platform.getName(), platform.getDb().getUserId(), res); 
		} 
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) { 
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this); 
		}
		// The stack trace is printed for every action, but the error toast is shown only for
		// user-info requests.
		t.printStackTrace();
	}
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) { 
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this); 
		}
	}
	/**
	 * With a null userInfo, as on the cached-user path, location stays "". Otherwise it is the
	 * string form of the entry, so a missing "location" key becomes the text "null", since ""+null
	 * yields "null".
	 */
	private void login(Platform platform, String plat, String userId, HashMap<String, Object> userInfo) { 
		String location="";
		if (userInfo != null) {
			location=""+userInfo.get("location");
		}
		// 使用第三方登陆的相关代码
		final Message msg = new Message(); 
		msg.what = MSG_LOGIN; 
		msg.obj = plat; 
		String url="http://service.example/app/server/login_three.php";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The id and name sent come from the platform's own store, not from the userId argument.
		params.put("idstr", platform.getDb().getUserId());
		params.put("name", platform.getDb().getUserName());
		params.put("location", location);
		params.put("num", Declare.DeviceId);
		params.put("groupid", Declare.groupid);
		client.get(url,params,new AsyncHttpResponseHandler() {
            @Override  
            public void onSuccess(String jsonInfo) {
        		try {  
        			// Unlike checkLogin, this reply is parsed whole as a JSON array with no
        			// "|status" suffix; the same preference keys are written for each record.
        			JSONArray jsonArray = new JSONArray(jsonInfo);
        			for (int i = 0; i < jsonArray.length(); i++) {
        				JSONObject jsonBean=jsonArray.getJSONObject(i);
        				String id = jsonBean.getString("id");
        				String name = jsonBean.getString("name");
        				String pwd = jsonBean.getString("pwd");
        				String tel = jsonBean.getString("tel");
        				String address = jsonBean.getString("address");
        				String email = jsonBean.getString("email");
        				String sh_name = jsonBean.getString("sh_name");
        				String sh_tel = jsonBean.getString("sh_tel");
        				String sh_youbian = jsonBean.getString("sh_youbian");
        				String sh_address = jsonBean.getString("sh_address");
        				
        				config.getEdit().putBoolean("isLogin", true);
        				config.getEdit().putString("userName", name);
        				config.getEdit().putString("userId", id);
        				config.getEdit().putString("userPass", SysConfig.passDigest(tel, pwd));
        				config.getEdit().putString("userAddr", address);
        				config.getEdit().putString("userEmail", email);
        				config.getEdit().putString("userShName", sh_name);
        				config.getEdit().putString("userShTel", sh_tel);
        				config.getEdit().putString("userShYB", sh_youbian);
        				config.getEdit().putString("userShAddr", sh_address);
        				config.getEdit().putString("userPhone", tel);
        				config.getEdit().commit();
						}
        			
                	MyOrdersLoginActivity.this.finish();
        			
        		} catch (JSONException e) {  
        			e.printStackTrace();
        		}  

            	// Posted after parsing whether it succeeded or threw, so the logining toast is
            	// requested on every outcome.
            	UIHandler.sendMessage(msg, MyOrdersLoginActivity.this); 
            }
            @Override
            public void onFailure(Throwable error) {
            	// A failed request posts the same MSG_LOGIN message, so the user sees the same
            	// logining toast as on success.
            	UIHandler.sendMessage(msg, MyOrdersLoginActivity.this); 
            }
		});

	} 

	@Override
	public boolean handleMessage(Message msg) {
		String text = null; 
		switch (msg.what) { 
		case MSG_USERID_FOUND: { 
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show(); 
		} break; 
		case MSG_LOGIN: { 
			text = MyOrdersLoginActivity.this.getString(R.string.logining, msg.obj); 
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show(); 
		} break; 
		case MSG_AUTH_CANCEL: { 
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show(); 
		} break; 
		case MSG_AUTH_ERROR: { 
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show(); 
		} break; 
		case MSG_AUTH_COMPLETE: { 
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show(); 
		} break; 
		} 
		return false;
	}
	
}
