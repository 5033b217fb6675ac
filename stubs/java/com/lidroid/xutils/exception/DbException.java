/*
 * Stand-in for xUtils 2.x DbException: the checked exception DbUtils throws when SQLite or the bean
 * mapping fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
