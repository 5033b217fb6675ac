/*
 * Robolectric tests that drive the account screens through Host by resource id name, with
 * StubServer as the backend. Before each test the server starts and the app runs from CheckMob
 * until MainActivity shows. Tests seed users and orders with StubServer.sql, then type into fields
 * and tap buttons. After each tap they wait for either a named activity to be current or an exact
 * toast text, then check views and the sysconfig preferences. Going back a screen is done by
 * finishing the current activity and waiting for the one below.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import cn.sharesdk.framework.Platform;
import com.pelrania.magazine.util.Declare;
import me.maxwin.view.EditCancel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account centre, register / log in / find password, and the profile screens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Made anew in startApp for each test. view and the other helpers look ids up on whatever
	 * activity host.current returns.
	 */
	private Host host;

	@Before
	public void startApp() throws Exception {
		StubServer.start();
		host = new Host();
		host.start(CheckMob.class);
		host.until(MainActivity.class, 20000);
	}

	@After
	public void signOut() {
		// Clears the SinaWeibo account a test may set, so it does not carry into the next test.
		Platform.setTestAccount("SinaWeibo", null, null, null);
	}

	// ---- helpers: typing, tapping, reading ----

	private View view(String id) {
		// Turns an id name into the app's resource id at run time, so tests can name ids as
		// strings. The view is looked up on the current activity only.
		return host.current().findViewById(host.app.getResources().getIdentifier(id, "id", host.app.getPackageName()));
	}

	private void untilShown(final String id) throws Exception {
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				// Looks the view up again on every check, so the wait holds once the current
				// screen with that id shows it.
				return view(id).getVisibility() == View.VISIBLE;
			}
		}, 20000);
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void type(String id, String text) {
		View v = view(id);
		// EditCancel is checked first and given its own setText; any other view must be a
		// TextView.
		if (v instanceof EditCancel)
			((EditCancel) v).setText(text);
		else
			((TextView) v).setText(text);
	}

	/** Taps and waits until this toast shows. */
	private void tap(String id, final String toast) throws Exception {
		// Reset first, so a matching toast left over from an earlier step cannot end the wait
		// before this tap's toast appears.
		ShadowToast.reset();
		host.click(id, 0);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
	}

	private void tap(String id, Class<? extends Activity> screen) throws Exception {
		host.click(id, 0);
		host.until(screen, 20000);
	}

	private SharedPreferences prefs() {
		// Mode 0 is private mode. Tests read the login flag and the stored profile fields from
		// this file.
		return host.app.getSharedPreferences("sysconfig", 0);
	}

	/** From the centre, logged out: log in and come back to the centre. */
	private void logIn(String user, String pwd) throws Exception {
		tap("login_btn", MyOrdersLoginActivity.class);
		type("editText1", user);
		type("editText2", pwd);
		tap("button5", MyOrdersMainActivity.class);
		// The logged-in panel must be showing once the centre is back.
		assertEquals(View.VISIBLE, view("denglu_rela").getVisibility());
	}

	private void waitText(final String id, final String value) throws Exception {
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return value.equals(text(id));
			}
		}, 20000);
	}

	// ---- the account centre ----

	@Test
	public void centreShowsTheUsersOrderCountsAndReloadsThemOnTheBroadcast() throws Exception {
		// The value sql returns is used as the new user's id in the order rows below.
		String id = StubServer.sql("INSERT INTO user(groupid, pwd, tel, email) VALUES (?, ?, ?, ?)", Declare.groupid, "pass17",
				"13900000017", "c17@example.com");
		String order = "INSERT INTO orders(danhao, groupid, vipid, productid, datalistid, num, pay_status, th_status)"
				+ " VALUES ('d17', ?, ?, '88', '201', 1, ?, ?)";
		// Each pair is pay_status then th_status. The expected counts map them this way: the 1
		// gives yifu_num 1, the two 0s give daifu_num 2, the 3 gives dsh_num 1, and total_num
		// counts all four rows.
		for (String[] state : new String[][] { { "1", "0" }, { "0", "0" }, { "0", "0" }, { "3", "0" } })
			StubServer.sql(order, Declare.groupid, id, state[0], state[1]);

		host.start(MyOrdersMainActivity.class);
		// The user is logged out at first, so the orders row answers with the please-log-in toast.
		assertEquals(View.VISIBLE, view("login_rela").getVisibility());
		tap("dingdan_real", "您还没有登录,请登录后操作");
		logIn("13900000017", "pass17");
		waitText("total_num", "4");
		assertEquals("13900000017", text("button7"));
		assertEquals("c17@example.com", text("button6"));
		assertEquals("1", text("yifu_num"));
		assertEquals("2", text("daifu_num"));
		assertEquals("0", text("yitui_num"));
		assertEquals("1", text("dsh_num"));

		// A fifth order with 2 and 2 is added behind the screen's back. yitui_num becomes 1 and
		// the total 5 only after the ACTION_SEND broadcast.
		StubServer.sql(order, Declare.groupid, id, "2", "2");
		host.app.sendBroadcast(new Intent(Declare.ACTION_SEND));
		waitText("yitui_num", "1");
		assertEquals("5", text("total_num"));

		tap("dingdan_real", MyGoodsActivity.class);
		// The orders row opens the goods list with the type extra 1.
		assertEquals("1", host.current().getIntent().getStringExtra("type"));
		// Finishes the goods list and then the centre, so the stack is back at MainActivity where
		// startApp left it.
		host.current().finish();
		host.until(MyOrdersMainActivity.class, 2000).finish();
		host.until(MainActivity.class, 2000);
	}

	// ---- register, log in, find password ----

	@Test
	public void registerWithTheServersCodeThenLogInByMail() throws Exception {
		host.start(MyOrdersMainActivity.class);
		tap("login_btn", MyOrdersLoginActivity.class);
		tap("button6", MyOrdersRegisterActivity.class);
		type("phoneNum_edi", "13900000018");
		// The code button fills yzm_edi with a six-character code and reports it by toast.
		tap("yzm_btn", "此验证码为测试码，请勿改动!");
		assertEquals(6, ((EditCancel) view("yzm_edi")).getText().length());
		// The phone, e-mail and password steps show one at a time. Each step's button counts as
		// done once the next layout is visible.
		host.click("phone_btn", 0);
		untilShown("email_layout");
		type("email_edi", "r18@example.com");
		host.click("email_btn", 0);
		untilShown("pass_layout");
		// 上一步 shows the e-mail step again
		host.click("pass_btn_back", 0);
		assertEquals(View.VISIBLE, view("email_layout").getVisibility());
		assertEquals(View.GONE, view("pass_layout").getVisibility());
		host.click("email_btn", 0);
		untilShown("pass_layout");
		type("pass_edi", "pass18");
		type("pass_edi1", "pass18");
		tap("pass_btn_ok", "注册成功,即将返回登录界面");
		// The success toast announces a return to login. Advancing the main looper three seconds
		// runs any tasks posted that far ahead, then the test waits for the login screen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		host.until(MyOrdersLoginActivity.class, 2000);

		// The new account logs in by its e-mail, and the centre then shows the phone entered in
		// the first step.
		type("editText1", "r18@example.com");
		type("editText2", "pass18");
		tap("button5", MyOrdersMainActivity.class);
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("13900000018", text("button7"));
	}

	@Test
	public void loginAndFindPasswordTellUnknownUsersAndWrongPasswords() throws Exception {
		StubServer.sql("INSERT INTO user(groupid, pwd, tel, email) VALUES (?, 'pass28', '13900000028', 'f28@example.com')",
				Declare.groupid);
		host.start(MyOrdersMainActivity.class);
		tap("login_btn", MyOrdersLoginActivity.class);
		type("editText1", "13900000028");
		type("editText2", "wrong1");
		// A known phone with a wrong password and an unknown phone get different toasts.
		tap("button5", "用户名密码错误,请重新输入");
		type("editText1", "13900000098");
		tap("button5", "用户不存在，请填写正确的用户名和密码");
		// With no third-party account set, button8 gives an authorisation error toast and the
		// login flag stays false.
		tap("button8", "授权出错");
		assertFalse(prefs().getBoolean("isLogin", false));

		tap("button3", FindMyPasswordActivity.class);
		type("email_edi", "nobody28@example.com");
		tap("submit", "没有该用户,请先注册");
		type("email_edi", "f28@example.com");
		// A known e-mail succeeds and reveals hide_txt.
		tap("submit", "找回成功");
		assertEquals(View.VISIBLE, view("hide_txt").getVisibility());
		host.current().finish();
		host.until(MyOrdersLoginActivity.class, 2000);

		// With a test account set, button8 logs in without the password form, and its second value
		// becomes userName.
		Platform.setTestAccount("SinaWeibo", "wb28", "weibo28", "Xiamen");
		host.click("button8", 0);
		host.until(MyOrdersMainActivity.class, 20000);
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("weibo28", prefs().getString("userName", ""));
	}

	@Test
	public void registerRefusesTakenPhoneOrMailAndShortPasswords() throws Exception {
		StubServer.sql("INSERT INTO user(groupid, pwd, tel, email) VALUES (?, 'pass38', '13900000038', 't38@example.com')",
				Declare.groupid);
		host.start(MyOrdersRegisterActivity.class);
		type("phoneNum_edi", "13900000038");
		// A phone that is already taken is refused when the code is requested.
		tap("yzm_btn", "此手机号已被使用，请更换手机号！");
		// A typed code of 123456 is then rejected as invalid.
		type("yzm_edi", "123456");
		tap("phone_btn", "验证码无效，请重新获取！");
		type("email_edi", "t38@example.com");
		tap("email_btn", "邮箱已被使用，请更换邮箱！");
		// Five characters, one fewer than the minimum the toast names.
		type("pass_edi", "abc12");
		tap("pass_btn_ok", "密码长度至少6个字符,最多32个字符");
	}

	// ---- the profile screens ----

	@Test
	public void eachProfileChangeIsStoredAndSeenOnTheNextLogIn() throws Exception {
		StubServer.sql("INSERT INTO user(groupid, pwd, tel, email) VALUES (?, 'pass19', '13900000019', 'm19@example.com')",
				Declare.groupid);
		host.start(MyOrdersMainActivity.class);
		logIn("13900000019", "pass19");
		// The stored password must not contain the plain text.
		assertFalse(prefs().getString("userPass", "").contains("pass19"));
		tap("denglu_rela", MyOrdersAdminActivity.class);

		tap("modify_user_name", UserModifyNameActivity.class);
		type("user_name", "Lin19");
		tap("submit", "用户名修改成功！！");
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000);

		tap("user_reward", UserModifyEmailActivity.class);
		type("old_email_edi", "m19@example.com");
		type("new_email", "n19@example.com");
		tap("submit", "邮箱修改成功！！");
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000);
		// Back on the admin screen, the new e-mail shows.
		assertEquals("n19@example.com", text("email_txt"));

		tap("modify_address", MyOrdersAddressActivity.class);
		type("address_name", "Lin");
		type("address_tel", "0592123");
		type("address_addr", "1 Road");
		// Saving the address returns straight to the admin screen, with no toast to wait for.
		tap("address_save", MyOrdersAdminActivity.class);

		tap("yezhuxinxi", UserModifyYeZhuActivity.class);
		type("yezhu_name_edi", "Lin");
		type("yezhu_dizhi_edi", "3-2-501");
		type("yezhu_tel_edi", "0592123");
		type("yezhu_phone_edi", "13900000019");
		tap("submit", "更新成功！！");
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000);

		tap("modify_password_container", UserModifyPassActivity.class);
		type("current_password", "pass19");
		type("new_password", "newpass19");
		type("again_new_password", "newpass19");
		tap("submit", "密码修改成功！！");
		// A password change logs the user out at once. The next log in therefore uses the new
		// password, with the e-mail changed above as user name.
		assertFalse(prefs().getBoolean("isLogin", false));
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000).finish();
		host.until(MyOrdersMainActivity.class, 2000);
		logIn("n19@example.com", "newpass19");
		// The name and address set earlier are in the prefs after this log in.
		assertEquals("Lin19", prefs().getString("userName", ""));
		assertEquals("1 Road", prefs().getString("userShAddr", ""));

		tap("denglu_rela", MyOrdersAdminActivity.class);
		tap("modify_phone", UserModifyPhoneActivity.class);
		type("old_mobile_phone", "13900000019");
		type("new_mobile_phone", "13900000029");
		tap("bind", "手机号修改成功！！");
		// A phone change also logs out. The new phone then logs in with the password set above.
		assertFalse(prefs().getBoolean("isLogin", false));
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000).finish();
		host.until(MyOrdersMainActivity.class, 2000);
		logIn("13900000029", "newpass19");
		assertEquals("13900000029", text("button7"));

		tap("more", SettingActivity.class);
		tap("person", PersonalActivity.class);
		assertTrue(text("personal_info").contains("Lin19"));
		host.current().finish();
		host.until(SettingActivity.class, 2000).finish();
		host.until(MyOrdersMainActivity.class, 2000);
		tap("denglu_rela", MyOrdersAdminActivity.class);
		host.click("logout", 0);
		// Confirms the logout dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.until(MyOrdersMainActivity.class, 2000);
		assertFalse(prefs().getBoolean("isLogin", false));
		// Back on the centre, the logged-out panel shows again.
		assertEquals(View.VISIBLE, view("login_rela").getVisibility());
	}

	@Test
	public void profileChecksRefuseWrongOldValuesTakenValuesAndShortPasswords() throws Exception {
		StubServer.sql("INSERT INTO user(groupid, pwd, tel, email) VALUES (?, 'pass39', '13900000039', 'p39@example.com')",
				Declare.groupid);
		StubServer.sql("INSERT INTO user(groupid, pwd, tel, email) VALUES (?, 'pass49', '13900000049', 'p49@example.com')",
				Declare.groupid);
		host.start(MyOrdersMainActivity.class);
		logIn("13900000039", "pass39");
		tap("denglu_rela", MyOrdersAdminActivity.class);
		tap("modify_password_container", UserModifyPassActivity.class);
		type("current_password", "wrong39");
		// A wrong current password and a three-character new one each get their own toast.
		tap("submit", "当前密码不正确,请输入正确的密码");
		type("current_password", "pass39");
		type("new_password", "abc");
		tap("submit", "密码长度至少6个字符，最多32个字符");
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000);

		tap("user_reward", UserModifyEmailActivity.class);
		type("old_email_edi", "p39@example.com");
		type("new_email", "p49@example.com");
		// p49 belongs to the second seeded user, so this e-mail change is refused as taken, and so
		// is the phone change below.
		tap("submit", "邮箱已经被注册！请更换新邮箱");
		host.current().finish();
		host.until(MyOrdersAdminActivity.class, 2000);

		tap("modify_phone", UserModifyPhoneActivity.class);
		type("old_mobile_phone", "13900000039");
		type("new_mobile_phone", "13900000049");
		tap("bind", "手机号已经注册过,请更换手机号在进行绑定");
		// No change succeeded, so the session is still logged in.
		assertTrue(prefs().getBoolean("isLogin", false));
	}
}
