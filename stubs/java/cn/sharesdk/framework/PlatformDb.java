/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
