/*
 * Stand-in for Umeng social's UMServiceFactory: hands out a share controller that opens no network.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
