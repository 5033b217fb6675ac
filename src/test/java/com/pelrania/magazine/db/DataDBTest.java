/*
 * Robolectric tests that drive DataDB directly, one feature per test: paged favourites, a per-user
 * cart that merges repeated adds, chat history with sender names, and per-question votes. Each
 * test creates its own rows and checks them only through DataDB's public methods.
 */
package com.pelrania.magazine.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dodola.model.TrolleyBean;
import com.pelrania.magazine.xmlbean.CollectionBean;
import com.pelrania.magazine.xmlbean.ContentBean;
import com.renmelio.demo.ChatMsgEntity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's SQLite store: favourites (sc), cart (trolley), chat (chatTable) and votes (user). */
@RunWith(RobolectricTestRunner.class)
public class DataDBTest {

	/**
	 * Built once per test method, since JUnit makes a new instance for each, on Robolectric's
	 * application context.
	 */
	private final DataDB db = new DataDB(RuntimeEnvironment.getApplication());

	@Test
	public void favouritesAreStoredPagedAndDeleted() {
		for (int i = 0; i < 25; i++) {
			db.insertSC(new ContentBean("n" + i, "img" + i, "title" + i, "sub" + i), "6");
		}
		assertEquals(1, db.getSCfromDateid("n3"));
		// With 25 rows, page 1 should hold the newest 20 in insertion order (n5 to n24), while
		// page 2 returns all 25, so a higher page widens the window rather than moving it.
		ArrayList<CollectionBean> page = db.getSCcontents(1);
		assertEquals(20, page.size());
		assertEquals("n5", page.get(0).id);
		assertEquals("6", page.get(0).clickType);
		assertEquals(25, db.getSCcontents(2).size());

		assertEquals(1, db.deleteSC("n3"));
		assertEquals(0, db.getSCfromDateid("n3"));
	}

	@Test
	public void cartAddsOnePerRepeatAndKeepsUsersApart() {
		db.insertOrUpdateTrolley(new TrolleyBean("p1", "d1", "img", "title", "sub", "9", "u1", "12.5", "1", "0"));
		// Adding the same product for the same user twice should merge into one row whose
		// selectNum rises from 1 to 2, with num staying at 9.
		db.insertOrUpdateTrolley(new TrolleyBean("p1", "d1", "img", "title", "sub", "9", "u1", "12.5", "1", "0"));
		db.insertOrUpdateTrolley(new TrolleyBean("p2", "d2", "img", "other", "sub", "9", "u2", "3", "1", "0"));

		ArrayList<TrolleyBean> mine = db.getTrolleys("u1");
		assertEquals(1, mine.size());
		assertEquals("2", mine.get(0).selectNum);
		assertEquals("9", mine.get(0).num);

		db.updateTrolley("p1", "5");
		assertEquals("5", db.getTrolleys("u1").get(0).selectNum);
		assertEquals(1, db.deleteTrolley("p1"));
		assertTrue(db.getTrolleys("u1").isEmpty());
		assertEquals(1, db.getTrolleys("u2").size());
	}

	@Test
	public void chatKeepsWhoSentEachMessageAfterTheWelcome() {
		ChatMsgEntity mine = new ChatMsgEntity();
		mine.setDate("2026-12-12 10:00:00");
		mine.setText("hello");
		mine.setMsgType(false);
		db.insertChatMsg(mine);
		ChatMsgEntity reply = new ChatMsgEntity();
		reply.setDate("2026-12-12 10:01:00");
		reply.setText("hi");
		reply.setMsgType(true);
		db.insertChatMsg(reply);

		// Two stored messages come back as three: a leading welcome entry marked as received, then
		// each message with a name taken from its type, false giving 我 and true giving 客服.
		ArrayList<ChatMsgEntity> all = db.getLimitChatMsg(1);
		assertEquals(3, all.size());
		assertTrue(all.get(0).getMsgType());
		assertEquals("我", all.get(1).getName());
		assertFalse(all.get(1).getMsgType());
		assertEquals("hello", all.get(1).getText());
		assertEquals("客服", all.get(2).getName());
		assertEquals("hi", all.get(2).getText());
	}

	@Test
	public void aVoteIsRememberedPerQuestion() {
		assertFalse(db.istoupiao("q1"));
		db.insertTouPiao("q1");
		assertTrue(db.istoupiao("q1"));
		assertFalse(db.istoupiao("q2"));
	}
}
