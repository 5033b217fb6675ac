/*
 * Stand-in for xUtils 2.x RequestParams: the query string parameters of an HttpUtils request.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** The parameters URL-encoded (UTF-8) as name=value&name=value. */
	public String getQueryString() {
		StringBuilder query = new StringBuilder();
		try {
			for (String[] param : queryParams) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				if (param[1] != null) {
					query.append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return query.toString();
	}
}
