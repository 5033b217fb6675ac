package com.pelrania.example.util;

import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Wraps one shared static AsyncHttpClient. Each helper sets the connection limit to 10 and then
 * forwards the request, with overloads picked at compile time by the handler type. UserTongJi uses
 * the generic get to report an ad event.
 */
public class TwitterRestClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	// Set on every call because all overloads share the client; the value is the same each
    	// time.
    	client.setMaxConnections(10);
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	client.setMaxConnections(10);
        client.post(url, params, responseHandler);
    }
    
    public static void get(String url, RequestParams params,BinaryHttpResponseHandler responseHandler) {
    	client.setMaxConnections(10);
    	client.get(url, params, responseHandler);
    }

    
    public static void get(String url, RequestParams params,JsonHttpResponseHandler responseHandler) {
    	client.setMaxConnections(10);
    	client.get(url, params, responseHandler);
    }
    
    public static void get(String url, BinaryHttpResponseHandler responseHandler) {
    	client.setMaxConnections(10);
    	client.get(url, responseHandler);
    }
    
    /**
     * Sends groupid, adid and type to the URL under the TONGJI property; both handlers are empty,
     * so the result and any failure are discarded.
     */
    public static void UserTongJi(String adid,String type)
	{
		// 获取URL
		String CONFIG_URL = PropertyUtil.getProperty("TONGJI");
		RequestParams params = new RequestParams();
		params.put("groupid", Declare.groupid);
		params.put("adid", adid);
		params.put("type", type);
		get(CONFIG_URL, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

			}

			@Override
			public void onFailure(Throwable error) {
			}
		});
	}
    
}
