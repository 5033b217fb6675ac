/*
 * Stand-in for the WeChat SDK's BaseReq (a request from WeChat); no request is ever delivered.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
