package com.renmelio.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrania.magazine.CheckMob;
import com.pelrania.magazine.Host;
import com.pelrania.magazine.MainActivity;
import com.pelrania.magazine.StubServer;
import com.pelrania.magazine.WeiXinDataView;
import com.pelrania.simingtang.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The customer-service chat with the server running; the service desk's replies are rows in its store. */
@RunWith(RobolectricTestRunner.class)
public class WeixinChatActivityTest {

	private static final String DEVICE = "chat-device";
	private Host host;
	private ListView list;

	/**
	 * Lists the chat rows as name:text, leaving out the first and last adapter positions, which
	 * are not messages.
	 */
	private List<String> shown() {
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - 1; i++) {
			ChatMsgEntity e = (ChatMsgEntity) list.getAdapter().getItem(i);
			out.add(e.getName() + ":" + e.getText());
		}
		return out;
	}

	/** The service desk writes a reply for this user into the server's store. */
	private static void staffReply(String text) {
		// user is DEVICE, the device id the test gives the phone, so the reply belongs to this
		// user.
		StubServer.sql("INSERT INTO chat(groupid, user, content) VALUES ('1409126048', ?, ?)", DEVICE, text);
	}

	/** Lets the 3-second poll run (the clock moves on 3 s every half second) until the screen shows these lines. */
	private void pollUntil(final List<String> lines) throws Exception {
		host.until(new Host.Condition() {
			long next;

			public boolean holds() {
				// Moves the app's clock on by one 3 s poll period at most every 500 ms of real
				// time, so each poll's request has time to answer.
				if (System.currentTimeMillis() > next) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
					next = System.currentTimeMillis() + 500;
				}
				return shown().equals(lines);
			}
		}, 20000);
		// Two more polls after the lines match show that no reply is added twice.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			host.settle(1000);
		}
		assertEquals(lines, shown());
	}

	@Test
	public void messagesAreSentAndEachStaffReplyShowsOnce() throws Exception {
		StubServer.start();
		host = new Host();
		// Set before the app starts, so the chat runs under this device id.
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		host.start(CheckMob.class);
		host.until(MainActivity.class, "4", 30000);
		host.click("4", 0);
		host.until(WeixinChatActivity.class, 20000);
		final PullToRefreshListView pull = (PullToRefreshListView) host.current().findViewById(R.id.listview);
		list = pull.getRefreshableView();
		List<String> lines = new ArrayList<String>();
		// The welcome text is read from the screen rather than fixed here.
		lines.add("客服:" + ((ChatMsgEntity) list.getAdapter().getItem(1)).getText());
		assertEquals(lines, shown());

		// Sending with an empty field must add no line; the check below expects only the two
		// questions.
		host.click("btn_send", 0);
		EditText field = (EditText) host.current().findViewById(R.id.et_sendmessage);
		for (final String text : new String[] { "first question", "second question" }) {
			field.setText(text);
			host.click("btn_send", 0);
			lines.add("我:" + text);
			// each send goes out on its own request: wait for it to be stored, so the two keep their order
			host.until(new Host.Condition() {
				public boolean holds() {
					return "1".equals(StubServer.sql("SELECT count(*) FROM chat WHERE content=?", text));
				}
			}, 20000);
		}
		assertEquals(lines, shown());
		// The failed message still shows as the user's line, though the server never stores it.
		sendFails(field, host.current().findViewById(R.id.btn_send));
		lines.add("我:lost question");
		// A reply containing a comma must still show as one whole line.
		staffReply("answer one, with a comma");
		staffReply("answer two");
		lines.add("客服:answer one, with a comma");
		lines.add("客服:answer two");
		pollUntil(lines);
		// Only the two successful sends are stored as from the user; the server refused the lost
		// one.
		assertEquals("first question;second question",
				StubServer.sql("SELECT content FROM chat WHERE user=? AND from_user=1 ORDER BY id", DEVICE));

		// pull-down reads the history back from the table
		pull.setRefreshing();
		host.until(new Host.Condition() {
			public boolean holds() {
				return !pull.isRefreshing();
			}
		}, 20000);
		list = pull.getRefreshableView();
		assertEquals(lines, shown());

		// the same chat inside a view
		Activity other = host.start(Activity.class);
		WeiXinDataView view = new WeiXinDataView(other);
		other.setContentView(view);
		list = ((PullToRefreshListView) view.findViewById(R.id.listview)).getRefreshableView();
		sendFails((EditText) view.findViewById(R.id.et_sendmessage), view.findViewById(R.id.btn_send));
		lines.add("我:lost question");
		staffReply("answer three, 1");
		lines.add("客服:answer three, 1");
		pollUntil(lines);
	}

	/** A message the server fails to store is shown, and the screen says it wasn't sent. */
	private void sendFails(EditText field, View send) throws Exception {
		// Makes the server refuse only this text, so this send fails while others are stored;
		// dropped afterwards so later sends succeed.
		StubServer.sql("CREATE TRIGGER lost BEFORE INSERT ON chat WHEN NEW.content = 'lost question' BEGIN SELECT RAISE(ABORT, 'lost'); END");
		// Clears earlier toasts so an old failure message cannot end the wait.
		ShadowToast.reset();
		field.setText("lost question");
		send.performClick();
		host.until(new Host.Condition() {
			public boolean holds() {
				return "发送失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000);
		StubServer.sql("DROP TRIGGER lost");
	}
}
