/*
 * Stand-in for xUtils 2.x HttpRequest: holds the HttpMethod enum HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET; xUtils also has POST, PUT, DELETE and more.
	 */
	public enum HttpMethod {
		GET
	}
}
