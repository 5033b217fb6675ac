package com.pelrania.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Process-wide holder for the "sysconfig" preferences file; setContext must run before getShare or
 * getEdit, which return null until then.
 */
public class SysConfig {
	private Context context;
	private SharedPreferences share;
	private Editor edit;

	private SysConfig(){}

	private static class SingletonHolder
	{
		final static SysConfig INSTANCE = new SysConfig();
	}

	public static SysConfig getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	public SysConfig setContext(Context context)
	{
		// Every call replaces the stored context, preferences and editor, so the last caller's
		// context wins.
		this.context =  context;
		this.share = context.getSharedPreferences("sysconfig",Context.MODE_PRIVATE);
		this.edit = share.edit();
		return this;
	}

	public SharedPreferences getShare() {
		return share;
	}

	public Editor getEdit() {
		return edit;
	}

	/**
	 * What the preferences keep of a password under "userPass": the SHA-256 of the phone number and
	 * the password, in hex, never the password itself.
	 */
	public static String passDigest(String tel, String pwd) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((tel + "|" + pwd).getBytes("UTF-8"));
			return String.format("%064x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
