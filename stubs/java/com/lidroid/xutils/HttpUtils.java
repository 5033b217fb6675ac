/*
 * Stand-in for xUtils 2.x HttpUtils: makes the request on a background thread with HttpURLConnection and
 * calls the RequestCallBack back on the main thread with the body as a String.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * send returns nothing in this stub, while xUtils 2.x returns an HttpHandler that can cancel
	 * the request; here each call starts its own thread, and the caller has no handle to stop it.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		String query = params == null ? "" : params.getQueryString();
		if (query.length() > 0) {
			if (url.indexOf('?') < 0) {
				url += "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
			url += query;
		}
		final String fullUrl = url;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
					try {
						connection.setRequestMethod(method.name());
						connection.setConnectTimeout(TIMEOUT);
						connection.setReadTimeout(TIMEOUT);
						int code = connection.getResponseCode();
						if (code >= 300) {
							final String message = connection.getResponseMessage();
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onFailure(new HttpException(code + " " + message), message);
								}
							});
							return;
						}
						@SuppressWarnings("unchecked")
						final ResponseInfo<T> info = new ResponseInfo<T>((T) read(connection.getInputStream()));
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
					} finally {
						connection.disconnect();
					}
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
