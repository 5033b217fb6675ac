/*
 * Drives one long Robolectric scenario against the stub server: it starts at the splash screen,
 * opens the tab pager for a service column and moves to its second tab, then opens an item's
 * appointment screen and its map, and finally fills and submits a hotel order and checks the row
 * the server stored. Each step waits on the screen's own state through Host conditions before
 * acting, because the data arrives asynchronously. The helpers row and find locate a list row by
 * its exact title. The device id given to the telephony shadow is the key the closing SQL query
 * filters on.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.actionbarsherlock.app.ActionBar;
import com.pelrania.example.util.HotelPopwindow;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import java.util.Calendar;
import me.maxwin.view.MyViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The column tabs with their lists and banner, the service screen and its map, and the hotel order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotelBookingTest {

	/**
	 * The telephony shadow gets this id before the first screen starts, and the appointment row is
	 * looked up by the same value at the end, so the two must match.
	 */
	private static final String DEVICE = "hotel-device";
	private Host host;

	@Test
	public void tabsOpenServiceMapAndHotelOrder() throws Exception {
		// Started before any screen, so the requests made during launch reach it.
		StubServer.start();
		host = new Host();
		// Set before CheckMob starts, so any device id the app reads from the telephony service is
		// DEVICE.
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		host.start(CheckMob.class);
		// Waits, with a limit of 60000, until the splash flow reaches the main screen.
		host.until(MainActivity.class, 60000);
		// no screen starts the tab pager: it gets a column's bigid and fenleiid as DataViewActivity does, and the
		// click type the left menu sets for a service column (6)
		Declare.clickType = "6";
		// bigid 7 with fenleiid 0 picks the column whose two tabs the assertions below expect.
		host.start(new Intent(host.app, SliderTabPagerActivity.class).putExtra("bigid", "7").putExtra("fenleiid", "0"));
		final ActionBar bar = ((SliderTabPagerActivity) host.current()).getSupportActionBar();
		// Waiting for a known row of the first tab ensures the pager and its tabs exist before the
		// tab count is read.
		row("豪华大床房");
		assertEquals(2, bar.getTabCount());
		// The second tab's custom view carries its title in R.id.textView.
		assertEquals("餐饮", Host.text(bar.getTabAt(1).getCustomView(), R.id.textView));
		// The banner pager is filled asynchronously, so this passes only once it has an adapter
		// holding exactly one slide.
		host.until(new Host.Condition() {
			public boolean holds() {
				MyViewPager banner = Host.find(host.current().getWindow().getDecorView(), MyViewPager.class);
				return banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() == 1;
			}
		}, 20000);

		// Selecting tab 1 should move the pager to page 1, and the row wait then confirms that
		// this page's list has loaded.
		bar.selectTab(bar.getTabAt(1));
		View dinner = row("自助晚餐");
		assertEquals(1, ((ViewPager) host.current().findViewById(R.id.pager)).getCurrentItem());
		// The title TextView sits inside nested layouts of a row. The loop climbs parents to the
		// ListView's direct child, because performItemClick needs that row view and its position.
		View item = (View) dinner.getParent();
		while (!(item.getParent() instanceof ListView))
			item = (View) item.getParent();
		ListView list = (ListView) item.getParent();
		list.performItemClick(item, list.getPositionForView(item), 0);
		host.until(ServiceAppointmentActivity.class, 10000);
		// The item clicked carries id 702, which reaches the appointment screen as the id extra.
		assertEquals("702", host.current().getIntent().getStringExtra("id"));
		// The three pictures and the twenty rooms are the counts the server gives for item 702.
		assertEquals(3, ((ViewPager) host.current().findViewById(R.id.vp_picture)).getAdapter().getCount());
		ListView rooms = (ListView) host.current().findViewById(R.id.lv_serviceappointment);
		assertEquals(20, rooms.getAdapter().getCount());
		// Tapping the first room opens a HotelPopwindow rather than a new screen.
		rooms.performItemClick(rooms.getChildAt(0), 0, 0);
		assertTrue(shadowOf(host.app).getLatestPopupWindow() instanceof HotelPopwindow);
		host.click("rela_address", 300);
		host.until(LocationMapActivity.class, 10000);
		assertTrue(Host.text(host.current(), R.id.overlay_text).contains("位置："));

		// The order form is reached by starting HotelAppointmentActivity directly, not through the
		// map screen.
		host.start(HotelAppointmentActivity.class);
		host.click("order_submit", 300);
		host.until(OrderHotelActivity.class, 10000);
		((EditText) host.current().findViewById(R.id.order_name)).setText("李住客");
		((EditText) host.current().findViewById(R.id.order_number)).setText("13900139016");
		Calendar when = Calendar.getInstance();
		// Three days ahead keeps the chosen date in the future on whatever day the test runs.
		when.add(Calendar.DAY_OF_MONTH, 3);
		// Each picker is a dialog; its value is set and then confirmed with the positive button,
		// as a user would do.
		host.click("order_date", 300);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 18:30 is set the same way and appears as it is in the stored time.
		host.click("order_time", 300);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(18, 30);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second submit, now with name, phone, date and time filled in.
		host.click("order_submit", 300);
		host.until(new Host.Condition() {
			public boolean holds() {
				return "预订成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
		// %1$tY, %1$tm and %1$td format the same Calendar as year, two-digit month and two-digit
		// day. The expected string is the three columns joined by commas, with a trailing space
		// after the last one.
		assertEquals(String.format("李住客,%1$tY-%1$tm-%1$td 18:30,酒店预订 ", when),
				StubServer.sql("SELECT name, time, beizhu FROM appointment WHERE devicenum=?", DEVICE));
	}

	/** Waits until a list row with this title is shown on the tab pager's current page, and returns its title view. */
	private View row(final String title) throws Exception {
		// Polls with a limit of 20000 until the pager exists, has an adapter, and contains a
		// TextView with exactly this title.
		host.until(new Host.Condition() {
			public boolean holds() {
				ViewPager pager = (ViewPager) host.current().findViewById(R.id.pager);
				return pager != null && pager.getAdapter() != null
						&& find(pager, title) != null;
			}
		}, 20000);
		// Searches again after the wait, so the returned view is the one now in the tree.
		return find(host.current().findViewById(R.id.pager), title);
	}

	/** The first TextView under v that shows this text. */
	private static View find(View v, String text) {
		// A depth-first search that matches the full text exactly. Children are visited in index
		// order, so the first match wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		// Null when nothing in the subtree shows the text; the polling in row relies on this.
		return null;
	}
}
