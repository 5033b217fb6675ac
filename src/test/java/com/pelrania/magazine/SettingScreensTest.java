/*
 * Robolectric scenarios that start from the splash screen with the stub server running. They walk
 * the article image viewer, the banner slides, each settings row, the version check and cache
 * clearing, the contacts list and the survey, and check the failure toasts once the server is
 * stopped. home runs before each test and waits until the main screen holds both the view tagged
 * "6" and a ViewPager, so every test starts on a built home screen. Images are checked by sampling
 * the centre pixel against known colours, web pages through the shadow's recorded loads, and
 * outgoing intents through host.otherIntents.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import java.io.File;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The image viewers, settings, contacts and questionnaire, walked from the splash with the server running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingScreensTest {

	/**
	 * Colours expected at the centre of the images the screens show; shows compares pixels to them
	 * with a small tolerance.
	 */
	private static final int GREEN = Color.rgb(40, 160, 60), BLUE = Color.rgb(40, 90, 200), RED = Color.rgb(200, 40, 40);
	private Host host;

	/**
	 * Runs before each test, so each test gets a fresh server start and a new Host.
	 */
	@Before
	public void home() throws Exception {
		StubServer.start();
		host = new Host();
		host.start(CheckMob.class);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				// Both views must exist, since the tests click the tagged home item and page the
				// banner.
				return host.current() instanceof MainActivity && view("6") != null
						&& Host.find(host.current().getWindow().getDecorView(), ViewPager.class) != null;
			}
		}, 60000);
	}

	@Test
	public void articleImagesPageAndSaveBannerAndLinkImagesShow() throws Exception {
		host.click("6", 0);
		host.until(ContentWebview.class, 20000);
		// The bridge registered as imagelistner is the object the article page's script calls. Its
		// methods are invoked reflectively, as the script would call them.
		Object page = shadowOf(Host.find(host.current().getWindow().getDecorView(), WebView.class))
				.getJavascriptInterface("imagelistner");
		// A single URL opens the viewer with one page.
		js(page, "openImage").invoke(page, "http://service.example/img/green.png");
		host.until(ImagePagerActivity.class, 20000);
		assertTrue(host.dump().contains("第1页/共1页"));
		host.click("icon_save", 0);
		// The saved file is named after the last segment of the image URL.
		final File saved = new File("/sdcard/magazine/download/green.png");
		// Waits for a non-empty file, since saving finishes after the click returns.
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return saved.length() > 0;
			}
		}, 20000);
		assertEquals("图片以保存(/sdcard/magazine/download/green.png)", ShadowToast.getTextOfLatestToast());
		host.click("imgview", 0);

		host.until(ContentWebview.class, 20000);
		// three pictures: the second page, once shown, says it is the second
		String img = "http://service.example/img/";
		// Comma-separated URLs give one page each, so three here.
		js(page, "openImage").invoke(page, img + "green.png," + img + "red.png," + img + "blue.png");
		ViewPager pages = Host.find(host.until(ImagePagerActivity.class, 20000).getWindow().getDecorView(), ViewPager.class);
		// Paging to item 1 and settling lets the page label update before it is read.
		pages.setCurrentItem(1);
		host.settle(500);
		assertEquals("第2页/共3页", ((TextView) pages.getChildAt(1).findViewById(R.id.yeshu1)).getText().toString());
		host.current().finish();
		host.until(ContentWebview.class, 20000);
		// clickLink with an image URL opens BbsImageShow, whose big image should be red.
		js(page, "clickLink").invoke(page, "http://service.example/img/red.png");
		host.until(BbsImageShow.class, 20000);
		shows(R.id.ivbig, RED);
		host.current().finish();
		// Finishing the article returns to the main screen.
		host.until(ContentWebview.class, 20000).finish();

		// the banner's second slide (showtype 2) shows its picture full size
		host.until(MainActivity.class, 20000);
		Host.find(host.current().getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		// banner() is the first slide view; the tap acts on the slide now selected, here slide 1.
		banner().performClick();
		host.until(bigImageView.class, 20000);
		assertTrue(host.dump().contains("社区风景"));
		shows(R.id.bigimage, GREEN);
	}

	@Test
	public void settingsRowsOpenTheirScreensCheckTheVersionAndClearCaches() throws Exception {
		// In the right menu, tag "1" is the settings button.
		openRightMenu("1");
		host.until(SettingActivity.class, 20000);
		// Each row's tag is paired with the screen it must open. Every screen but the last is
		// finished to return to settings; the about page stays open for the checks after the loop.
		Object[][] rows = { { "person", PersonalActivity.class }, { "rl_location", OverlayDemo.class },
				{ "rl_contactUs", LianxiMiViewActivity.class }, { "rl_collect", MyFavoriteActivity.class },
				{ "rl_yuyue", AppointmentActivity.class }, { "rl_aboutUs", bigImageView.class } };
		for (Object[] row : rows) {
			host.click((String) row[0], 0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
			host.until(screen, 20000);
			if (screen != bigImageView.class) {
				host.current().finish();
				host.until(SettingActivity.class, 20000);
			}
		}
		// the about page: its image and link from the server
		shows(R.id.bigimage, BLUE);
		// bcp sends the about page's link out as a view intent, which Host records.
		host.click("bcp", 200);
		assertEquals("http://www.example.com/about", lastIntent().getDataString());
		host.click("fanhui", 0);
		host.until(SettingActivity.class, 20000);

		// With Declare.version unchanged, the check offers an update. The condition skips the
		// ProgressDialog so that only the answer dialog passes.
		host.click("rl_update", 0);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		}, 20000);
		assertTrue(host.dump().contains("修复若干问题"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button starts the download here, and settle lets its intent be recorded.
		host.settle(200);
		Intent download = lastIntent();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://service.example/app/download/magazine-1.1.apk", download.getDataString());
		// Setting 1.1, the version in the download file name, makes the next check report that the
		// app is up to date.
		Declare.version = "1.1";
		host.click("rl_update", 0);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);

		// Both caches must hold files before clearing, or the checks after the click would prove
		// nothing.
		File config = new File(Environment.getExternalStorageDirectory(), "magazine/cache");
		File images = ImageLoader.getInstance().getDiscCache().getDirectory();
		assertTrue(config.list().length > 0 && images.list().length > 0);
		host.click("rl_clearCanche", 0);
		assertEquals("当前应用缓存清除成功", ShadowToast.getTextOfLatestToast());
		// Clearing deletes the config directory itself but only empties the image directory.
		assertTrue(!config.exists() && images.list().length == 0);
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());

		// no appointments row where the service has them off
		Declare.is_yuyue = "0";
		// Leaving and reopening settings makes the screen read is_yuyue again.
		host.click("fanhui", 0);
		host.until(SlidingMainActivity.class, 20000);
		openRightMenu("1");
		assertEquals(View.GONE, host.until(SettingActivity.class, 20000).findViewById(R.id.rl_yuyue).getVisibility());
	}

	@Test
	public void screensCloseTheirLoadingAndSaySoWhenTheServerIsDown() throws Exception {
		// The server stops after home has run, so the home screen is loaded but every later
		// request fails.
		StubServer.stop();
		// Slide 2 opens the survey, whose load then fails.
		Host.find(host.current().getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
		banner().performClick();
		host.until(WenJuanViewActivity.class, 20000);
		failed("数据获取失败,请检查网络");
		host.start(new Intent(host.app, SettingActivity.class));
		host.click("rl_update", 0);
		failed("数据获取失败,请检查网络");
		host.click("rl_contactUs", 0);
		host.until(LianxiMiViewActivity.class, 20000);
		failed("数据获取失败,请检查网络");
		// an article opened without its record offers no favourite; a widget page as its callers open it neither
		host.start(new Intent(host.app, ContentWebview.class).putExtra("id", "101").putExtra("title", "停水通知"));
		failed("数据获取失败,请检查网络");
		// The web loading bar must be hidden after the failure, not left spinning.
		assertEquals(View.GONE, host.current().findViewById(R.id.pgr_webload).getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.shoucang12).getVisibility());
		host.start(new Intent(host.app, ContentWebview2.class).putExtra("id", "6").putExtra("type_bigid", "1")
				.putExtra("isshowsc", "0"));
		failed("数据获取失败,请检查网络");
		assertEquals(View.GONE, host.current().findViewById(R.id.pgr_webload).getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.shoucang12).getVisibility());
		// a link followed in the page no longer reaches the app's bridge
		WebView page = (WebView) host.current().findViewById(R.id.wv);
		// Following a link through the page's WebViewClient must remove the imagelistner bridge.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/");
		assertEquals(null, shadowOf(page).getJavascriptInterface("imagelistner"));
		// the about page's link button does nothing before its link is known
		host.start(new Intent(host.app, bigImageView.class).putExtra("type", "0"));
		// No assertion follows; the test only needs this click not to throw.
		host.click("bcp", 200);
		// a column's list (its sub-category request fails too) and the property list say so in their own toast
		host.start(new Intent(host.app, SortDataViewActivity.class).putExtra("bigid", "1").putExtra("fenleiid", "12"));
		// failed(null) waits only for the loading dialog to close, since these screens show their
		// own toast.
		failed(null);
		host.start(new Intent(host.app, WuYeDataViewActivity.class).putExtra("bigid", "1").putExtra("click_type", "1"));
		failed(null);
	}

	/** Waits until no loading dialog shows and, if given, the toast says this. */
	private void failed(final String toast) throws Exception {
		// A dialog that never showed counts as closed. ShadowToast.showedToast looks at every
		// toast since the last reset, not just the latest one.
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return (d == null || !d.isShowing()) && (toast == null || ShadowToast.showedToast(toast));
			}
		}, 60000);
		// Reset so the next call to failed cannot pass on this toast.
		ShadowToast.reset();
	}

	@Test
	public void contactsListNumbersAndMailsAndDialOnTap() throws Exception {
		// In the right menu, tag "5" opens the contacts.
		openRightMenu("5");
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return host.current() instanceof LianxiMiViewActivity && view("客服:400-000-0000") != null;
			}
		}, 20000);
		String screen = host.dump();
		assertTrue(screen.contains("物业:0571-1234567") && screen.contains("wuye@service.example")
				&& screen.contains("kefu@service.example"));
		// Tapping a number row dials it: ACTION_CALL with a tel: URI holding the number that
		// follows the label.
		host.click("客服:400-000-0000", 200);
		assertEquals(Intent.ACTION_CALL, lastIntent().getAction());
		assertEquals("tel:400-000-0000", lastIntent().getDataString());
	}

	@Test
	public void surveyIsAnsweredOnceAndCountedByTheServer() throws Exception {
		// The counts before voting are kept so the change can be checked after a second visit.
		String before = survey();
		assertTrue(host.dump().contains("您对物业服务满意吗?") && host.dump().contains("不满意"));
		// Sending with no answer picked only shows a toast.
		host.click("send", 200);
		assertEquals("请选择你的答案后再进行投票！", ShadowToast.getTextOfLatestToast());
		// The option tagged "1" is picked; below, index 1 of the counts is the one expected to
		// rise.
		host.click("1", 0);
		host.click("send", 0);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return "投票成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
		host.click("-1", 0);

		// a second visit shows the server's counts with this vote and offers no second vote
		String[] was = before.split(","), now = survey().split(",");
		assertEquals(Integer.parseInt(was[1]) + 1, Integer.parseInt(now[1]));
		// Joining the other two counts checks in one assertion that both are unchanged.
		assertEquals(was[0] + was[2], now[0] + now[2]);
		assertEquals("你已经投票成功！", ShadowToast.getTextOfLatestToast());
		// After a vote, the send button is made invisible rather than gone.
		assertEquals(View.INVISIBLE, view("send").getVisibility());
	}

	/** Opens the survey from the home banner's third slide; returns the vote counts its chart shows. */
	private String survey() throws Exception {
		host.until(MainActivity.class, 20000);
		Host.find(host.current().getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
		banner().performClick();
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				if (!(host.current() instanceof WenJuanViewActivity))
					return false;
				WebView chart = Host.find(host.current().getWindow().getDecorView(), WebView.class);
				return chart != null && shadowOf(chart).getLastLoadedUrl() != null;
			}
		}, 20000);
		String url = shadowOf(Host.find(host.current().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		// Keeps the digits and commas after chd=t: up to the next &; for example,
		// …chd=t:3,5,1&chs=… gives 3,5,1. If the URL does not match, replaceAll returns it
		// unchanged.
		return url.replaceAll(".*chd=t:([0-9,]*)&.*", "$1");
	}

	/** A slide of the home banner (in the embedded news screen); a tap opens the slide now selected. */
	private View banner() {
		ViewGroup pager = Host.find(host.current().getWindow().getDecorView(), ViewPager.class);
		// The pager's first child, and that child's first child, is the view tapped.
		return ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
	}

	private void openRightMenu(String tag) throws Exception {
		// Taps home item "1" only when the sliding screen is not already current, so the helper
		// works from either screen.
		if (!(host.current() instanceof SlidingMainActivity)) {
			host.click("1", 0);
			host.until(SlidingMainActivity.class, 20000);
		}
		// right_img opens the right menu, where the item is then found by its tag.
		host.click("right_img", 200);
		host.current().findViewById(R.id.menu_right).findViewWithTag(tag).performClick();
	}

	private Intent lastIntent() {
		// The last entry of host.otherIntents; it throws an index error when none has been
		// recorded.
		return host.otherIntents.get(host.otherIntents.size() - 1);
	}

	private View view(String tag) {
		return host.current().getWindow().getDecorView().findViewWithTag(tag);
	}

	private static Method js(Object bridge, String name) throws Exception {
		// getMethod finds public methods only, here taking one String.
		Method m = bridge.getClass().getMethod(name, String.class);
		// a page's script reaches only methods marked for it
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		return m;
	}

	/**
	 * Polls until the view's drawable is a bitmap whose centre pixel lies within 16 of colour,
	 * summed over red, green and blue. For example, 40,156,64 against GREEN 40,160,60 differs by
	 * 0+4+4=8 and passes.
	 */
	private void shows(final int id, final int colour) throws Exception {
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				ImageView iv = (ImageView) host.current().findViewById(id);
				if (!(iv.getDrawable() instanceof BitmapDrawable))
					return false;
				Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
				// Integer halves of width and height pick the centre, rounding down for odd sizes.
				int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
				// some screens decode to 16-bit colour
				return Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 16;
			}
		}, 20000);
	}
}
