/*
 * Stand-in for ShareSDK's Platform: a sign-in refuses (onError, the platform is not available) unless a
 * test has set an account for the platform with setTestAccount.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private static final HashMap<String, String[]> testAccounts = new HashMap<String, String[]>();

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	/** For tests: showUser on the named platform answers with this account; a null userId refuses again. */
	public static void setTestAccount(String platformName, String userId, String userName, String location) {
		if (userId == null) {
			testAccounts.remove(platformName);
		} else {
			testAccounts.put(platformName, new String[] { userId, userName, location });
		}
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.userId != null;
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		String[] testAccount = testAccounts.get(name);
		if (testAccount == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " is not available"));
			return;
		}
		db.userId = testAccount[0];
		db.userName = testAccount[1];
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", testAccount[0]);
		res.put("name", testAccount[1]);
		res.put("location", testAccount[2]);
		// Answers at once on the caller's thread here; the real ShareSDK calls back later on a
		// worker thread.
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}
}
