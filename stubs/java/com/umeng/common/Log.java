/*
 * Stand-in for Umeng's com.umeng.common.Log: only the LOG switch the app sets.
 */
package com.umeng.common;

public class Log {
	public static boolean LOG = false;
}
