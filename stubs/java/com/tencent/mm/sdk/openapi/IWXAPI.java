/*
 * Stand-in for the WeChat SDK's IWXAPI (see WXAPIFactory for what it answers).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
