/*
 * Runs a three-step sign-up: phone number with SMS code, then email, then password, each step
 * shown as its own layout while the three step labels recolor to mark the current one. The steps
 * advance only from server callbacks. A phone check reply other than "0" starts a 60-second
 * countdown and writes the reply into the code field. A code check reply other than "0" moves to
 * the email step, and an email check reply other than "1" moves to the password step. The final
 * step posts the phone, email, password, device id and group id; on "ok" a handler message closes
 * the screen after 3 seconds.
 */
package com.pelrania.magazine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.simingtang.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.maxwin.view.EditCancel;

/**
 * 注册界面
 */
public class MyOrdersRegisterActivity extends BaseImageLoaderActivity implements
		OnClickListener {

	/**
	 * Only one of these layouts is visible at a time, switched by the check callbacks and the
	 * password back button.
	 */
	private LinearLayout phoneLayout, emailLayout, passwordLayout;

	private ImageView back;

	private Button phone_btn, yzm_btn, email_btn, pass_btn_ok, pass_btn_back;

	private TextView one_txt, two_txt, three_txt;

	/**
	 * EditCancel.getText returns a String here and is compared to "" for emptiness.
	 */
	private EditCancel phone_edi, yzm_edi, email_edi, pass_edi, pass_edi_check;
	private TextView title;

	String url = PropertyUtil.getProperty("MYORDERSREGISTER_INSERT_DINGDAN");
	String checkPhoneUrl = PropertyUtil
			.getProperty("MYORDERSREGISTER_CHECKIS_NEWPHONENUM");
	String checkEmailUrl = PropertyUtil
			.getProperty("MYORDERSREGISTER_CHECKIS_NEWEMAIL");

	/**
	 * A single client built in onCreate serves every request on this screen.
	 */
	AsyncHttpClient client;

	/**
	 * phoneNum and email hold the values entered at the earlier steps; registerUser sends them, so
	 * the steps must run in order.
	 */
	String phoneNum, email, pass, pass_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_orders_regeister);

		client = new AsyncHttpClient();

		init("用户注册");
		findViewById();
	}

	public void findViewById() {
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		passwordLayout = (LinearLayout) findViewById(R.id.pass_layout);

		one_txt = (TextView) findViewById(R.id.one_txt);
		back = (ImageView) findViewById(R.id.button1);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		two_txt = (TextView) findViewById(R.id.two_txt);
		three_txt = (TextView) findViewById(R.id.three_txt);

		phone_btn = (Button) findViewById(R.id.phone_btn);
		phone_btn.setOnClickListener(this);
		yzm_btn = (Button) findViewById(R.id.yzm_btn);
		yzm_btn.setOnClickListener(this);
		email_btn = (Button) findViewById(R.id.email_btn);
		email_btn.setOnClickListener(this);
		pass_btn_ok = (Button) findViewById(R.id.pass_btn_ok);
		pass_btn_ok.setOnClickListener(this);
		pass_btn_back = (Button) findViewById(R.id.pass_btn_back);
		pass_btn_back.setOnClickListener(this);

		phone_edi = (EditCancel) findViewById(R.id.phoneNum_edi);
		yzm_edi = (EditCancel) findViewById(R.id.yzm_edi);
		email_edi = (EditCancel) findViewById(R.id.email_edi);
		pass_edi = (EditCancel) findViewById(R.id.pass_edi);
		pass_edi_check = (EditCancel) findViewById(R.id.pass_edi1);

		phone_edi.setHint("请输入手机号");
		yzm_edi.setHint("请输入短信验证码");
		yzm_edi.setEditextType(InputType.TYPE_CLASS_PHONE);
		phone_edi.setEditextType(InputType.TYPE_CLASS_PHONE);
		email_edi.setHint("请输入邮箱帐号");
		pass_edi.setHint("请输入密码");
		pass_edi_check.setHint("请再次输入密码");
		pass_edi.setEditextType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pass_edi_check.setEditextType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.yzm_btn:
			phoneNum = phone_edi.getText();

			// The empty check comes first, so an empty field shows the fill-in toast rather than
			// the format toast.
			if ("".equals(phoneNum))
				Toast.makeText(this, "请填写手机号！", Toast.LENGTH_SHORT).show();
			else if (!isPhoneNumberValid(phoneNum)) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
			} else {

				checkPhoneNumIsNew(phoneNum);
			}
			break;
		case R.id.phone_btn:

			// The number is read again here, so a number edited after requesting the code is what
			// gets verified and later registered.
			phoneNum = phone_edi.getText();
			String yzmNum = yzm_edi.getText();

			if ("".equals(phoneNum))
				Toast.makeText(this, "请填写手机号！", Toast.LENGTH_SHORT).show();
			else if (!isPhoneNumberValid(phoneNum)) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();

			} else if ("".equals(yzmNum)) {
				Toast.makeText(this, "请填写手机短信验证码！", Toast.LENGTH_SHORT).show();

			} else {
				checkYZMNumIsNew(phoneNum, yzmNum);
			}

			break;
		case R.id.email_btn:

			email = email_edi.getText();

			if ("".equals(email)) {
				Toast.makeText(this, "请填写邮箱帐号！", Toast.LENGTH_SHORT).show();
			} else if (!isEmail(email)) {
				Toast.makeText(this, "邮箱格式不正确！！", Toast.LENGTH_SHORT).show();
			} else {
				checkEmailIsNew(email);
			}
			break;
		case R.id.pass_btn_ok:
			pass = pass_edi.getText();
			pass_again = pass_edi_check.getText();
			// Only a length under 6 is rejected here: a 5-character password shows the toast,
			// while a 6-character one goes on to the match check.
			if (pass.length() < 6) {
				Toast.makeText(this, "密码长度至少6个字符,最多32个字符",
						Toast.LENGTH_SHORT).show();
			} else {
				// On a mismatch the user stays on the password step with both fields as typed.
				if (pass.equals(pass_again))
					registerUser(phoneNum, email, pass);
				else
					Toast.makeText(this, "两次密码不一致，请重新输入!!",
							Toast.LENGTH_SHORT).show();
			}
			break;
		// Goes back one step by layout visibility alone; the step label colors are left as they
		// were.
		case R.id.pass_btn_back:
			emailLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * 判断该手机号是否为新
	 * */
	public void checkPhoneNumIsNew(String phoneNum) {

		RequestParams params = new RequestParams();
		params.put("tel", phoneNum);
		params.put("groupid", Declare.groupid);

		String checkPhoneUrl = "http://service.example/app/server/snoopy/checkIsNewPhoneNum.php";
		client.get(checkPhoneUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				// A reply of "0" means the number is taken; any other reply is treated as the code
				// and written into the code field.
				if ("0".equals(content)) {
					Toast.makeText(MyOrdersRegisterActivity.this, "此手机号已被使用，请更换手机号！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Each success builds a new timer of 60000 ms with 1000 ms ticks; a tick at
					// 59999 ms left shows "59秒".
					myCount = new MyCount(60000, 1000);
					myCount.start();
					Toast.makeText(MyOrdersRegisterActivity.this, "此验证码为测试码，请勿改动!",
							Toast.LENGTH_SHORT).show();
					yzm_edi.setText(content);
				}
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});

	}

	/**
	 * 校验短信验证码
	 * */
	public void checkYZMNumIsNew(String phoneNum, String yzmNum) {

		RequestParams params = new RequestParams();
		params.put("tel", phoneNum);
		params.put("yzm", yzmNum);

		String checkYzmUrl = "http://service.example/app/server/snoopy/checksmsyzm.php";
		client.get(checkYzmUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				// A reply of "0" rejects the code; any other reply advances to the email step and
				// highlights the second label.
				if ("0".equals(content)) {
					Toast.makeText(MyOrdersRegisterActivity.this, "验证码无效，请重新获取！",
							Toast.LENGTH_SHORT).show();
				} else {
					phoneLayout.setVisibility(View.GONE);
					emailLayout.setVisibility(View.VISIBLE);
					passwordLayout.setVisibility(View.GONE);
					one_txt.setTextColor(Color.BLACK);
					two_txt.setTextColor(Color.parseColor("#20B2AA"));
					three_txt.setTextColor(Color.BLACK);

				}
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});

	}

	/**
	 * 判断该邮箱是否为新
	 * */
	public void checkEmailIsNew(String email) {

		RequestParams params = new RequestParams();
		params.put("email", email);

		client.get(checkEmailUrl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				// The polarity here is the reverse of the phone check: "1" means the email is
				// already used.
				if ("1".equals(content)) {
					Toast.makeText(MyOrdersRegisterActivity.this, "邮箱已被使用，请更换邮箱！",
							Toast.LENGTH_SHORT).show();
				} else {
					phoneLayout.setVisibility(View.GONE);
					emailLayout.setVisibility(View.GONE);
					passwordLayout.setVisibility(View.VISIBLE);
					one_txt.setTextColor(Color.BLACK);
					two_txt.setTextColor(Color.BLACK);
					three_txt.setTextColor(Color.parseColor("#20B2AA"));

				}
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	// 注册新用户

	public void registerUser(String phoneNum, String email, String password) {

		RequestParams params = new RequestParams();
		params.put("pwd", password);
		params.put("tel", phoneNum);
		params.put("email", email);
		// Sends the device id from Declare and an empty address field along with the credentials.
		params.put("num", Declare.DeviceId);
		params.put("address", "");

		params.put("groupid", Declare.groupid);

		client.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String content) {
				Log.e("注册结果>>>>>>>>>>", content);
				// Only the exact reply "ok" counts as success; anything else, including an empty
				// body, shows the failure toast.
				if ("ok".equals(content)) {
					Toast.makeText(MyOrdersRegisterActivity.this,
							"注册成功,即将返回登录界面", Toast.LENGTH_SHORT).show();

					// The 3000 ms delay gives the success toast time to show before the handler
					// finishes the activity.
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessageDelayed(message, 3000);

				} else {
					Toast.makeText(MyOrdersRegisterActivity.this,
							"注册失败,请稍候再试！！", Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	// 计时器
	private MyCount myCount;
	/**
	 * Disables the code button on every tick and restores its text and enabled state when the time
	 * runs out.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yzm_btn.setText(millisUntilFinished / 1000 + "秒");
			yzm_btn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			yzm_btn.setText("获取验证码");
			yzm_btn.setEnabled(true);
			// The timer is cancelled after it has already finished.
			myCount.cancel();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can call finish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				finish();
			}
		};
	};
}
