/*
 * Displays a pushed notification or custom message delivered as intent extras, and picks the
 * layout from the "type" extra. For type "0" it shows the JPush notification title and alert. It
 * also reads an optional "url" from the JSON extras to enable a button that opens that address in
 * WebViewActivity. Any other type shows the raw message and extras as text. The back control
 * finishes the activity with RESULT_OK.
 */
package com.pelrania.magazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelrania.magazine.util.ExampleUtil;
import com.pelrania.simingtang.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.jpushcontentview)
public class JPushContentActivity extends Activity {
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TYPE = "type";

	@ViewInject(R.id.title)
	private TextView title_tv;
	@ViewInject(R.id.go_web)
	private Button jpush_btn;
	@ViewInject(R.id.jpush_ct)
	private TextView jpush_ct;
	@ViewInject(R.id.top)
	private RelativeLayout top;

	private String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the content view from @ContentView, fills the @ViewInject fields and
		// binds onClick, so it must run before any field is used.
		ViewUtils.inject(this);

		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = getIntent().getExtras();
			// Type "0" reads the standard JPush notification keys from the extras bundle; other
			// types read this class's own message keys.
			if (intent.getStringExtra(KEY_TYPE).equals("0")) {
				String title = bundle
						.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					// A missing (null) or malformed extra, or one without a "url" key, throws.
					// mUrl then stays empty and the link button is hidden.
					JSONObject json = new JSONObject(extra);
					if (null != json) {
						mUrl = json.getString("url");
					}
				} catch (Exception e) {
					mUrl = "";
					e.printStackTrace();
				}
				Log.e("url", mUrl);
				title_tv.setText(title);
				jpush_ct.setText(content);
				// The web button appears only when a url was found.
				if ("".equals(mUrl)) {
					jpush_btn.setVisibility(View.GONE);
				} else {
					jpush_btn.setVisibility(View.VISIBLE);
				}
			} else {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				// Builds a "message : ..." line and adds an "extras : ..." line only when
				// ExampleUtil.isEmpty does not report the extras as empty.
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				title_tv.setText("消息");
				setCostomMsg(showMsg.toString());
			}
		}
	}

	@OnClick({ R.id.fanhui, R.id.go_web })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fanhui:
			// Hands the launching intent back unchanged as the result.
			this.setResult(RESULT_OK, this.getIntent());
			this.finish();
			break;
		case R.id.go_web:
			Intent it = new Intent(JPushContentActivity.this,
					WebViewActivity.class);
			// Passes the url parsed in onCreate; the button is hidden when that url is empty.
			it.putExtra("url", mUrl);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	private void setCostomMsg(String msg) {
		if (null != jpush_ct) {
			jpush_ct.setText(msg);
		}
	}
}
