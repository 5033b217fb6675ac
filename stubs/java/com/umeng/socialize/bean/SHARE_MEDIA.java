/*
 * Stand-in for Umeng social's SHARE_MEDIA: the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN_CIRCLE, SINA, WEIXIN, TENCENT
}
