package com.pelrania.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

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

}
