/*
 * Stand-in for Umeng social's SocializeConfig: keeps the share listeners; platform settings are ignored.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

	/**
	 * This stub ignores the order, while Umeng uses it to arrange the platforms on its share
	 * panel.
	 */
	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public List<SocializeListeners.SnsPostListener> getListeners() {
		return listeners;
	}
}
