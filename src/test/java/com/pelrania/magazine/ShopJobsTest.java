/*
 * Drives the shop end to end under Robolectric through the real screens, checking both what they
 * show and the rows the stub server keeps. The three server tests begin with openProduct, which
 * starts the server, inserts a customer straight into its user table and walks from the splash
 * screen to a product; it also sets the shared host that the later steps and the text condition
 * read. The German test needs no server: it seeds the local cart database and user preference
 * itself. list and find pick the first well-filled ListView in a window, which the waits use to
 * tell that a reply has arrived.
 */
package com.pelrania.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.dodola.model.TrolleyBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrania.example.util.SysConfig;
import com.pelrania.magazine.db.DataDB;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import me.maxwin.view.EditCancel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The shop through the real screens, with the server keeping the orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopJobsTest {

	/**
	 * Set by openProduct or by the German test before any helper runs; text() and orders() read it
	 * on every poll.
	 */
	private Host host;

	/** Registers a user in the server's own user table and walks from the splash to the first supermarket product. */
	private Activity openProduct(String tel) throws Exception {
		StubServer.start();
		// The same tel fills both the login phone and the delivery phone, and tests later look up
		// this row's id by tel to find its orders.
		StubServer.sql("INSERT INTO user(groupid, tel, pwd, sh_name, sh_tel, sh_youbian, sh_address) VALUES "
				+ "('1409126048', ?, 'pw', '张三', ?, '310000', '幸福路1号')", tel, tel);
		host = new Host();
		host.start(CheckMob.class);
		host.until(MainActivity.class, "2", 20000);
		host.click("2", 0);
		final Activity list = host.until(DataViewActivity.class, 30000);

		// The list screen exists before its reply fills the list, so this polls until list() finds
		// a ListView with more than two rows.
		host.until(new Host.Condition() {
			public boolean holds() {
				return list(list) != null;
			}
		}, 30000);
		ListView lv = list(list);
		// Opens the first product, at position 1 of the list.
		lv.performItemClick(null, 1, 0);
		return host.until(ProductDetailActivity.class, 30000);
	}

	@Test
	public void buyNowLogsInInlineCapsTheQuantityAtStockAndLeavesAnUnpaidOrder() throws Exception {
		openProduct("13900001601");
		host.click("product_buy", 0);
		Activity buy = host.until(BuyGoodsActivity.class, 30000);
		((EditCancel) buy.findViewById(R.id.editText1)).setText("13900001601");
		((EditCancel) buy.findViewById(R.id.editText2)).setText("pw");
		host.click("button5", 0);
		// From the totals below, one unit costs 59.00 plus a fixed 10.00: 1 gives 69.00, 2 gives
		// 128.00 and 100 gives 5910.00.
		host.until(text(R.id.total, "69.00"), 30000);
		// a cleared quantity counts as 0: refused on submit, 1 after +
		((TextView) buy.findViewById(R.id.goods_num)).setText("");
		host.click("submit", 0);
		assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
		host.click("increase_goods_num", 0);
		assertEquals("1", Host.text(buy, R.id.goods_num));
		((TextView) buy.findViewById(R.id.goods_num)).setText("100");
		// At 100, + leaves the quantity unchanged, so the total stays at 100 × 59 + 10.
		host.click("increase_goods_num", 0);
		assertEquals("100", Host.text(buy, R.id.goods_num));
		assertEquals("5910.00", Host.text(buy, R.id.total));
		((TextView) buy.findViewById(R.id.goods_num)).setText("1");
		host.click("increase_goods_num", 0);
		assertEquals("128.00", Host.text(buy, R.id.total));
		host.click("submit", 0);
		Activity pay = host.until(PayOrderActivity.class, 30000);
		String id = StubServer.sql("SELECT id FROM user WHERE tel='13900001601'");
		String danhao = StubServer.sql("SELECT danhao FROM orders WHERE vipid=?", id);
		// The order number is "20", twelve more digits, then the user id padded to three digits;
		// id 7 ends in "007".
		assertTrue(danhao, danhao.matches("20\\d{12}" + String.format("%03d", Integer.parseInt(id))));
		// Quantity 2 comes from the 1 set above plus one +; pay_status 0 is the unpaid state the
		// test name expects.
		assertEquals("88,2,张三,幸福路1号,0",
				StubServer.sql("SELECT productid, num, name, address, pay_status FROM orders WHERE vipid=?", id));
		assertTrue(Host.text(pay, R.id.pay_info).contains(danhao + "\n收货人：张三"));
		host.click("pay_wx", 0);
		assertEquals("商家未开通微信支付", Host.text(pay, R.id.pay_result));
	}

	@Test
	public void cartCheckoutSendsEachLineAsAnUnpaidOrderThatMyOrdersLists() throws Exception {
		openProduct("13900001602");
		// Logged out, the cart button opens the login screen; after login the product is back, and
		// two more taps put 2 × 59.00 = 118.00 in the cart.
		host.click("product_trolley", 0);
		logIn(host.until(MyOrdersLoginActivity.class, 30000), "13900001602");
		host.until(ProductDetailActivity.class, 30000);
		host.click("product_trolley", 0);
		host.click("product_trolley", 0);

		// the cart tab (TabHostActivity tab 3) shows the cart; a product opened over it adds to it and the cart reloads
		final Activity cart = host.start(new Intent(host.app, TrolleyActivity.class));
		assertEquals("118.00", Host.text(cart, R.id.trolley_totalprice));
		// Product 202 is another product at 25.50, which lifts the cart to 118.00 + 25.50 =
		// 143.50.
		Activity oil = host.start(new Intent(host.app, ProductDetailActivity.class).putExtra("id", "202"));
		host.until(text(R.id.product_price, "￥25.50"), 30000);
		host.click("product_trolley", 0);
		oil.finish();
		host.until(TrolleyActivity.class, 30000);
		assertEquals("143.50", Host.text(cart, R.id.trolley_totalprice));
		ListView lines = (ListView) cart.findViewById(R.id.trollery_list);
		// Minus on the first line takes one 59.00 off: 143.50 − 59.00 = 84.50, leaving one of each
		// product.
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.decrease_goods_num).performClick();
		assertEquals("84.50", Host.text(cart, R.id.trolley_totalprice));
		host.click("trolley_pay", 0);
		Activity info = host.until(TrolleyInfoActivity.class, 30000);
		host.click("tijiao", 0);
		Activity pay = host.until(PayOrderActivity.class, 30000);
		// the checkout is done and the cart reloads empty, so paying again orders nothing
		assertTrue(info.isFinishing());
		// A null adapter means the cart reloaded with no lines.
		assertEquals(null, lines.getAdapter());
		cart.findViewById(R.id.trolley_pay).performClick();
		// Paying an empty cart opens nothing, so the pay screen is still in front after settling.
		assertEquals(pay, host.settle(300));
		String id = StubServer.sql("SELECT id FROM user WHERE tel='13900001602'");
		String danhao = StubServer.sql("SELECT danhao FROM orders WHERE vipid=? LIMIT 1", id);
		// Each cart line is its own order row, and both rows share one order number, in insertion
		// order.
		assertEquals(danhao + ",88,1,张三,13900001602,310000,幸福路1号,,1409126048,0;" + danhao
				+ ",89,1,张三,13900001602,310000,幸福路1号,,1409126048,0", StubServer.sql("SELECT danhao, productid, num, name, tel,"
				+ " youbian, address, beizhu, groupid, pay_status FROM orders WHERE vipid=? ORDER BY id", id));
		// The local cart is keyed by the server's user id and is emptied once the order is placed.
		assertTrue(Declare.dataDB.getTrolleys(id).isEmpty());

		// WeChat answers the pay screen through WXPayEntryActivity: the stand-in's payment is not made
		host.start(new Intent(host.app, com.pelrania.wxapi.WXPayEntryActivity.class));
		host.until(PayOrderActivity.class, 30000);
		assertEquals("支付结果未知", Host.text(pay, R.id.pay_result));

		host.start(new Intent(host.app, MyOrdersMainActivity.class));
		ListView rows = orders("dingdan_real");
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("花生油1L", Host.text(row, R.id.order_txt));
		assertEquals("未付款", Host.text(row, R.id.order_button));
		assertEquals(4, rows.getAdapter().getCount());
		rows.performItemClick(row, 1, 0);
		host.until(DealMyOrderActivity.class, 30000);
		host.click("btn_buy", 0);
		host.until(BuyGoodsActivity.class, 30000);
		host.until(text(R.id.total, "25.50"), 30000);
		// submitting changes that order instead of adding one
		host.click("increase_goods_num", 0);
		host.click("submit", 0);
		host.until(PayOrderActivity.class, 30000);
		// Newest first: the reopened order for 89 now has num 2, and there is still no third row.
		assertEquals("89,2;88,1", StubServer.sql("SELECT productid, num FROM orders WHERE vipid=? ORDER BY id DESC", id));
	}

	@Test
	public void confirmingReceiptMovesAShippedOrderOn() throws Exception {
		openProduct("13900001603");
		String id = StubServer.sql("SELECT id FROM user WHERE tel='13900001603'");
		// the seller has shipped an order: paid (3) and sent (ps_status 1); an older one has no count, and is left out
		String shipped = "INSERT INTO orders(danhao, groupid, vipid, productid, datalistid, num, name, tel, address, beizhu,"
				+ " pay_status, ps_status, ps_danhao, xd_time) VALUES (?, '1409126048', ?, '90', '203', ?, '张三',"
				+ " '13900001603', '幸福路1号', '', '3', '1', 'SF1603', '2026-01-01 10:00:00')";
		StubServer.sql(shipped, "D1602", id, "");
		// Both rows are shipped; only D1603 has a count, 2.
		StubServer.sql(shipped, "D1603", id, 2);
		host.start(new Intent(host.app, MyOrdersMainActivity.class));
		host.click("login_btn", 0);
		logIn(host.until(MyOrdersLoginActivity.class, 30000), "13900001603");
		host.until(MyOrdersMainActivity.class, 30000);
		host.until(text(R.id.dsh_num, "2"), 30000);
		ListView rows = orders("shouhuo_real");
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("待收货", Host.text(row, R.id.order_button));
		// 44.80 is the total for num 2, that is 2 × 22.40.
		assertEquals("总价为:44.80", Host.text(row, R.id.order_totalprice));
		assertEquals(3, rows.getAdapter().getCount());
		// a reload that fails ends the pull
		final PullToRefreshListView pull = (PullToRefreshListView) host.current().findViewById(R.id.refresh);
		((MyGoodsActivity) host.current()).url = "http://service.example/app/server/none.php";
		pull.setRefreshing();
		host.until(new Host.Condition() {
			public boolean holds() {
				return !pull.isRefreshing();
			}
		}, 30000);
		rows.performItemClick(row, 1, 0);
		Activity deal = host.until(DealMyOrderActivity.class, 30000);
		assertEquals("物流单号为：SF1603", Host.text(deal, R.id.wuliu_danhao));
		assertEquals(View.VISIBLE, deal.findViewById(R.id.btn_shouhuo).getVisibility());
		host.click("btn_shouhuo", 0);
		host.until(new Host.Condition() {
			public boolean holds() {
				return "确认收货成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 30000);
		// Confirming receipt moves ps_status from 1 to 2 and pay_status from 3 to 4.
		assertEquals("2,4", StubServer.sql("SELECT ps_status, pay_status FROM orders WHERE danhao='D1603'"));
	}

	/** In German, where a comma is the decimal separator: the total still reads back. */
	@Test
	@Config(qualifiers = "+de")
	public void cartPlusStopsAtStockAndMinusToZeroRemovesTheLine() throws Exception {
		// No server here: a fresh local database and the "u16" user preference give the cart its
		// two lines without logging in.
		host = new Host();
		Declare.dataDB = new DataDB(host.app);
		SysConfig.getInstance().setContext(host.app).getEdit().putString("userId", "u16").commit();
		Declare.dataDB.insertOrUpdateTrolley(new TrolleyBean("p1", "d1", "", "米", "", "2", "u16", "10", "1", "0"));
		Declare.dataDB.insertOrUpdateTrolley(new TrolleyBean("p2", "d2", "", "油", "", "5", "u16", "2.5", "1", "0"));
		Activity cart = host.start(TrolleyActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.trollery_list);
		View first = lines.getAdapter().getView(0, null, lines);
		first.findViewById(R.id.increase_goods_num).performClick();
		first.findViewById(R.id.increase_goods_num).performClick();
		// Even in German the total uses a dot. 22.50 means the first line went from 1 to 2 and no
		// further: 2 × 10 + 2.5.
		assertEquals("22.50", Host.text(cart, R.id.trolley_totalprice));
		assertEquals("2", Declare.dataDB.getTrolleys("u16").get(0).selectNum);
		// Minus on the second line, which holds 1, drops it to zero: the line leaves both the list
		// and the database, and the total becomes 20.00.
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.decrease_goods_num).performClick();
		assertEquals("20.00", Host.text(cart, R.id.trolley_totalprice));
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals(1, Declare.dataDB.getTrolleys("u16").size());
	}

	private static void logIn(Activity login, String tel) throws Exception {
		((EditCancel) login.findViewById(R.id.editText1)).setText(tel);
		((EditCancel) login.findViewById(R.id.editText2)).setText("pw");
		// The same two fields and button as the inline login on the buy screen.
		login.findViewById(R.id.button5).performClick();
	}

	/**
	 * Reads host.current() on every poll, so it matches whichever screen is in front at that
	 * moment.
	 */
	private Host.Condition text(final int id, final String expected) {
		return new Host.Condition() {
			public boolean holds() {
				return expected.equals(Host.text(host.current(), id));
			}
		};
	}

	/** Taps an order row of the account centre and waits for the orders it lists. */
	private ListView orders(String row) throws Exception {
		// Order rows of the account centre are found by their tag.
		host.click(row, 0);
		final Activity orders = host.until(MyGoodsActivity.class, 30000);
		host.until(new Host.Condition() {
			public boolean holds() {
				return list(orders) != null;
			}
		}, 30000);
		return list(orders);
	}

	static ListView list(Activity a) {
		return find(a.getWindow().getDecorView());
	}

	private static ListView find(View v) {
		// Searches depth-first in child order and returns the first match; a list with two or
		// fewer rows counts as not loaded.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 2)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}
