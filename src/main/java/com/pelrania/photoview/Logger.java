/*
 * Logging contract of ten methods in five one-letter pairs; each takes a tag and a message, one
 * variant also a Throwable, and returns an int.
 */
package com.pelrania.photoview;

public interface Logger {

	int v(String tag, String msg);

	int v(String tag, String msg, final Throwable tr);

	int d(String tag, String msg);

	int d(String tag, String msg, final Throwable tr);

	int i(String tag, String msg);

	int i(String tag, String msg, final Throwable tr);

	int w(String tag, String msg);

	int w(String tag, String msg, final Throwable tr);

	int e(String tag, String msg);

	int e(String tag, String msg, final Throwable tr);

}
