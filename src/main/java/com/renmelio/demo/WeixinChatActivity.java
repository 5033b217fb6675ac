/*
 * Shows a chat screen backed by the local message store in Declare.dataDB, sends typed messages to
 * a chat server and polls the server for replies. Messages live in mDataArrays and are shown
 * through ChatMsgViewAdapter inside a pull-to-refresh list. Each sent or received message is
 * appended there, drawn, scrolled into view and written to the store. Pulling the list raises the
 * counter i and reloads from the store on a background task. Polling runs only between onResume
 * and onPause.
 */
package com.renmelio.demo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrania.magazine.BaseImageLoaderActivity;
import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeixinChatActivity extends BaseImageLoaderActivity implements
		View.OnClickListener {
	private Button mBtnBack;
	private Button mBtnSend;
	private TextView title;
	private EditText mEditTextContent;
	private PullToRefreshListView mListView;
	/**
	 * Replaced as a whole by initData and by each refresh, and appended to by both send methods.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	ListView actualListView;
	/**
	 * Counter passed to getLimitChatMsg. It starts at 1, rises by one on every pull and never
	 * falls.
	 */
	int i = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatmain);
		if (Declare.project.equals("wuye")) {
			init("物业在线");
		} else {
			init("在线咨询");
		}
		initView();
		initData();

	}

	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.fanhui);
		mBtnBack.setOnClickListener(this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Raised before the task starts, so onPostExecute reads this same value
						// when it works out the scroll position.
						i++;
						new GetDataTask().execute(i);
					}
				});

		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
	}

	public void initData() {
		mDataArrays=Declare.dataDB.getLimitChatMsg(i);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		// Selects the last row so that the newest message is in view.
		actualListView.setSelection(actualListView.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			setResult(RESULT_OK, getIntent());
			finish();
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String contString = mEditTextContent.getText().toString();
		// Empty input sends nothing, but any non-empty text is sent, even if it is only spaces.
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(getDate());
			entity.setName("我");
			entity.setMsgType(false);
			entity.setText(contString);
			// The message is shown and stored before the server answers. A failed request only
			// shows a toast, and the local copy stays.
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			mEditTextContent.setText("");
			actualListView.setSelection(actualListView.getCount() - 1);
			Declare.dataDB.insertChatMsg(entity);
			//发送
			RequestParams params=new RequestParams();
			params.put("groupid", Declare.groupid);
			params.put("sendUserID", Declare.DeviceId);
			params.put("content", contString);
			
			String CONFIG_URL="http://chat-server.example/send.php";
			AsyncHttpClient client = new AsyncHttpClient(); 
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) { 
				} 
	
				@Override
				public void onFailure(Throwable error) { 
					Toast.makeText(WeixinChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	}
	private void send(String result) {
		// messages are separated by the literal "#$"
		String[] chats=result.split("#\\$");
		// This loop's i hides the counter field, which is not changed here.
		for (int i=0;i<chats.length;i++) {
			String[] chat=chats[i].split(",");
			if (chat.length < 3) {
				continue;
			}
			// date,text,sender: the text runs from the first comma to the last, and may hold commas
			String send=chat[chat.length - 1];
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(chat[0]);
			// For "t,hi,yo,1" the text runs from index 2 up to the last comma at index 7, which
			// gives "hi,yo", and the sender is "1".
			entity.setText(chats[i].substring(chat[0].length() + 1, chats[i].lastIndexOf(',')));
			// Only "1" marks the user's own message. Any other value is shown as coming from the
			// other side.
			if (send.equals("1")) {
				entity.setName("我");
				entity.setMsgType(false);
			} else {
				entity.setName("客服");
				entity.setMsgType(true);
			}
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			actualListView.setSelection(actualListView.getCount() - 1);
			Declare.dataDB.insertChatMsg(entity);
		}
		
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		// The fields are not zero-padded, so a time of 9:05 is written as "9:5".
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	/**
	 * Reloads from the store on a background thread, then swaps in the result on the UI thread.
	 */
	private class GetDataTask extends
			AsyncTask<Integer, Void, ArrayList<ChatMsgEntity>> {
		@Override
		protected ArrayList<ChatMsgEntity> doInBackground(Integer... params) {
			return Declare.dataDB.getLimitChatMsg(params[0]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ArrayList<ChatMsgEntity> result) {
			// Later sends append to this new list, because mDataArrays now refers to it.
			mDataArrays=result;
			mAdapter = new ChatMsgViewAdapter(WeixinChatActivity.this,
					result);
			actualListView.setAdapter(mAdapter);
			// For i = 3, j is 41. With 60 rows the list selects row 19, and with 41 or fewer rows
			// the selection is left alone.
			int j=(i-1)*20+1;
			if (actualListView.getCount()-j>0) {
			actualListView.setSelection(actualListView.getCount()-j);
			}
			mAdapter.notifyDataSetChanged();
			// Ends the pull-to-refresh loading state.
			mListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The first poll runs 3 seconds after resume, and the runnable then reschedules itself.
		handler_getchat.postDelayed(runnable, 3000);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending poll, so no new poll starts while the screen is paused.
		handler_getchat.removeCallbacks(runnable);
		MobclickAgent.onPause(this);
	}
	
	
	Handler handler_getchat=new Handler();
	// polls the server for replies every 3 seconds
	Runnable runnable =new Runnable() {
		
	 
		public void run() {
			String CONFIG_URL="http://chat-server.example/huifu.php";
			RequestParams params=new RequestParams();
			params.put("sendUserID", Declare.DeviceId);
			params.put("groupid", Declare.groupid);
			AsyncHttpClient client = new AsyncHttpClient(); 
			client.get(CONFIG_URL, params, new AsyncHttpResponseHandler() {
				

				@Override
				public void onSuccess(String result) { 
					// A body of exactly "no" is ignored. Anything else goes to send(String) to be
					// parsed into messages.
					if (!result.equals("no")) {
						send(result);
					}
					
					
				} 

				@Override
				public void onFailure(Throwable error) { 
				}
				
			});
			
			
			
			// Rescheduled right after the request is issued, not after the reply, so a new poll
			// follows every 3 seconds whatever the outcome.
			handler_getchat.postDelayed(this, 3000);
		}
	};
}
