/*
 * Shows one property-fee bill for the logged-in owner and lets the user mark it paid. onCreate
 * reads the bill kind from the launching intent and a saved login flag. A logged-in user goes
 * straight to getUserFeiYongData. Anyone else sees a login form, and a successful checkLogin
 * stores the returned profile in preferences before loading the bill the same way. The loaded bill
 * fills wymoneyid and jfstate, and submit sends wymoneyid with a generated order number only when
 * the agreement box is ticked and jfstate is "0".
 */
package com.pelrania.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.example.util.SysConfig;
import com.pelrania.example.util.TwitterRestClient;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import me.maxwin.view.EditCancel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费页
 */
@ContentView(R.layout.jiaofei)
public class JiaoFeiViewActivity extends BaseImageLoaderActivity {
	@ViewInject(R.id.editText1)private EditCancel editName;//用户名或者邮件
	@ViewInject(R.id.editText2)private EditCancel editPass;
	
	@ViewInject(R.id.rela4)private RelativeLayout rela4;
	@ViewInject(R.id.jiaofeilay)private RelativeLayout jiaofeilay;
	@ViewInject(R.id.btnok_rela)private RelativeLayout btnok_rela;
	@ViewInject(R.id.danwei)private TextView danwei;//当前单位
	@ViewInject(R.id.top)private RelativeLayout top;
	private SysConfig config;
	@ViewInject(R.id.jine)private TextView jine;//缴费金额
	@ViewInject(R.id.zhifu)private Button but_zhifu;//去支付按钮
	@ViewInject(R.id.cb)private CheckBox cb;
	
	@ViewInject(R.id.tv4)private TextView tv_tv4;
	@ViewInject(R.id.jfstate)private TextView tv_jfstate;//缴费状态
	@ViewInject(R.id.jfdate)private TextView tv_jfdate;//缴费时间
	@ViewInject(R.id.huzhu)private TextView tv_huzhu;
	@ViewInject(R.id.fanghao)private TextView tv_fanghao;
	@ViewInject(R.id.haoma)private TextView tv_haoma;
	@ViewInject(R.id.jilu)private TextView jilu;//缴费记录
	@ViewInject(R.id.title)private TextView tv_title;
	
	@ViewInject(R.id.button7)private ImageView imageView;//旋转进度
	@ViewInject(R.id.button5)private Button login;
	@ViewInject(R.id.register)private TextView register;//免费注册
	@ViewInject(R.id.edi_rela)private RelativeLayout edi_rela;
	
	/**
	 * Loaded on each login tap and cleared on every login outcome: success, error text, other
	 * reply or network failure.
	 */
	private Animation operatingAnim;//按钮加载动画
	/**
	 * Read once from preferences in onCreate; a later successful checkLogin switches the layout
	 * directly instead of re-reading this flag.
	 */
	private boolean isLogin;
	/**
	 * Order number built as current millis, then user id, then a random int in 0..8999. For
	 * example, millis 1000, id 42 and random 17 give "10004217". A new one is made before each
	 * bill load and reused by submit.
	 */
	private String dingdanhao;
	/**
	 * type is the bill kind from the intent. The others come from the first bill record, and
	 * jfstate gates submit and is "-1" whenever no payable bill is loaded.
	 */
	private String type,name,house,jfdate,jfstate,jfmoney,wymoneyid;
	/**
	 * Mirrors the agreement checkbox and starts true, so payment is allowed until the box is
	 * toggled off.
	 */
	private boolean isch=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the annotated views and the @OnClick handler, so it must come before any view is
		// used below.
		ViewUtils.inject(this);
		
		top.setBackgroundColor(Declare.titilebgcolor);
		
		Intent intent= getIntent();
		String title=intent.getStringExtra("title");
		tv_title.setText(title);
		danwei.setText(Declare.title);
		type=intent.getStringExtra("type");
		// type "0" hides the account-number row. "1" shows it labelled as user number with a
		// paper-bill or phone hint. Any other value shows it labelled as water-supply number.
		if(type.equals("0")){
			rela4.setVisibility(View.GONE);
		}else if(type.equals("1")){
			rela4.setVisibility(View.VISIBLE);
			tv_tv4.setText("用户编号");
			tv_haoma.setHint("查看纸质账单或拨打95598");
		}else{
			rela4.setVisibility(View.VISIBLE);
			tv_tv4.setText("给水号");
			tv_haoma.setHint("查看纸质账单");
		}
		
		
		config = SysConfig.getInstance().setContext(this);
		isLogin = config.getShare().getBoolean("isLogin", false);
		// Starts at "-1" so the pay button is refused until a bill with state "0" arrives.
		jfstate="-1";
		if(isLogin){
			jiaofeilay.setVisibility(View.VISIBLE);
			edi_rela.setVisibility(View.GONE);
			btnok_rela.setVisibility(View.GONE);
			
			// Profile keys written by checkLogin on an earlier successful login.
			phoneNum = config.getShare().getString("userPhone", "");
			username = config.getShare().getString("userShName", "");
			vipId = config.getShare().getString("userId", "");
			dingdanhao=System.currentTimeMillis()+vipId+(int)(Math.random()*9000);
			getUserFeiYongData();
		}else{
			tv_title.setText("登录");
			edi_rela.setVisibility(View.VISIBLE);
			btnok_rela.setVisibility(View.VISIBLE);
			jiaofeilay.setVisibility(View.GONE);
			jilu.setVisibility(View.GONE);
			findLoginViewById();// 登录
		}	
	}
	@OnClick({R.id.jilu,R.id.fanhui,R.id.zhifu,R.id.cb})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.fanhui:
			// Hands the launching intent back with RESULT_OK so the caller can react when this
			// page closes.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.jilu://查看缴费记录
			Intent intent=new Intent(getApplicationContext(), JiaoFeiJiLuActivity.class);
			intent.putExtra("vipId", vipId);
			startActivity(intent);
			break;
		case R.id.cb:
			// The checkbox's own toggle is overridden: isch flips and the box is set to match,
			// keeping the two in step.
			if(isch){
				cb.setChecked(false);
				isch=false;
			}else{
				cb.setChecked(true);
				isch=true;
			}
			break;
		case R.id.zhifu:
			// Payment needs both the agreement ticked and jfstate "0" (unpaid). A jfstate of "-1"
			// or "1" both show the unavailable message.
			if(isch){
				if(jfstate.equals("0")){//缴费状态是0，才能执行。
					submit();
				}else{
					Toast.makeText(getApplicationContext(), "当前的订单状态不可用！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "请选择同意《支付宝服务协议》！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	String phoneNum = "";
	String vipId = "";
	String username = "";
	double goodPrice = 0.00;
	
	/**
	 * 登录 init
	 */
	public void findLoginViewById() {
		
		// The password field combines the text class with the password variation so its input is
		// masked.
		editName.setEditextType(InputType.TYPE_CLASS_TEXT);
		editPass.setEditextType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editName.setHint("手机号或者邮箱帐号");
		editPass.setHint("密码");
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userName = editName.getText();
				String userPassword = editPass.getText();
				// An empty name or password stops here with a toast and no request is sent.
				if("".equals(userName) || "".equals(userPassword)){
					Toast.makeText(JiaoFeiViewActivity.this, "请输入用户名和密码！！", Toast.LENGTH_SHORT).show();
				} else {
					imageView.setVisibility(View.VISIBLE);
					operatingAnim = AnimationUtils.loadAnimation(JiaoFeiViewActivity.this, R.anim.progress_anim);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					if (operatingAnim != null) {
						imageView.startAnimation(operatingAnim);
						
					}
					checkLogin(userName, userPassword); //check login
				}
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(JiaoFeiViewActivity.this,MyOrdersRegisterActivity.class);
				startActivity(intent);
			}
		});
		// Underlined through HTML markup so the label reads like a link.
		register.setText(Html.fromHtml("<u>免费注册</u>"));
	}
	/**
	 * Posts the password, the phone-or-email as tel, and the app's group id. A success reply is a
	 * JSON array, a pipe, then a status word, and only "ok" after the pipe counts as success. The
	 * replies "fail" and "noPerson" are matched against the whole body and show their own
	 * messages. Any other reply, or a network failure, just stops the spinner.
	 */
	public void checkLogin(String userName, String userPassword) {//初始化登录
		String url = PropertyUtil.getProperty("BUYGOODS_VIPLOGIN");
		RequestParams params = new RequestParams();
		params.put("pwd", userPassword);
		params.put("tel", userName);
		params.put("groupid", Declare.groupid);
		
		TwitterRestClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				
					String jsonInfo = "";
					String result = "";
					// Only a body containing "[" is split. Otherwise result stays empty, and the
					// branches below compare the whole body instead. For example, '[{...}]|ok'
					// gives jsonInfo '[{...}]' and result 'ok'.
					if(content.contains("[")){
						String[] infos = content.split("\\|");
						jsonInfo = infos[0];
						result = infos[1];
					}
					if ("ok".equals(result)) { //login success 
						
						jiaofeilay.setVisibility(View.VISIBLE);
						edi_rela.setVisibility(View.GONE);
						btnok_rela.setVisibility(View.GONE);
						Toast.makeText(JiaoFeiViewActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
						JSONArray jsonArray;//用户数据
						try {
							jsonArray = new JSONArray(jsonInfo);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonBean = jsonArray.getJSONObject(i);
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
								// Each record is written to preferences and committed; with
								// several records, the last one's values remain.
								config.getEdit().putBoolean("isLogin", true);//配置用户信息
								config.getEdit().putString("userName", name);
								config.getEdit().putString("userId", id);
								// Stores a digest built from phone and password rather than the
								// raw password string.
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
							
							tv_title.setText("当前账单");
							imageView.clearAnimation();
							imageView.setVisibility(View.GONE);
							jilu.setVisibility(View.VISIBLE);
							edi_rela.setVisibility(View.GONE);
							btnok_rela.setVisibility(View.GONE);
							// Re-reads the just-committed preferences so these fields match what
							// onCreate reads on a later launch.
							phoneNum = config.getShare().getString("userPhone", "");
							username = config.getShare().getString("userShName", "");
							vipId = config.getShare().getString("userId", "");
							// A fresh order number is made per login, in the same format as in
							// onCreate.
							dingdanhao=System.currentTimeMillis()+vipId+(int)(Math.random()*9000);
							getUserFeiYongData();
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if ("fail".equals(content)) {
						imageView.clearAnimation();
						imageView.setVisibility(View.GONE);
						Toast.makeText(JiaoFeiViewActivity.this, "用户名密码错误,请重新输入", Toast.LENGTH_SHORT).show();
					} else if ("noPerson".equals(content)) {
						imageView.clearAnimation();
						imageView.setVisibility(View.GONE);
						Toast.makeText(JiaoFeiViewActivity.this, "用户不存在，请填写正确的用户名和密码", Toast.LENGTH_SHORT).show();
					}else{
						imageView.clearAnimation();
						imageView.setVisibility(View.GONE);
					}
			}
			
			@Override
			public void onFailure(Throwable error) {
				imageView.clearAnimation();
				imageView.setVisibility(View.GONE);
			}
		});
	}
	
	/*
	 * 获取缴费数据
	 */
	public void getUserFeiYongData(){
		// Loads the current bill for vipId and type behind a loading dialog that both callbacks
		// dismiss. Reply "0" means no owner profile is registered, and "2" means this month's bill
		// is not out yet; both set jfstate to "-1". Any other body is parsed as a JSON array of
		// bill records.
		mLoadingDialog.setText("正在同步业主信息.....");
		mLoadingDialog.show();
		
		String url="http://service.example/app/server/getwymoney.php";
		RequestParams params=new RequestParams();
		params.put("vipid", vipId);
		params.put("type", type);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if("0".equals(content)){//未登记业主资料
					Toast.makeText(JiaoFeiViewActivity.this, "你还未登记业主基本资料，请前去个人中心添加业主信息！", Toast.LENGTH_SHORT).show();
					jfstate="-1";
					tv_jfstate.setText("未登记业主资料");
				}else if("2".equals(content)){
					jfstate="-1";
					Toast.makeText(JiaoFeiViewActivity.this, "当月账单未出！", Toast.LENGTH_SHORT).show();
					tv_jfstate.setText("账单未出");
				}else{//有缴费数据.是json格式
					JSONArray jsonArray;//用户数据
					try {
						jsonArray = new JSONArray(content);
						// Only the first record is used. An empty array leaves the fields as they
						// were before this response.
						if(jsonArray.length()>0){
							JSONObject jsonBean = jsonArray.getJSONObject(0);
							wymoneyid=jsonBean.getString("id");
							jfstate=jsonBean.getString("state");
							jfmoney=jsonBean.getString("money");
							name=jsonBean.getString("name");
							house=jsonBean.getString("house");
							jfdate=jsonBean.getString("time");
						}
						
						tv_huzhu.setText(name);
						tv_fanghao.setText(house);
						jine.setText(jfmoney);
						tv_jfdate.setText(jfdate);
						
						//缴费状态 0是未缴纳，1是已缴纳
						if(jfstate.equals("0")){
							tv_jfstate.setText("未缴纳");
						}else{
							tv_jfstate.setText("已缴纳");
							but_zhifu.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mLoadingDialog.dismiss();
			}
			@Override
			public void onFailure(Throwable error) {
				mLoadingDialog.dismiss();
			}
		});
	}
	/**
	 * Announces a completed payment to any receiver registered for this app-specific action.
	 */
	public void sendBroadcast(){
		sendBroadcast(new Intent("com.pelrania.magazine.SENDBROADCAST"));
	}
	/**
	 * Sends type, the order number and the bill id. A body of "1" means the server accepted it,
	 * after which jfstate becomes "1" so onClick refuses a second tap. Any other body only shows a
	 * toast, leaving the bill payable.
	 */
	public void submit(){
		String url="http://service.example/app/server/updatewystatus.php";
		mLoadingDialog.setText("正在处理,请稍候......");
		mLoadingDialog.show();
		RequestParams params=new RequestParams();
		params.put("type", type);
		params.put("danhao", dingdanhao);
		params.put("wymoneyid", wymoneyid);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				if("1".equals(content)){
					jfstate="1";
					tv_jfstate.setText("已缴纳");
					but_zhifu.setVisibility(View.GONE);
					Toast.makeText(JiaoFeiViewActivity.this, "已处理成功！！！", Toast.LENGTH_SHORT).show();
					sendBroadcast();
				}else{
					Toast.makeText(JiaoFeiViewActivity.this, "处理失败，请稍后再试！！！", Toast.LENGTH_SHORT).show();
				}
				mLoadingDialog.dismiss();
			}
			@Override
			public void onFailure(Throwable error) {
				// The dialog is dismissed on both outcomes, so it closes once the request ends.
				super.onFailure(error);
				mLoadingDialog.dismiss();
			}
		});
	}
}
