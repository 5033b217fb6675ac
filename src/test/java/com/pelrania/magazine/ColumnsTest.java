package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.altetro.sliding.fragment.ContentFragment;
import com.altetro.sliding.fragment.ContentFragment02;
import com.altetro.sliding.fragment.LeftMenuFragment;
import com.altetro.sliding.fragment.SliderFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.xmlbean.MenuBean;
import com.pelrania.simingtang.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Sliding-menu columns, and category lists and articles, through the real screens with the server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColumnsTest {

	/**
	 * Set by home(), which every test calls first; each call starts the server and a fresh host.
	 */
	private Host host;

	/** Starts the app where a user does and, given a column id, taps that home menu item. */
	private Activity home(String column) throws Exception {
		StubServer.start();
		host = new Host();
		host.start(CheckMob.class);
		// The home menu buttons carry their item's id as tag. Waiting for tag "1" to have a click
		// listener means the server's menu is in and can be tapped.
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				View v = host.current() instanceof MainActivity ? host.current().getWindow().getDecorView().findViewWithTag("1") : null;
				return v != null && v.hasOnClickListeners();
			}
		}, 30000);
		// With no column, the app is only given 100 ms to run, and whatever screen is on top is
		// returned.
		return column != null ? host.click(column, 100) : host.settle(100);
	}

	/** Waits until the pull-to-refresh list under root has this many rows of its own, and returns its list. */
	private ListView rows(final View root, final int count) throws Exception {
		// Counts the rows of the wrapped adapter, so header and footer views the list adds are
		// left out. The count must match exactly, so a list that overshoots fails after 20 s.
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				ListAdapter a = list(root) == null ? null : list(root).getAdapter();
				return a != null && (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount() == count;
			}
		}, 20000);
		return list(root);
	}

	private static ListView list(View root) {
		PullToRefreshListView pull = Host.find(root, PullToRefreshListView.class);
		return pull != null ? pull.getRefreshableView() : Host.find(root, ListView.class);
	}

	/** The texts of a row as the list draws it. */
	private static String row(ListView list, int position) {
		StringBuilder out = new StringBuilder();
		// A null convertView makes the adapter build a fresh row, so no recycled view's text gets
		// in.
		texts(list.getAdapter().getView(position, null, list), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** A pull down (refresh) or up (next page) on the list under root. */
	@SuppressWarnings("unchecked")
	private static void pull(View root, boolean up) {
		PullToRefreshBase<ListView> view = Host.find(root, PullToRefreshListView.class);
		// Calls the listener the screen gave the list, with no touch gesture. The list must have
		// an OnRefreshListener2, else l is null.
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (up)
			l.onPullUpToRefresh(view);
		else
			l.onPullDownToRefresh(view);
	}

	private void tap(ListView list, int position) throws Exception {
		// No row view is passed, and the position doubles as the id, so the item listeners here
		// must not need the view.
		list.performItemClick(null, position, position);
		host.settle(100);
	}

	@Test
	public void slidingMenuListsColumnsPagesAndOpensItems() throws Exception {
		final SlidingMainActivity sliding = (SlidingMainActivity) home("1");
		host.until(SlidingMainActivity.class, 20000);
		View content = sliding.findViewById(R.id.content);
		// column 1: the carousel row (newsct 1), then the first page of 10 articles; pull up adds the next, pull down reloads
		ListView articles = rows(content, 11);
		assertTrue(row(articles, 2), row(articles, 2).contains("物业费调整说明"));
		pull(content, true);
		articles = rows(content, 13);
		assertTrue(row(articles, 13).contains("亲子运动会"));
		pull(content, false);
		// The reload drops the second page, going back to the banner row and 10 articles.
		rows(content, 11);
		// after the reload the next pull-up is page 1 again
		pull(content, true);
		rows(content, 13);

		// the left menu lists the server's columns; a shop column's items open the product screen
		ListView columns = rows(sliding.findViewById(R.id.menu), 6);
		assertTrue(row(columns, 2).contains("便民超市"));
		tap(columns, 2);
		articles = rows(content, 3);
		assertTrue(row(articles, 1).contains("有机大米"));
		tap(articles, 1);
		assertEquals("201", host.until(ProductDetailActivity.class, 10000).getIntent().getStringExtra("id"));
		// Finishing alone does not return to the menu screen; host.until pops the finished screen
		// and resumes the one below.
		host.current().finish();
		host.until(SlidingMainActivity.class, 10000);

		// back to the notices: an article opens the article screen
		tap(columns, 1);
		articles = rows(content, 11);
		tap(articles, 3);
		assertEquals("102", host.until(ContentWebview.class, 10000).getIntent().getStringExtra("id"));
		host.current().finish();
		host.until(SlidingMainActivity.class, 10000);

		// the right menu's buttons come from assets/RightView.xml
		sliding.getSlidingMenu().toggle(1);
		host.click("3", 0);
		host.until(SearchActivity.class, 10000);
	}

	private void put(SlidingMainActivity sliding, int pane, Fragment fragment) throws Exception {
		// Only the content pane gets the "content" tag, which is the one Host.contentBuilt looks
		// for. The 500 ms settle lets the commit and the pane's first load run.
		sliding.getSupportFragmentManager().beginTransaction().replace(pane, fragment, pane == R.id.content ? "content" : null).commit();
		host.settle(500);
	}

	@Test
	public void slidingPanesShowWhatTheyAreGivenAndComeBackAfterTheProcessEnds() throws Exception {
		final SlidingMainActivity sliding = (SlidingMainActivity) home("1");
		View content = host.until(SlidingMainActivity.class, 20000).findViewById(R.id.content);
		rows(content, 11);
		// the pane the screen builds when its first load failed (no list): a pull-up shows page 1
		put(sliding, R.id.content, new ContentFragment02(null, null, "1"));
		pull(content, true);
		rows(content, 3);

		// the tab pager's list: up, up (there is no page 2), down, then up is page 1 again
		put(sliding, R.id.content, SliderFragment.newInstance("1", "0"));
		rows(content, 10);
		pull(content, true);
		rows(content, 12);
		pull(content, true);
		// With no page 2 the row count does not change, so there is nothing to wait for. A fixed 2
		// s gives the empty reply time to come before the pull-down.
		host.settle(2000);
		pull(content, false);
		rows(content, 10);
		pull(content, true);
		rows(content, 12);

		// the older pane set to another column shows that column in place of the first
		ContentFragment older = new ContentFragment();
		put(sliding, R.id.content, older);
		ViewGroup frame = (ViewGroup) older.getView().findViewById(R.id.main_frame);
		int shown = frame.getChildCount();
		older.SetID("2");
		// Setting another column swaps what the frame shows in place, so the number of children
		// stays the same.
		assertEquals(shown, frame.getChildCount());

		// a menu of one column lists it; a big-picture menu shows the column's big picture
		MenuBean notices = new MenuBean();
		notices.id = "1";
		notices.title = "小区公告";
		notices.click_type = "1";
		notices.left_img_type = "1";
		notices.left_bgimgurl = "/img/gray.png";
		notices.leftimgurl = "http://service.example/img/blue.png";
		// bigimgurl is relative, and the assertion below expects it resolved against the media
		// server's host. The absolute leftimgurl needs no such step.
		notices.bigimgurl = "/img/menu1.png";
		ArrayList<MenuBean> menu = new ArrayList<MenuBean>();
		menu.add(notices);
		put(sliding, R.id.menu, new LeftMenuFragment(menu, false));
		ListView columns = rows(sliding.findViewById(R.id.menu), 1);
		// Position 1 holds the only column, behind a header at 0.
		ImageView big = (ImageView) columns.getAdapter().getView(1, null, columns).findViewById(R.id.left_bigimg);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(big).startsWith("http://media-server.example/img/menu1.png"));

		// after the process ended in the background the screen is restored with its panes
		Bundle saved = new Bundle();
		// onSaveInstanceState is protected, so it is called by reflection. The bundle then goes to
		// a brand-new activity, as after the process ended, and the test only checks that it is
		// built.
		ReflectionHelpers.callInstanceMethod(sliding, "onSaveInstanceState", ClassParameter.from(Bundle.class, saved));
		assertNotNull(Robolectric.buildActivity(SlidingMainActivity.class, sliding.getIntent()).setup(saved).get());
	}

	@Test
	public void slidingMenuIsBuiltForAnEmptyColumnAndWhileTheUserIsAway() throws Exception {
		home(null);
		// the user leaves the column before its reply is in: the screen is built all the same, for his return
		final ActivityController<SlidingMainActivity> away = Robolectric.buildActivity(SlidingMainActivity.class,
				new Intent(host.app, SlidingMainActivity.class).putExtra("id", "3")).create().start().resume();
		away.pause().stop();
		host.until(Host.contentBuilt(away.get()), 20000);
		// a column with no articles yet still gets its menus, and the loading dialog goes
		final SlidingMainActivity empty = (SlidingMainActivity) host.start(new Intent(host.app, SlidingMainActivity.class).putExtra("id", "99"));
		host.until(Host.contentBuilt(empty), 20000);
		assertFalse(empty.mLoadingDialog.isShowing());
	}

	@Test
	public void shopColumnShowsSubTabsAndItsList() throws Exception {
		home("2");
		final Activity data = host.until(DataViewActivity.class, 20000);
		View screen = data.getWindow().getDecorView();
		ListView items = rows(screen, 2);
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.header_item);
		assertEquals(2, tabs.getChildCount());
		assertTrue(row(items, 1).contains("有机大米"));
		// rows are laid out from assets/ListViewAttribute.xml (title at 86,8 on the design screen)
		TextView title = Host.find(items.getAdapter().getView(1, null, items), TextView.class);
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		// The design-screen position is scaled by the ratio and truncated: a width ratio of 1.5
		// would put x at 129.
		assertEquals((int) (86 * Declare.WidthRatio), at.x);
		assertEquals((int) (8 * Declare.HeightRatio), at.y);

		// "1" is all digits, so it is looked up as a tag, here the second sub-tab.
		host.click("1", 0);
		items = rows(screen, 1);
		assertTrue(row(items, 1).contains("洗衣液"));
		tap(items, 1);
		assertEquals("203", host.until(ProductDetailActivity.class, 10000).getIntent().getStringExtra("id"));
	}

	@Test
	public void articleShowsHtmlTextSizeFavouriteCommentAndCall() throws Exception {
		home("1");
		SlidingMainActivity sliding = (SlidingMainActivity) host.until(SlidingMainActivity.class, 20000);
		tap(rows(sliding.findViewById(R.id.content), 11), 2);
		final ContentWebview article = (ContentWebview) host.until(ContentWebview.class, 10000);
		final WebView web = (WebView) article.findViewById(R.id.wv);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		}, 10000);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每平方米 2.0 元"));

		WebSettings.TextSize size = web.getSettings().getTextSize();
		article.findViewById(R.id.fangda).performClick();
		// TextSize constants run from SMALLEST to LARGEST, so a higher ordinal is a bigger size.
		// This fails if the page starts at LARGEST.
		assertTrue(web.getSettings().getTextSize().ordinal() > size.ordinal());
		article.findViewById(R.id.suoxiao).performClick();
		// One step down must undo one step up exactly.
		assertEquals(size, web.getSettings().getTextSize());

		article.findViewById(R.id.shoucang12).performClick();
		// "101" is the article opened from row 2, and the favourite is counted in the app's local
		// database.
		assertEquals(1, Declare.dataDB.getSCfromDateid("101"));

		article.findViewById(R.id.fasong).performClick();
		((EditText) article.findViewById(R.id.edi)).setText("物业费何时开始");
		article.findViewById(R.id.fasong_content).performClick();
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return "跟帖成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		// The comment row on the server must carry the group id the app holds.
		assertEquals(Declare.groupid, StubServer.sql("SELECT groupid FROM comment WHERE wid = ? AND text = ?", "101", "物业费何时开始"));

		article.findViewById(R.id.fenxiang).performClick();
		article.findViewById(R.id.dianhua).performClick();
		host.settle(100);
		// Intents for other apps are only recorded. The dial intent from the call button is the
		// last one, after anything the share button sent.
		assertEquals("tel:0571-1234567", host.otherIntents.get(host.otherIntents.size() - 1).getDataString());
	}

	@Test
	public void categoryRepliesPickSubcategoryListTabsOrPlainList() throws Exception {
		home(null);
		// a column opened as the tab hosts open it: its categories have categories of their own, so a list of them shows
		Activity top = host.start(new Intent(host.app, DataViewActivity.class).putExtra("bigid", "1").putExtra("title", "小区公告")
				.putExtra("fenleiid", "0").putExtra("click_type", "1"));
		ListView sorts = rows(top.getWindow().getDecorView(), 2);
		assertEquals("物业", ((TextView) sorts.getAdapter().getView(0, null, sorts)).getText());
		// This list has no header, so position 0 is the first category.
		sorts.performItemClick(null, 0, 0);
		// its leaves ("typefl" 0) become tabs over the first leaf's list
		Activity leaf = host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return host.current() != top;
			}
		}, 10000);
		ListView items = rows(leaf.getWindow().getDecorView(), 5);
		assertEquals(2, ((ViewGroup) leaf.findViewById(R.id.header_item)).getChildCount());
		assertTrue(row(items, 2).contains("电梯年检"));
		leaf.finish();
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return host.current() == top;
			}
		}, 10000);

		// a category with none ("[]", 5 characters or fewer): DataView asks for the column's top level itself and shows it as tabs
		sorts.performItemClick(null, 1, 1);
		final Activity none = host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				return host.current() != top;
			}
		}, 10000);
		host.until(new Host.Condition() {
			@Override
			public boolean holds() {
				ViewGroup tabs = (ViewGroup) none.findViewById(R.id.header_item);
				return tabs != null && tabs.getChildCount() == 2;
			}
		}, 10000);
		// its first tab, 物业, lists the articles of its sub-categories 维修 and 保洁
		assertTrue(row(rows(none.getWindow().getDecorView(), 9), 6).contains("楼道保洁"));

		// SortDataViewActivity asks itself; "[]" (10 characters or fewer) hides the tab strip and lists the whole column,
		// paged, with its banner row; it lays rows out for the column type the sliding menu last remembered
		Declare.clickType = "1";
		View screen = host.start(new Intent(host.app, SortDataViewActivity.class).putExtra("bigid", "1").putExtra("fenleiid", "12")
				.putExtra("title", "活动")).getWindow().getDecorView();
		rows(screen, 11);
		assertEquals(View.GONE, screen.findViewById(R.id.header_rl).getVisibility());
		pull(screen, true);
		assertTrue(row(rows(screen, 13), 13).contains("亲子运动会"));
	}
}
