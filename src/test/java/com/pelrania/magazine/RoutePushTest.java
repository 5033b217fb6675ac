/*
 * Two Robolectric scenarios. The first fakes a GPS fix 0.01 degrees north of the merchant, opens
 * the merchant's place from the home screen, plans a transit route and then a driving route to it,
 * and checks the distance, time and coordinates each screen shows. The second sends the push
 * library's broadcasts straight to the app: an opened notification with a link, a custom message
 * and a bare notification. Each of these must bring up a new JPushContentActivity with its own
 * text. another and tapFirstRoute are the shared wait and tap.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import cn.jpush.android.api.JPushInterface;
import com.pelrania.simingtang.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The merchant's place and route plans, and push messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoutePushTest {

	@Test
	public void homeLocationPlansTransitAndDrivingRoutesFromHereToTheMerchant() throws Exception {
		StubServer.start();
		Host host = new Host();
		// the device's last fix: 0.01 degrees (1112 m) north of the merchant
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// 36.661216 is the merchant's 36.651216 plus 0.01; at about 111.2 km per degree of
		// latitude, that is the 1112 m the route screens report.
		here.setLatitude(36.661216);
		here.setLongitude(117.120095);
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and given a last fix before the splash starts, so the app finds
		// a location when it asks.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		host.start(CheckMob.class);
		host.until(StartJobsTest.homeLoaded(host), 20000);
		host.click("5", 300); // 我的位置, click_type 5
		Activity place = host.until(OverlayDemo.class, 3000);
		String text = Host.text(place, R.id.overlay_text);
		// The overlay names the merchant and shows the merchant's coordinates, not the device's.
		assertTrue(text, text.contains("我的社区") && text.contains("36.651216, 117.120095"));

		host.click("overlay_route", 500);
		Activity plan = host.until(BaiduMap_RoutePlan.class, 3000);
		// Start and end labels of the plan screen.
		assertEquals("我的位置", Host.text(plan, R.id.toggleButton5));
		assertEquals("我的社区", Host.text(plan, R.id.toggleButton6));
		// tapFirstRoute also checks that exactly one route was found.
		tapFirstRoute(plan);
		Activity transit = host.until(BaiduMap_TrainPlanInfo.class, 3000);
		// 1112 m is split into 1公里 and 112米.
		assertEquals("1公里112米", Host.text(transit, R.id.button2));
		assertEquals("0小时3分", Host.text(transit, R.id.button4)); // 1112 m at 20 km/h
		assertEquals("乘坐：直达线路", Host.text(transit, R.id.text));

		// toggleButton1 returns to the plan screen; plan is still the same activity object, so its
		// list is read directly.
		host.click("toggleButton1", 300);
		host.until(BaiduMap_RoutePlan.class, 3000);
		ListView list = (ListView) plan.findViewById(R.id.listview);
		// Pressing button_bus clears the list's adapter at once, and the new result arrives only
		// after settle.
		plan.findViewById(R.id.button_bus).performClick();
		assertNull(list.getAdapter()); // no transit row stays to be tapped while the driving search is out
		host.settle(300);
		// The first row is built straight from the adapter, so no layout pass is needed.
		text = Host.text(list.getAdapter().getView(0, null, list), R.id.text);
		// The first row starts with the device's own fix as the start point.
		assertTrue(text, text.startsWith("起点坐标：  纬度<36.661216>  经度<117.120095>"));
		tapFirstRoute(plan);
		Activity drive = host.until(CustomRouteOverlayDemo.class, 3000);
		text = Host.text(drive, R.id.overlay_text);
		// Driving takes 1 minute for the same 1112 m where transit took 3, and the end point is
		// the merchant.
		assertTrue(text, text.contains("驾车\n距离：1公里112米\n用时：0小时1分") && text.contains("终点：36.651216, 117.120095"));
	}

	@Test
	public void pushNotificationOpensItsPageAndCustomMessageShowsItsText() throws Exception {
		// No server is started; everything checked here comes from the broadcast extras.
		final Host host = new Host();
		// The category names the app's own package; the intent carries a title, an alert, and an
		// extra JSON with a url.
		host.app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(host.app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "停水通知").putExtra(JPushInterface.EXTRA_ALERT, "周六停水")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"http://service.example/img/blue.png\"}"));
		final Activity note = host.until(JPushContentActivity.class, 3000);
		assertEquals("停水通知", Host.text(note, R.id.title));
		assertEquals("周六停水", Host.text(note, R.id.jpush_ct));
		// go_web opens the url taken from the extra JSON.
		host.click("go_web", 300);
		Activity web = host.until(WebViewActivity.class, 3000);
		WebView page = (WebView) web.findViewById(R.id.wv_coupons);
		assertEquals("http://service.example/img/blue.png", shadowOf(page).getLastLoadedUrl());

		// A custom message carries only EXTRA_MESSAGE.
		host.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(host.app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "快递已到"));
		// note is still on screen, so the wait asks for a different JPushContentActivity.
		host.until(another(host, note), 3000);
		// The content field shows the message after "message : " and ends with a newline.
		assertEquals("message : 快递已到\n", Host.text(host.current(), R.id.jpush_ct));
		assertEquals(View.GONE, host.current().findViewById(R.id.go_web).getVisibility());

		// a notification with no extra fields shows with no link button
		Activity message = host.current();
		host.app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(host.app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "停电通知"));
		host.until(another(host, message), 3000);
		assertEquals("停电通知", Host.text(host.current(), R.id.title));
		assertEquals(View.GONE, host.current().findViewById(R.id.go_web).getVisibility());
	}

	/** A push screen other than this one is shown. */
	private static Host.Condition another(final Host host, final Activity before) {
		return new Host.Condition() {
			@Override
			public boolean holds() {
				// Compares by identity, so a second instance of the same class counts as another
				// screen.
				return host.current() instanceof JPushContentActivity && host.current() != before;
			}
		};
	}

	private static void tapFirstRoute(Activity plan) throws Exception {
		ListView list = (ListView) plan.findViewById(R.id.listview);
		// Exactly one route row is expected; any other count fails the test here.
		assertEquals(1, list.getAdapter().getCount());
		// The row view is built from the adapter and passed with position 0, since the list may
		// not have been laid out.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}
}
