/*
 * Two Robolectric scenarios run against the stub server. The first follows the account centre's
 * coupon row to a coupon page rendered in a WebView. The second runs the property fee flow: a bill
 * first reports that no owner record exists; after the owner's details are saved, it shows the
 * amount, is paid and then appears in the payment records. home starts the server, the splash and
 * the main screen, and both tests call it first. Small Condition factories wait for a list or a
 * text, and tagged finds a view by class and tag from the decor view.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.pelrania.simingtang.R;
import me.maxwin.view.EditCancel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Coupons, and property notices and fees, through the real screens, with the server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PropertyJobsTest {

	/**
	 * Set by home; each test calls home before using it.
	 */
	private Host host;

	private void home() throws Exception {
		StubServer.start();
		host = new Host();
		host.start(CheckMob.class);
		host.until(MainActivity.class, "2", 60000);
	}

	@Test
	public void couponsListOpensTheCouponsPage() throws Exception {
		home();
		// the account centre is the last tab of the tab-host templates
		Activity main = host.start(new Intent(host.app, MyOrdersMainActivity.class));
		assertEquals("优惠活动", Host.text(main, R.id.shoucang_txt));
		host.click("shoucang_rela", 0);
		final Activity coupons = host.until(CouponsActivity.class, 30000);
		// The list appears only once the server has replied, so the dump is searched after this
		// wait.
		host.until(listed(coupons), 30000);
		assertTrue(host.dump().contains("满100减20"));
		// Position 2 is passed with a null view, so the listener gets only the position to go on.
		ShopJobsTest.list(coupons).performItemClick(null, 2, 0);
		Activity page = host.until(CouponsContentActivity.class, 30000);
		final WebView web = (WebView) page.findViewById(R.id.wv_coupons);
		// The page gets its HTML through loadDataWithBaseURL, so the shadow's record of that call
		// is polled until it is set.
		host.until(new Host.Condition() {
			public boolean holds() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		}, 30000);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册后首单九折"));
	}

	@Test
	public void propertyFeeIsBilledPerOwnerPaidAndRecorded() throws Exception {
		home();
		// Its phone and password are the ones typed on the bill screen below.
		StubServer.sql("INSERT INTO user(groupid, tel, pwd) VALUES ('1409126048', '13900001701', 'pw')");
		// the property template's first tab
		final Activity wuye = host.start(new Intent(host.app, WuYeDataViewActivity.class).putExtra("bigid", "1")
				.putExtra("title", "物业").putExtra("click_type", "1").putExtra("fenleiid", "0"));
		host.until(listed(wuye), 30000);
		assertTrue(host.dump().contains("停水通知"));
		// The TextView tagged "1" and the fee Button tagged "1" can share a tag because tagged
		// matches class and tag together.
		tagged(wuye, TextView.class, "1").performClick();
		// Kept so the same button can be pressed again once the owner data is saved.
		final Button fee = (Button) tagged(wuye, Button.class, "1");
		fee.performClick();
		Activity bill = host.until(JiaoFeiViewActivity.class, 30000);
		((EditCancel) bill.findViewById(R.id.editText1)).setText("13900001701");
		((EditCancel) bill.findViewById(R.id.editText2)).setText("pw");
		// With no owner record for this account, the state text reads 未登记业主资料.
		host.click("button5", 0);
		host.until(shows(R.id.jfstate, "未登记业主资料"), 30000);

		// The owner details are entered through the account centre's admin screens.
		host.start(new Intent(host.app, MyOrdersMainActivity.class));
		host.click("denglu_rela", 0);
		host.until(MyOrdersAdminActivity.class, 30000);
		host.click("yezhuxinxi", 0);
		Activity owner = host.until(UserModifyYeZhuActivity.class, 30000);
		// settle lets pending work on the owner form run before the fields are set.
		host.settle(1000);
		((EditText) owner.findViewById(R.id.yezhu_name_edi)).setText("李四");
		((EditText) owner.findViewById(R.id.yezhu_dizhi_edi)).setText("1-1-101");
		((EditText) owner.findViewById(R.id.yezhu_tel_edi)).setText("13900001701");
		((EditText) owner.findViewById(R.id.yezhu_phone_edi)).setText("13900001701");
		host.click("submit", 0);
		host.until(new Host.Condition() {
			public boolean holds() {
				return "更新成功！！".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 30000);

		// The same fee button on the property screen is pressed a second time.
		fee.performClick();
		// The condition also checks the state text, so a screen still showing the earlier state
		// does not pass.
		bill = host.until(new Host.Condition() {
			public boolean holds() {
				return host.current() instanceof JiaoFeiViewActivity
						&& "未缴纳".equals(Host.text(host.current(), R.id.jfstate));
			}
		}, 30000);
		assertEquals("98.00", Host.text(bill, R.id.jine));
		assertEquals("李四", Host.text(bill, R.id.huzhu));
		// Paying should change the shown state to 已缴纳 and set bill 80's state column to 1.
		host.click("zhifu", 0);
		host.until(shows(R.id.jfstate, "已缴纳"), 30000);
		assertEquals("1", StubServer.sql("SELECT state FROM bill WHERE id=80"));
		// After payment, the last broadcast the app sent must carry this action.
		assertEquals("com.pelrania.magazine.SENDBROADCAST", shadowOf(host.app).getBroadcastIntents()
				.get(shadowOf(host.app).getBroadcastIntents().size() - 1).getAction());

		host.click("jilu", 0);
		final Activity records = host.until(JiaoFeiJiLuActivity.class, 30000);
		host.until(new Host.Condition() {
			public boolean holds() {
				ListView lv = (ListView) records.findViewById(R.id.jilu_lstv);
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		}, 30000);
		String shown = host.dump();
		// The leading quote in each pattern ties the match to the start of a text in the dump.
		// 时间：20 accepts any year that begins with 20.
		assertTrue(shown, shown.contains("\"月份：2024-06 金额：") && shown.contains("\"支付:在线 时间：20"));
	}

	/**
	 * Passes once ShopJobsTest.list finds a list in this activity.
	 */
	private Host.Condition listed(final Activity a) {
		return new Host.Condition() {
			public boolean holds() {
				return ShopJobsTest.list(a) != null;
			}
		};
	}

	/**
	 * Reads whichever activity is current at each poll, not one fixed screen.
	 */
	private Host.Condition shows(final int id, final String text) {
		return new Host.Condition() {
			public boolean holds() {
				return text.equals(Host.text(host.current(), id));
			}
		};
	}

	/**
	 * Starts from the window's decor view, so views outside the content area are searched too.
	 */
	private static View tagged(Activity a, Class<?> type, String tag) {
		return tagged(a.getWindow().getDecorView(), type, tag);
	}

	/**
	 * Depth-first in child order, returning the first view of the given class whose tag equals
	 * tag, or null. A tag that is not an equal string never matches, because equals is called on
	 * tag.
	 */
	private static View tagged(View v, Class<?> type, String tag) {
		if (type.isInstance(v) && tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = tagged(((ViewGroup) v).getChildAt(i), type, tag);
				if (found != null)
					return found;
			}
		return null;
	}
}
