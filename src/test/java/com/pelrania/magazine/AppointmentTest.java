/*
 * One Robolectric test books, lists, opens, edits and deletes an appointment through the screens.
 * It checks both what each screen shows and the row StubServer stores for this test's device id.
 * The booking form is reached from the start screen through the sliding main screen's right menu
 * and SettingActivity. Helpers pick the date and time through the screen's dialogs, wait for the
 * record list to show a given number of rows, open the long-press popup and wait for toasts. The
 * stored row is read back with one SQL query.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.pelrania.simingtang.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking an appointment from settings, its record list, details, edit and delete, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppointmentTest {

	/**
	 * Set as the telephony service's device id below; the test's SQL finds the appointment row by
	 * this same value in devicenum.
	 */
	private static final String DEVICE = "appt-device";
	private Host host;

	@Test
	public void bookListReplyEditAndDelete() throws Exception {
		StubServer.start();
		host = new Host();
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		host.start(CheckMob.class);
		host.until(MainActivity.class, "1", 60000);
		host.click("1", 0);
		// Waits until the current screen is SlidingMainActivity and its right menu holds a view
		// tagged 1.
		host.until(new Host.Condition() {
			public boolean holds() {
				View menu = host.current() instanceof SlidingMainActivity ? host.current().findViewById(R.id.menu_right) : null;
				return menu != null && menu.findViewWithTag("1") != null;
			}
		}, 20000);
		// the right menu's settings button (the left menu and the content have a "1" too)
		host.current().findViewById(R.id.menu_right).findViewWithTag("1").performClick();
		host.until(SettingActivity.class, 20000);
		host.click("rl_yuyue", 100);
		host.until(AppointmentActivity.class, 20000);

		((EditText) host.current().findViewById(R.id.order_name)).setText("王小明");
		((EditText) host.current().findViewById(R.id.order_number)).setText("1380013");
		host.click("order_submit", 100);
		// A seven-digit number is refused before the time is checked.
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) host.current().findViewById(R.id.order_number)).setText("13800138013");
		Calendar when = Calendar.getInstance();
		// Five minutes ago is in the past, so submit is refused.
		when.add(Calendar.MINUTE, -5);
		pick(when);
		host.click("order_submit", 100);
		assertEquals("时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		// Forty days on at 9:05 is in the future whatever the current time is.
		when.add(Calendar.DAY_OF_MONTH, 40);
		when.set(Calendar.HOUR_OF_DAY, 9);
		when.set(Calendar.MINUTE, 5);
		pick(when);
		((EditText) host.current().findViewById(R.id.order_remarks)).setText("上门维修");
		host.click("order_submit", 100);
		toast("预约成功");
		// The list shows month and day unpadded, while the store pads them. A date in month 3 on
		// day 2 shows as 3-2 and is stored as 03-02, with the time 09:05.
		String shown = when.get(Calendar.YEAR) + "-" + (when.get(Calendar.MONTH) + 1) + "-" + when.get(Calendar.DAY_OF_MONTH) + " 9:05";
		String stored = String.format("%1$tY-%1$tm-%1$td 09:05", when);
		assertEquals("王小明|13800138013|" + stored + "|上门维修", row());
		// Writes a reply straight into the row, so the list marks the record as replied in green.
		StubServer.sql("UPDATE appointment SET huifu='已安排师傅' WHERE devicenum=?", DEVICE);

		host.click("info", 100);
		final ListView list = records(1, "");
		View item = list.getChildAt(0);
		assertEquals(shown, Host.text(item, R.id.tv_time));
		TextView status = (TextView) item.findViewById(R.id.tv_huifu);
		assertEquals("已回复", status.getText().toString());
		assertEquals(host.app.getResources().getColor(R.color.green), status.getCurrentTextColor());
		// A plain item click opens the details, whose reply line ends with the text written above.
		list.performItemClick(item, 0, 0);
		host.until(AppointmentDetailsActivity.class, 10000);
		assertTrue(Host.text(host.current(), R.id.tv_huifu).endsWith("已安排师傅"));
		host.click("fanhui", 300);

		// a long press opens the menu alone, not the details behind it
		ListView rows = records(1, "");
		// Presses the middle of the first row and holds for a second through settle so the
		// long-press delay passes, then lifts.
		float x = rows.getChildAt(0).getWidth() / 2f, y = rows.getChildAt(0).getHeight() / 2f;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		host.settle(1000);
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(host.settle(300) instanceof AppointmentRecordActivity);

		action(records(1, ""), "编辑");
		host.until(AppointmentEdtiorActivity.class, 10000);
		// The edit form shows the date part of the list's time.
		assertEquals(shown.split(" ")[0], Host.text(host.current(), R.id.order_date));
		((EditText) host.current().findViewById(R.id.order_name)).setText("王大明");
		host.click("order_submit", 100);
		toast("修改成功");
		// Only the name changed; the time and remarks stay as stored.
		assertEquals("王大明|13800138013|" + stored + "|上门维修", row());

		// an edit refuses a stored time that has passed, though it is less than a month ago
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday at the current hour and minute, in the stored zero-padded form.
		StubServer.sql("UPDATE appointment SET time=? WHERE devicenum=?", String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM", past), DEVICE);
		String pastShown = past.get(Calendar.YEAR) + "-" + (past.get(Calendar.MONTH) + 1) + "-" + past.get(Calendar.DAY_OF_MONTH);
		((SwipeRefreshLayout.OnRefreshListener) host.current()).onRefresh();
		// The refresh above is called directly on the activity so the list reloads with the
		// changed time. The trailing space ends the prefix at the day, so day 1 cannot match a row
		// for day 12.
		action(records(1, pastShown + " "), "编辑");
		host.until(AppointmentEdtiorActivity.class, 10000);
		host.click("order_submit", 300);
		assertEquals("时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		host.click("fanhui", 300);

		action(records(1, ""), "删除");
		toast("删除成功");
		// After the delete the list shows no rows, and row() finds nothing.
		records(0, "");
		assertEquals("", row());
	}

	/** Sets the date and the time through the screen's two pickers. */
	private void pick(Calendar c) throws Exception {
		// Each picker is read from the latest dialog. Calendar months are zero-based, as
		// updateDate expects, so the month passes through unchanged.
		host.click("order_date", 300);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Host.find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.click("order_time", 300);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker time = Host.find(dialog.getWindow().getDecorView(), TimePicker.class);
		time.setHour(c.get(Calendar.HOUR_OF_DAY));
		time.setMinute(c.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle(300);
	}

	/** The record screen's list once it shows this many rows, the first one's time starting so. */
	private ListView records(final int rows, final String time) throws Exception {
		host.until(new Host.Condition() {
			public boolean holds() {
				if (!(host.current() instanceof AppointmentRecordActivity))
					return false;
				ListView list = (ListView) host.current().findViewById(R.id.lv_Record);
				// Lays the list out at a fixed size on each check, since a ListView builds its
				// child rows only during layout.
				list.layout(0, 0, 640, 1000);
				// Holds once the adapter count and the built rows both equal rows and, if there
				// are any, the first row's time starts with time. An empty time matches any row.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows
						&& (rows == 0 || Host.text(list.getChildAt(0), R.id.tv_time).startsWith(time));
			}
		}, 20000);
		return (ListView) host.current().findViewById(R.id.lv_Record);
	}

	/** Long-presses the first record and taps the popup's item with this label. */
	private void action(ListView list, String label) throws Exception {
		// Calls the long-click listener directly instead of sending touches, then reads the popup
		// it opened from the application's shadow.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		View menu = shadowOf(host.app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < ((ViewGroup) menu).getChildCount(); i++) {
			// Every child of the popup's content is taken as a TextView, and the one whose text
			// equals label is clicked.
			TextView item = (TextView) ((ViewGroup) menu).getChildAt(i);
			if (item.getText().toString().equals(label))
				item.performClick();
		}
		host.settle(100);
	}

	private void toast(final String text) throws Exception {
		host.until(new Host.Condition() {
			public boolean holds() {
				// Reads the latest toast without a reset, so the wait ends at once if that text is
				// already the latest one shown.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
	}

	/** This device's stored appointment as name|tel|time|remarks, "" when there is none. */
	private static String row() {
		// Concatenates the four columns with || in SQL, giving the form the test compares against.
		return StubServer.sql("SELECT name || '|' || tel || '|' || time || '|' || beizhu FROM appointment WHERE devicenum=?", DEVICE);
	}
}
