/*
 * Stand-in for the WeChat SDK's WXAPIFactory: the API reports WeChat as not installed, and handleIntent
 * answers a payment response that is not paid (errCode -1), unless a test calls setTestState.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final int COMMAND_PAY_BY_WX = 5;

	private static boolean installed = false;
	private static int payErrCode = -1;

	/** For tests: whether WeChat counts as installed, and the errCode of the payment response (0 = paid). */
	public static void setTestState(boolean wxInstalled, int payResultCode) {
		installed = wxInstalled;
		payErrCode = payResultCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = payErrCode;
				if (payErrCode != 0) {
					resp.errStr = installed ? "not paid" : "WeChat is not installed";
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
