package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import com.dodola.model.JsonBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import java.io.File;
import me.maxwin.view.JazzyViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The guide, the splash and the home screen, from the launcher with stubs/server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartJobsTest {

	@Test
	public void guideOnceThenSplashLoadsConfigAndHomeDispatchesTaps() throws Exception {
		StubServer.start();
		Host host = new Host();
		Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		// On a first install the launcher opens the guide, since isFirst is not yet set.
		Activity guide = host.start(launch);
		JazzyViewPager pager = (JazzyViewPager) guide.findViewById(R.id.jazzy_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// the guide: every entry of the options menu is a transition the pager knows; "Toggle Fade" turns fading on
		Menu menu = new RoboMenu(guide);
		guide.onCreateOptionsMenu(menu);
		assertEquals(13, menu.size());
		for (int i = 0; i < menu.size(); i++)
			guide.onOptionsItemSelected(menu.getItem(i));
		assertTrue(pager.getFadeEnabled());
		pager.setCurrentItem(2);
		// Lets the page change settle before the last page's button is looked up.
		host.settle(300);
		View enter = pager.findViewFromObject(2).findViewById(R.id.guid_btn);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		host.until(MainActivity.class, 20000);
		SharedPreferences prefs = host.app.getSharedPreferences("sysconfig", Context.MODE_PRIVATE);
		// Set by the guide's button, so the next launch skips the guide (see the second start
		// below).
		assertTrue(prefs.getBoolean("isFirst", false));

		// the splash: the server's configuration in Declare, the prefs and xUtils' cache
		assertEquals("我的社区", Declare.title);
		assertEquals("0571-7654321", prefs.getString("chaoshitel", ""));
		assertEquals("1", prefs.getString("is_yuyue", ""));
		JsonBean cached = Declare.dbUtils.findFirst(Selector.from(JsonBean.class));
		assertTrue(cached.getJson().contains("我的社区"));

		// the home screen: the menu's six items on the asset buttons (tagged with their ids), the banner's news
		final Activity home = host.until(homeLoaded(host), 10000);
		for (int id = 1; id <= 6; id++)
			assertNotNull(home.getWindow().getDecorView().findViewWithTag(id + ""));
		// (a column reports its own visit too, so this taps an article, which doesn't)
		final String hits = "SELECT count(*) FROM hit WHERE adid=? AND type=?";
		// The count before the tap; the hit is recorded asynchronously, hence the polling below.
		final long before = Long.parseLong(StubServer.sql(hits, "6", "0"));
		host.click("6", 300); // 关于我们, click_type 7
		Activity article = host.until(ContentWebview.class, 5000);
		assertEquals("6", article.getIntent().getExtras().getString("id"));
		host.until(new Host.Condition() {
			@Override
			public boolean holds() throws Exception {
				return Long.parseLong(StubServer.sql(hits, "6", "0")) == before + 1;
			}
		}, 5000);

		// a second start goes straight to the splash, whose service saves the launch image for the home screen
		host = new Host();
		Activity again = host.start(launch);
		// With isFirst set, the launcher screen finishes at once and hands on to the splash.
		assertTrue(again.isFinishing());
		host.until(MainActivity.class, 20000);
		// The name is the group id followed by "default.jpg"; it is polled until non-empty because
		// the service writes it in the background.
		final File launchImage = new File("/sdcard/magazine/download/" + Declare.groupid + "default.jpg");
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return launchImage.length() > 0;
			}
		}, 10000);
	}

	@Test
	public void splashWithoutNetworkOffersTheWifiSettings() throws Exception {
		Host host = new Host();
		// No active network, so the splash shows its dialog instead of loading.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.start(CheckMob.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle(200);
		// The settings intent is not one of the app's screens, so it is read from
		// host.otherIntents.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, host.otherIntents.get(0).getAction());
	}

	/** The home screen once its menu and banner replies are in (the banner is an embedded screen, which
	 *  findViewById doesn't enter; the dump shows what the user sees). */
	static Host.Condition homeLoaded(final Host host) {
		return new Host.Condition() {
			@Override
			public boolean holds() {
				Activity a = host.current();
				// Both the banner's news title and the menu's tag "6" must be in; either may
				// arrive first.
				return a instanceof MainActivity && host.dump().contains("@tvSlideTitle \"春节通知\"")
						&& a.getWindow().getDecorView().findViewWithTag("6") != null;
			}
		};
	}
}
