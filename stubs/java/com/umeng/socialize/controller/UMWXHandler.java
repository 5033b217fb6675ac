/*
 * Stand-in for Umeng social's UMWXHandler (WeChat share settings): the content URL is ignored.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {

	public void setContentURL(String url) {
	}
}
