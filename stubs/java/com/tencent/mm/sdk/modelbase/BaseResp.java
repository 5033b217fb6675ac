/*
 * Stand-in for the WeChat SDK's BaseResp: a response from WeChat (type 5 is a payment).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String openId;
	public String transaction;

	public abstract int getType();
}
