package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrania.magazine.db.DataDB;
import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.pelrania.simingtang.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search and favourites, walked from the home screen; the favourites' paging in DataDB. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavouriteTest {

	private Host host;

	/** Starts the app where a user does and opens the home item "小区公告" (the sliding column screen). */
	private void openColumn() throws Exception {
		StubServer.start();
		host = new Host();
		host.start(CheckMob.class);
		host.until(MainActivity.class, "1", 30000);
		host.click("1", 0);
		host.until(new Host.Condition() {
			public boolean holds() {
				// An empty pull list already counts 2 rows, as the search list shows before any
				// search. More than 2 means articles came in.
				return host.current() instanceof SlidingMainActivity && host.current().findViewById(R.id.menu_right) != null
						&& list(R.id.pull_refresh_list).getCount() > 2;
			}
		}, 30000);
	}

	private ListView list(int id) {
		// The pull-to-refresh wrapper's inner ListView holds the rows and the item clicks.
		return ((PullToRefreshListView) host.current().findViewById(id)).getRefreshableView();
	}

	private static String rowTitle(ListView list, int position) {
		// Builds the row through the adapter, so the list need not be laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.search_title)).getText().toString();
	}

	@Test
	public void searchRefusesAnEmptyKeywordPagesAndOpensAResult() throws Exception {
		openColumn();
		host.click("3", 0);
		host.until(SearchActivity.class, 20000);
		final ListView results = list(R.id.news_lstv);
		host.click("scr_sch_btn", 500);
		assertEquals("请输入你的查询条件！",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_txt)).getText().toString());
		// Still only the 2 fixed rows: the empty keyword was refused and nothing was fetched.
		assertEquals(2, results.getCount());

		((EditText) host.current().findViewById(R.id.scr_clg_tx)).setText("洗");
		host.click("scr_sch_btn", 0);
		host.until(new Host.Condition() {
			public boolean holds() {
				return results.getCount() > 2;
			}
		}, 20000);
		// the shop's product search: the article 外墙清洗 matches too, but is no product
		assertEquals(3, results.getCount());
		// 3 rows = 2 fixed rows + 1 product. Position 1 is the first result.
		assertEquals("洗衣液", rowTitle(results, 1));
		// pull-up asks for the next page, which is empty: nothing is added again
		final PullToRefreshListView pull = (PullToRefreshListView) host.current().findViewById(R.id.news_lstv);
		pull.setRefreshing();
		host.until(new Host.Condition() {
			public boolean holds() {
				return !pull.isRefreshing();
			}
		}, 20000);
		assertEquals(3, results.getCount());
		// the same search again: the list is laid out anew (as when the keyboard goes) before the reply comes in
		host.click("scr_sch_btn", 0);
		// A layout pass while the reply is out. The count must settle back at 3, with no rows
		// added twice.
		results.layout(results.getLeft(), results.getTop(), results.getRight(), results.getBottom() + 1);
		host.until(new Host.Condition() {
			public boolean holds() {
				return results.getCount() == 3;
			}
		}, 20000);

		// Position 1 is the only result.
		results.performItemClick(null, 1, 1);
		host.until(ProductDetailActivity.class, 20000);
		assertEquals("203", host.current().getIntent().getStringExtra("id"));
	}

	@Test
	public void anArticleFavouritedIsListedOpenedAndDeleted() throws Exception {
		openColumn();
		list(R.id.pull_refresh_list).performItemClick(null, 1, 1);
		host.until(ContentWebview.class, 20000);
		String id = host.current().getIntent().getStringExtra("id");
		String title = host.current().getIntent().getStringExtra("title");
		host.click("shoucang12", 200);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		host.click("fanhui", 200);

		host.until(SlidingMainActivity.class, 20000);
		// the right menu's settings button (the left menu and the content have a "1" too)
		host.current().findViewById(R.id.menu_right).findViewWithTag("1").performClick();
		host.until(SettingActivity.class, 20000);
		host.click("rl_collect", 0);
		host.until(MyFavoriteActivity.class, 20000);
		ListView favourites = list(R.id.refresh);
		// 2 fixed rows + the one favourite just added.
		assertEquals(3, favourites.getCount());
		assertEquals(title, rowTitle(favourites, 1));

		favourites.performItemClick(null, 1, 1);
		host.until(ContentWebview.class, 20000);
		assertEquals(id, host.current().getIntent().getStringExtra("id"));
		host.click("fanhui", 200);
		host.until(MyFavoriteActivity.class, 20000);

		// Measured and laid out so the list has child views, which the long click needs.
		favourites.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		favourites.layout(0, 0, 320, 480);
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, favourites.getChildAt(1), 1, 1);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((android.view.ViewGroup) menu).getChildAt(2).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, favourites.getCount());
		// 0: no favourite with this id is left in the database.
		assertEquals(0, Declare.dataDB.getSCfromDateid(id));
	}

	@Test
	public void favouritePagesGrowByTwentyFromTheNewestEnd() {
		// Works on the local database only; no server is involved.
		DataDB db = new DataDB(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 20; i++) {
			db.insertSC(new ContentBean("f" + i, "img", "title" + i, "sub"), "");
		}
		// up to one page, every page (even 0) holds all rows
		assertEquals(20, db.getSCcontents(0).size());
		assertEquals(20, db.getSCcontents(1).size());
		db.insertSC(new ContentBean("f20", "img", "title20", "sub"), "");
		// beyond it, page 0 is empty and page n holds the newest n*20 rows, oldest first
		assertEquals(0, db.getSCcontents(0).size());
		// With 21 rows, page 1 holds the newest 20: f1 to f20, dropping f0.
		assertEquals("f1", db.getSCcontents(1).get(0).id);
		assertEquals("f20", db.getSCcontents(1).get(19).id);
		// Page 2 would hold 40 rows, more than the 21 there are, so it and every later page return
		// all.
		assertEquals(21, db.getSCcontents(2).size());
		assertEquals(21, db.getSCcontents(5).size());
	}
}
