package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import com.huewu.pla.sample.PullToRefreshSampleActivity;
import com.altetro.sliding.fragment.JiudianFragment;
import com.altetro.sliding.fragment.JiudianLeftMenuFragment;
import com.dodola.model.JsonBean;
import com.loopj.android.http.RequestParams;
import com.pelrania.example.util.ConfigCache;
import com.pelrania.example.util.MD5Util;
import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.SysConfig;
import com.pelrania.menu.BottomMenuActivity;
import com.pelrania.menu.DianShangTabHostActivity;
import com.pelrania.menu.MenuTabHostActivity;
import com.pelrania.menu.TabHostActivity;
import com.pelrania.menu.WuYeTabHostActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.magazine.xmlbean.NewsBean;
import com.pelrania.simingtang.R;
import com.xiaobai.viewimage.PictureViewActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Screens behind the other templates (the other home screens, the tab shells, the hotel home), started by Intent after CheckMob. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplateScreensTest {

	private Host host;

	/** CheckMob fills Declare and the prefs as the app does, then the screen is started as its caller would. */
	private Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
		StubServer.start();
		host = new Host();
		host.start(CheckMob.class);
		host.until(MainActivity.class, 15000);
		Intent intent = new Intent(host.app, screen);
		// Extras come as name, value pairs; an odd count throws at extras[i + 1].
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return host.start(intent);
	}

	private void waitFor(final Activity a, final String tag) throws Exception {
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				// Polled for up to 8 s; the view with this tag shows the screen is built.
				return a.getWindow().getDecorView().findViewWithTag(tag) != null;
			}
		}, 8000);
	}

	/** A press of Back (down, then up) on a tab shell: it asks before leaving and stays open. */
	private void pressBack(Activity shell) throws Exception {
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle(300);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(shell.isFinishing());
	}

	@Test
	public void tabHostShowsMenuTabsSlidesAndAsksBeforeLeaving() throws Exception {
		final TabHostActivity tabs = (TabHostActivity) open(TabHostActivity.class);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.myImage).getVisibility());
		// Three seconds for the menu's reply and the tabs built from it.
		host.settle(3000);
		// lanmu_count 3 of the menu, then the fixed last tab
		assertEquals("小区公告", ((TextView) tabs.findViewById(0)).getText());
		assertEquals("社区相册", ((TextView) tabs.findViewById(2)).getText());
		assertEquals("更多", ((TextView) tabs.findViewById(3)).getText());
		assertNull(tabs.findViewById(4));
		assertEquals("tab0", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getActivity("tab0") instanceof DataViewActivity);

		// either line of a tab selects it and slides the highlight there
		tabs.findViewById(12).performClick();
		host.settle(300);
		assertEquals("tab2", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getActivity("tab2") instanceof PullToRefreshSampleActivity);
		// The highlight's slide is an animation set on the private field img.
		assertNotNull(((View) ReflectionHelpers.getField(tabs, "img")).getAnimation());
		// Selecting the tab also sets Declare.bigid to that column's id, which the gallery below
		// reads.
		assertEquals("3", Declare.bigid);

		pressBack(tabs);

		// the picture column (click_type 2) with the tab's extras: its images in a grid, the next page at the end
		Activity grid = host.start(new Intent(host.app, PullToRefreshSampleActivity.class).putExtra("bigid", "3"));
		final GridView view = (GridView) grid.findViewById(R.id.sample_grid);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				// Scrolling to the end on every poll asks for the next page; 11 means it came.
				view.setSelection(view.getCount() - 1);
				return view.getCount() == 11;
			}
		}, 8000);

		// the gallery (click_type 3) shows the column in Declare.bigid
		final Activity gallery = host.start(new Intent(host.app, PictureViewActivity.class));
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				// "(1/10)": the first of the column's ten pictures.
				return Host.text(gallery, R.id.picture_text).equals("小区风景 1  (1/10)");
			}
		}, 8000);
	}

	@Test
	public void wuyeTabsOpenPropertyScreenFirstAndPersonalCentreLast() throws Exception {
		final WuYeTabHostActivity tabs = (WuYeTabHostActivity) open(WuYeTabHostActivity.class);
		host.settle(3000);
		// its fixed icons: the first three shown columns, then the personal centre
		assertNotNull(tabs.findViewById(3));
		assertNull(tabs.findViewById(4));
		pressBack(tabs);

		// with no column count all six shown columns are read: still three of them, then the personal centre
		SysConfig.getInstance().setContext(host.app).getEdit().putString("lanmuCount", "").commit();
		WuYeTabHostActivity all = (WuYeTabHostActivity) host.start(new Intent(host.app, WuYeTabHostActivity.class));
		host.settle(3000);
		assertNotNull(all.findViewById(3));
		assertNull(all.findViewById(4));

		// a hidden column ahead of the shown ones takes no tab
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		params.put("lanmucount", "");
		// The cache key is the MD5 of the menu URL property and the params' string, so the params
		// must be put in the app's order with the same values for this reply to be found.
		ConfigCache.setUrlCache("[{\"id\":\"9\",\"title\":\"停用\",\"issy_show\":\"0\",\"click_type\":\"1\"},"
				+ "{\"id\":\"1\",\"title\":\"小区公告\",\"issy_show\":\"1\",\"click_type\":\"1\"},"
				+ "{\"id\":\"2\",\"title\":\"便民超市\",\"issy_show\":\"1\",\"click_type\":\"6\"}]",
				MD5Util.encode(PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU") + params));
		WuYeTabHostActivity hidden = (WuYeTabHostActivity) host.start(new Intent(host.app, WuYeTabHostActivity.class));
		// Id 1 is the second tab; the hidden column 9 takes none, so this tab gets 便民超市 with bigid
		// 2.
		hidden.findViewById(1).performClick();
		host.settle(500);
		assertEquals("2", hidden.getLocalActivityManager().getActivity("tab1").getIntent().getStringExtra("bigid"));
		// Two shown columns plus the personal centre: ids 0 to 2 only.
		assertNull(hidden.findViewById(3));
	}

	@Test
	public void dianShangShowsShopAndPersonalCentreTabs() throws Exception {
		DianShangTabHostActivity tabs = (DianShangTabHostActivity) open(DianShangTabHostActivity.class);
		host.settle(3000);
		// its two fixed icons: the first shown column, then the personal centre
		assertNotNull(tabs.findViewById(1));
		assertNull(tabs.findViewById(2));
		pressBack(tabs);
	}

	@Test
	public void menuTabHostEndsWithItsOwnTabEvenWithNoShownColumn() throws Exception {
		MenuTabHostActivity tabs = (MenuTabHostActivity) open(MenuTabHostActivity.class);
		host.settle(3000);
		// 我的 sits after the menu's columns, at 6.
		assertEquals("我的", Host.text(tabs.findViewById(6), R.id.txt));
		tabs.findViewById(1).performClick();
		host.settle(300);
		pressBack(tabs);

		// the same menu, cached, with no column shown: only 我的
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("tempid", Declare.tempid);
		String key = MD5Util.encode(PropertyUtil.getProperty("FIRSTPAGE_SHOUYE_MENU") + params);
		JsonBean cached = Declare.dbUtils.findFirst(Selector.from(JsonBean.class).where("key", "=", key));
		// Deleted and saved again so that one row holds the key.
		Declare.dbUtils.delete(JsonBean.class, WhereBuilder.b("key", "=", key));
		// The text must match the cached JSON exactly, space after the colon included; otherwise
		// nothing changes and the assertions below fail.
		cached.setJson(cached.getJson().replace("\"issy_show\": \"1\"", "\"issy_show\": \"0\""));
		Declare.dbUtils.save(cached);
		MenuTabHostActivity none = (MenuTabHostActivity) host.start(new Intent(host.app, MenuTabHostActivity.class));
		// With nothing shown, 我的 takes index 0 and no other tab exists.
		assertEquals("我的", Host.text(none.findViewById(0), R.id.txt));
		assertNull(none.findViewById(1));
	}

	@Test
	public void bottomMenuTabsOpenTheirColumnsAndButtonsTheAboutPage() throws Exception {
		final BottomMenuActivity shell = (BottomMenuActivity) open(BottomMenuActivity.class);
		// the two about buttons come last, after the menu and the button pictures are in
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				AbsoluteLayout layout = ReflectionHelpers.getField(shell, "layoutResID");
				// The about buttons are added last, so a Button at the end means the layout is
				// complete.
				return layout != null && layout.getChildAt(layout.getChildCount() - 1) instanceof Button;
			}
		}, 8000);
		AbsoluteLayout layout = ReflectionHelpers.getField(shell, "layoutResID");
		TabWidget tabs = Host.find(layout, TabWidget.class);
		assertEquals(6, tabs.getTabCount());
		assertTrue(layout.getChildAt(0).getBottom() <= layout.getHeight()); // the strip lies on the screen
		tabs.getChildTabViewAt(1).performClick(); // 便民超市
		final Activity market = host.until(DataViewActivity.class, 5000);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return host.dump().contains("有机大米");
			}
		}, 8000);
		market.finish();
		host.settle(500);
		// The second-last child is the first about button.
		layout.getChildAt(layout.getChildCount() - 2).performClick();
		host.until(NewsWebview.class, 5000);
		assertEquals("关于我们", host.current().getIntent().getStringExtra("title"));

		// when the button pictures' request fails (the server is gone, the menu cached) the tabs still open columns
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		// Deleting the cached reply for the button pictures forces a request, which fails with the
		// server stopped.
		new File(MyApplication.mSdcardDataDir, MD5Util.encode("http://app-server.example/server/getMob2.php?" + params)).delete();
		StubServer.stop();
		BottomMenuActivity offline = (BottomMenuActivity) host.start(new Intent(host.app, BottomMenuActivity.class));
		host.settle(3000);
		AbsoluteLayout shown = ReflectionHelpers.getField(offline, "layoutResID");
		Host.find(shown, TabWidget.class).getChildTabViewAt(1).performClick();
		host.until(DataViewActivity.class, 5000);
		// Restarted so the server is up for the tests after this one; start() would also restart
		// it, the process being dead.
		StubServer.start();
	}

	@Test
	public void templateHomesDispatchTheirButtons() throws Exception {
		Activity mob2 = open(MainActivity_Mob2.class, "title", "我的社区", "bigid", "0", "fenleiid", "0", "click_type", "1");
		waitFor(mob2, "but1");
		// Two more seconds for the rest of the screen's replies after but1 appears.
		host.settle(2000);
		host.click("but1", 500);
		// The dial intent leaves the app, so it is read from otherIntents.
		assertEquals("tel:05711234567", host.otherIntents.get(0).getData().toString());
		host.click("but2", 1000);
		assertTrue(host.current() instanceof NewsWebview);
		assertEquals("<p>地址：幸福路1号 物业办公室</p>", host.current().getIntent().getStringExtra("content"));

		Activity mob4 = host.start(new Intent(host.app, MainActivity_Mob4.class).putExtra("title", "我的社区"));
		waitFor(mob4, "3");
		host.click("3", 1000);
		assertTrue(host.current() instanceof PullToRefreshSampleActivity);
		assertEquals("3", host.current().getIntent().getStringExtra("bigid"));
		// its banner is AdvertisementActivity: the news with showtype 2 opens its image
		final Activity adv = ((LocalActivityManager) ReflectionHelpers.getField(mob4, "manager")).getActivity("TopicNews");
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return adv.findViewById(R.id.advertise_img) != null;
			}
		}, 8000);
		adv.findViewById(R.id.advertise_img).performClick();
		host.settle(1000);
		assertTrue(host.current() instanceof bigImageView);
		assertEquals("http://service.example/img/green.png", host.current().getIntent().getStringExtra("imageurl"));
		// a picture opened without a link hides 详情
		assertEquals(View.GONE, host.current().findViewById(R.id.bcp).getVisibility());
		// Finishes the picture screens in turn until the home is in front again, so the banner
		// check below runs on it.
		while (host.current() != mob4) {
			host.current().finish();
			host.settle(300);
		}
		bannerEndsWithItsHome(mob4);
		bannerEndsWithItsHome(host.start(new Intent(host.app, MainActivity_Mob6.class)));

		Activity mob5 = host.start(new Intent(host.app, MainActivity_Mob5.class));
		waitFor(mob5, "6");
		tilesAreNamedAndVolumeKeysPassOn(mob5);

		Activity mob7 = host.start(new Intent(host.app, MainActivity_Mob7.class).putExtra("title", "我的社区"));
		waitFor(mob7, "9");
		tilesAreNamedAndVolumeKeysPassOn(mob7);
		host.click("9", 1000);
		assertEquals("<p>地址：幸福路1号 物业办公室</p>", host.current().getIntent().getStringExtra("content"));
	}

	/** A home's banner, a screen embedded through the home's activity manager, ends with it. */
	private void bannerEndsWithItsHome(Activity home) throws Exception {
		Activity banner = ((LocalActivityManager) ReflectionHelpers.getField(home, "manager")).getActivity("TopicNews");
		home.finish();
		host.settle(300);
		assertTrue(banner.isDestroyed());
	}

	/** Each menu tile's label names the item its button opens; a volume key goes on to the system. */
	private static void tilesAreNamedAndVolumeKeysPassOn(Activity home) {
		Map<String, Button> buttons = ReflectionHelpers.getField(home, "hm_ButView");
		Map<String, TextView> labels = ReflectionHelpers.getField(home, "hm_TextView");
		Map<String, MenuBean> items = ReflectionHelpers.getField(home, "mb_HM");
		// Slots "2" to "7" are map keys; each button's tag is the key of its MenuBean in mb_HM.
		for (int slot = 2; slot <= 7; slot++)
			assertEquals(items.get(buttons.get(slot + "").getTag()).title, labels.get(slot + "").getText().toString());
		// false: the key is not consumed, so the system handles the volume.
		assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void hotelHomeOpensBannerGalleryAndTiles() throws Exception {
		final JiudianFragmentActivity hotel = (JiudianFragmentActivity) open(JiudianFragmentActivity.class);
		assertEquals(View.VISIBLE, hotel.findViewById(R.id.myImage).getVisibility());
		// a hotel home the user leaves before its menu's reply is in is built all the same, for his return
		final ActivityController<JiudianFragmentActivity> away = Robolectric.buildActivity(JiudianFragmentActivity.class)
				.create().start().resume();
		away.pause().stop();
		host.until(Host.contentBuilt(away.get()), 10000);
		waitFor(hotel, "3");
		assertFalse(hotel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return hotel.findViewById(R.id.imv_picture) != null;
			}
		}, 8000);
		hotel.findViewById(R.id.imv_picture).performClick();
		host.settle(1000);
		assertTrue(host.current() instanceof ImagePagerActivity);
		// The first URL of the gallery's infos is the banner picture.
		assertEquals("http://magazine.example/img/red.png", host.current().getIntent().getStringArrayExtra("infos")[0]);
		host.current().finish();
		host.settle(500);

		host.click("3", 1000);
		assertTrue(host.current() instanceof PullToRefreshSampleActivity);
		host.current().finish();
		host.settle(500);
		host.click("1", 1000);
		assertTrue(host.current() instanceof SlidingMainActivity);
		assertEquals("1", host.current().getIntent().getStringExtra("id"));
		host.current().finish();
		host.settle(500);

		// a menu of seven home columns fills the six tiles; a side menu of one column lists it
		ArrayList<MenuBean> seven = new ArrayList<MenuBean>();
		// Seven columns, all shown and of click_type 1, with the same image on every field.
		for (int i = 1; i <= 7; i++) {
			MenuBean column = new MenuBean();
			column.id = String.valueOf(i);
			column.title = "栏目" + i;
			column.issy_show = "1";
			column.click_type = "1";
			column.left_img_type = "0";
			column.logoimg = column.bgimgurl = column.bigimgurl = column.leftimgurl = "/img/menu1.png";
			seven.add(column);
		}
		hotel.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new JiudianFragment(new ArrayList<NewsBean>(), seven), "content")
				.replace(R.id.menu, new JiudianLeftMenuFragment(new ArrayList<MenuBean>(seven.subList(0, 1)), true)).commit();
		host.settle(500);
		assertNotNull(hotel.findViewById(R.id.content).findViewWithTag("6"));
		// Only six tiles: the seventh column gets no tag "7".
		assertNull(hotel.findViewById(R.id.content).findViewWithTag("7"));
		assertEquals(3, Host.find(hotel.findViewById(R.id.menu), ListView.class).getCount()); // between the pull labels
	}
}
