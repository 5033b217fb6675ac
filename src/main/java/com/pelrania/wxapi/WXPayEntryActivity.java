/*
 * Receives the WeChat SDK's callbacks for a payment and reports the result through the Handler
 * that the application object provides. On create it builds an IWXAPI using the app id stored
 * under "wx_appid" in shared settings, then passes it the launching Intent. Later intents go
 * through the same handleIntent path. A pay response becomes a Message whose what is 1 for success
 * or 2 otherwise, with a localized text in obj, and then the activity closes.
 */
package com.pelrania.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrania.example.util.MyApplication;
import com.pelrania.example.util.SysConfig;
import com.pelrania.simingtang.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		MyApplication mApp =(MyApplication)getApplication();
		mHandler=mApp.getHandler();
		SysConfig config = SysConfig.getInstance().setContext(this);
    	String appIdWx = config.getShare().getString("wx_appid", "");
    	
    	api = WXAPIFactory.createWXAPI(this, appIdWx);
        
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent() in step with the intent that is handled next.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onPayFinish, errCode = " + resp.errCode+"\n==" + resp.errStr+"\n==" + resp.openId+"\n==" + resp.transaction);
		// 5: pay response
		if (resp.getType() == 5) {
			int result;
			Message msg=new Message();
			// Codes 0, -2 and -4 each get their own text. Every other code gets the unknown text
			// and still uses what 2.
			switch (resp.errCode) {
				case 0:
					result = R.string.iwx_success;
					msg.what=1;
					break;
				case -2:
					result = R.string.iwx_cancel;
					msg.what=2;
					break;
				case -4:
					result = R.string.iwx_deny;
					msg.what=2;
					break;
				default:
					result = R.string.iwx_unknown;
					msg.what=2;
					break;
			}
			msg.obj=getString(result);
			mHandler.sendMessage(msg);
		}
			// Runs for every response, whether or not it is a pay response.
			finish();
	}	
}
