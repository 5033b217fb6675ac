/*
 * A chat screen built as a custom ViewGroup: the constructor inflates a layout with a
 * pull-to-refresh list, a text field and a send button, loads stored messages from Declare.dataDB
 * and adds the layout as its one child, which onLayout stretches to the full bounds. A typed
 * message is appended to the list, stored locally and sent to the server in a GET request. While
 * the view is attached, a Runnable asks the server for replies every 3 seconds; send(String)
 * parses each answer, then shows and stores every message in it. Pulling the list raises pageIndex
 * and reloads the messages for that value in a background task, replacing the adapter.
 */
package com.pelrania.magazine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrania.magazine.util.Declare;
import com.pelrania.simingtang.R;
import com.renmelio.demo.ChatMsgEntity;
import com.renmelio.demo.ChatMsgViewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ViewConstructor") public class WeiXinDataView extends ViewGroup implements View.OnClickListener{
	private Context                    mContext;
	private LayoutInflater             inflater;
	private EditText                   mEditTextContent;
	private Button                     mBtnSend;
	private Button                     mBtnBack;
	private ChatMsgViewAdapter         mAdapter;
	private List<ChatMsgEntity>        mDataArrays    = new ArrayList<ChatMsgEntity>();
	private View                       mMainView;
	private PullToRefreshListView      mListView;
	ListView                           actualListView;
	private LinearLayout               titletop_layout;
	
	/**
	 * Starts at 1 and only grows: each pull raises it by one before the reload, and both initData
	 * and GetDataTask pass it to getLimitChatMsg.
	 */
	int pageIndex=1;
	
	Handler   handler_getchat  = new Handler();
	/**
	 * Polling step: asks the reply endpoint for messages for this device and group, then reposts
	 * itself on handler_getchat 3000 ms later. The repost comes right after the request is issued,
	 * not when it returns, so the loop runs until onDetachedFromWindow removes the callback.
	 */
	Runnable  runnable  = new Runnable(){

		@Override
		public void run() {
			String   CONFIG_URL   = "http://chat-server.example/huifu.php";
		    RequestParams   param = new RequestParams();
		    param.put("sendUserID", Declare.DeviceId);
		    param.put("groupid", Declare.groupid);
		    AsyncHttpClient  client = new AsyncHttpClient();
		    
		    client.get(CONFIG_URL, param, new AsyncHttpResponseHandler(){
		    	
		    	@Override
		    	public void onSuccess(String result) {
		    		
		    		// "no" is the reply that means nothing new; any other body is parsed as a
		    		// batch of messages.
		    		if(!result.equals("no")){
				    	send(result);
		    		}
		    	}
		    	
		    	@Override
		    	public void onFailure(Throwable error) {
		    		
		    	}
		    	
		      });
		    
		  handler_getchat.postDelayed(this, 3000);

		}
		
	};
	
	/**
	 * Order matters: initView must find mListView before initData takes its refreshable view and
	 * sets the adapter on it.
	 */
	public WeiXinDataView(Activity context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Inflated without a parent; addView below makes it the only child that onLayout sizes.
		mMainView = inflater.inflate(R.layout.chatmain, null);
		titletop_layout = (LinearLayout) mMainView.findViewById(R.id.rl_layout);
		initView();
		initData();
		addView(mMainView);
	}

	public void initView() {
		mListView = (PullToRefreshListView) mMainView.findViewById(R.id.listview);
		mBtnSend = (Button) mMainView.findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this); 
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override 
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 更新数据(调用AsyncTask异步任务)
				pageIndex ++;
				new GetDataTask().execute(pageIndex);
			}

		});
		
		mEditTextContent = (EditText) mMainView.findViewById(R.id.et_sendmessage);
	}
	
	
	//=======================================初始化数据=========================================
	
	public void initData() {
		// The returned list replaces the field's initial empty list, and the adapter wraps that
		// same list, so later adds to mDataArrays appear after notifyDataSetChanged.
		mDataArrays=Declare.dataDB.getLimitChatMsg(pageIndex);
		
		mAdapter = new ChatMsgViewAdapter(mContext,
				mDataArrays);
		System.out.println("=================="+mDataArrays.size());
		actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		// Scrolls to the newest message; on an empty list the position passed is -1.
		actualListView.setSelection(actualListView.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send: send();
			break;
		default:
			break;
		}		
	}

	//===================================发送消息到服务器==============================================
	
	private void send() {
		String contString = mEditTextContent.getText().toString();
		// Empty input does nothing: no entity, no storage and no request.
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(getDate());
			entity.setName("我");
			// false marks an outgoing message shown as "我"; send(String) uses true for messages
			// from "客服".
			entity.setMsgType(false);
			entity.setText(contString);
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			
			mEditTextContent.setText("");
			
			actualListView.setSelection(actualListView.getCount() - 1);
			
			// Stored before the request, so the message stays stored and shown even when sending
			// fails, which only shows a toast.
			Declare.dataDB.insertChatMsg(entity);
			
			RequestParams  params= new RequestParams();
			params.put("groupid", Declare.groupid);
			params.put("sendUserID",Declare.DeviceId);
			params.put("content", contString);
			
			String   CONFIG_URL   = "http://chat-server.example/send.php";
		    AsyncHttpClient  client = new AsyncHttpClient();
		    
		    client.get(CONFIG_URL, params, new AsyncHttpResponseHandler(){
		    	
		    	@Override
		    	public void onSuccess(String result) {
		    		
		    	}
		    	
		    	@Override
		    	public void onFailure(Throwable error) {
		    		Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
		    	}
		    	
		    	});
		}
	}
	
	//===================================接收消息到手机的数据库、手机端解析== ==============================================
		private void  send(String  result){
			// Records are split on "#$", escaped because both are regex characters, and each
			// record on commas with the date first and the sender flag last. Example: "t1,hi,
			// there,0" splits into 4 pieces; the date is "t1", the text is the substring between
			// the first and last commas, "hi, there", and "0" marks a reply.
			String[] chats = result.split("#\\$");
			for(int i=0;i<chats.length;i++){
				String[] chat = chats[i].split(",");
				// Three or more pieces guarantee at least two commas, so the substring below has a
				// valid range; shorter records are skipped.
				if (chat.length < 3) {
					continue;
				}
				// date,text,sender: the text runs from the first comma to the last, and may hold commas
				String  send=chat[chat.length - 1];  
			    	
		        ChatMsgEntity entity = new ChatMsgEntity();
		        entity.setDate(chat[0]);
		        entity.setText(chats[i].substring(chat[0].length() + 1, chats[i].lastIndexOf(',')));
		        // Flag "1" means the message came from this side; any other value is shown as from
		        // "客服".
		        if(send.equals("1")){
					entity.setName("我");
					entity.setMsgType(false);
		        }else{
		        	entity.setName("客服");
					entity.setMsgType(true);
		        }
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();
				actualListView.setSelection(actualListView.getCount() - 1);
				
			    Declare.dataDB.insertChatMsg(entity);
			}
	 }


/**
 * Reads the messages for the given page index off the UI thread, then on the UI thread replaces
 * mDataArrays and the adapter with the result.
 */
private class GetDataTask extends AsyncTask<Integer, Void, ArrayList<ChatMsgEntity>> {

	@Override
	protected ArrayList<ChatMsgEntity> doInBackground(Integer... params) {
		return Declare.dataDB.getLimitChatMsg(params[0]);
	}

	@Override
	protected void onPostExecute(ArrayList < ChatMsgEntity > result) {
		// The list is replaced, not appended to, so later messages from either send method go into
		// this new list.
		mDataArrays = result;
		mAdapter = new ChatMsgViewAdapter(mContext,mDataArrays);
		actualListView.setAdapter(mAdapter);
		// Keeps the view near the rows already seen. With pageIndex 2, j is 21, so with 45 rows
		// the selection moves to row 24, 21 rows back from the end; when the count is not above j,
		// no selection is set.
		int j=(pageIndex-1)*20+1;
		if(actualListView.getCount() - j>0){
			actualListView.setSelection(actualListView.getCount() - j ); 
		}
		mAdapter.notifyDataSetChanged();
		// 完成更新的条用
		mListView.onRefreshComplete();
		super.onPostExecute(result);
	}
}

	
	// polls for replies while the view is shown, as the chat screen does while resumed
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first poll runs 3 s after attaching. run is the only place that reposts, so
		// removeCallbacks on detach ends the loop.
		handler_getchat.postDelayed(runnable, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler_getchat.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child is made visible, measured at exactly this view's size and placed from the
		// top-left corner.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.setVisibility(View.VISIBLE);
			view.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			view.layout(0, 0, r, b);
		}

	}
	
	// ========================获取当前时间=====================================================
	 private  String  getDate() {
			// Builds "year-month-day hour:minute" with no zero padding; MONTH gets 1 added because
			// Calendar counts months from 0. Example: 9 hours and 5 minutes give "9:5".
			Calendar c = Calendar.getInstance();
	        
			String year = String.valueOf(c.get(Calendar.YEAR));
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);
			String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String mins = String.valueOf(c.get(Calendar.MINUTE));
	        
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(String.valueOf(year) + "-" + month + "-" + day + " "
					+ hour + ":" + mins);
	        
			return sbBuffer.toString();
		}
}
