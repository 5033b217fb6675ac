/*
 * Stand-in for Umeng social's UMSocialService (share controller): opens no share panel and no network;
 * openShare reports to the listeners that the share was not sent.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	/** The status code passed to onComplete: anything but 200 means not sent. */
	public static final int NOT_SENT = -1;

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMImage image) {
	}

	public void setShareContent(String content) {
	}

	/**
	 * Reports at once with no panel shown, unlike the SDK.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		for (SocializeListeners.SnsPostListener listener : config.getListeners()) {
			listener.onStart();
			listener.onComplete(SHARE_MEDIA.WEIXIN_CIRCLE, NOT_SENT, new SocializeEntity());
		}
	}
}
