/*
 * A bound service that fetches a splash image address and keeps the image on external storage.
 * setImgParams queries the configured endpoint for a group and hands the returned imgurl to
 * downLoadImg. downLoadImg compares that address with the one saved in SysConfig's shared
 * preferences. If it changed, it saves the new address and replaces the local file; otherwise it
 * downloads only when no file exists. onCreate must run first, since config is set there.
 */
package com.pelrania.example.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.pelrania.magazine.util.Declare;
import com.pelrania.magazine.util.PropertyUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取启动页图片地址并将图片保存到本地
 */
public class DownLoadImgService extends Service {

	SysConfig config;

	String url = PropertyUtil.getProperty("DOWNLOADIMGSERVICE_GETLOADING");

	/**
	 * Local file name, prefixed with Declare.groupid so that each group keeps its own image.
	 */
	String filename = Declare.groupid + "default.jpg";
	private String imgPath = "/sdcard/magazine/download/" + filename;

	IBinder binder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		config = SysConfig.getInstance().setContext(this);
		super.onCreate();
	}

	/**
	 * Returned from onBind, so a bound client can call getService and then setImgParams.
	 */
	public class MyBinder extends Binder {

		public DownLoadImgService getService() {
			return DownLoadImgService.this;
		}

	}

	public void setImgParams(String groupid, String is_show, final ImageLoader imageLoader) {
		RequestParams params = new RequestParams();
		params.put("groupid", groupid);
		params.put("is_show", is_show);
		TwitterRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				String url = "";
				// Bodies of 4 characters or fewer, such as "null" or "[]", count as empty, and
				// nothing is downloaded.
				if (res.equals("null") || res.length() <= 4) {
					Log.e("返回结果", "暂无数据");
				} else {
					try {
						JSONArray jsonArray = new JSONArray(res);
						// Each element overwrites url, so only the last element's imgurl is kept.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							url = obj.getString("imgurl");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Relative paths get a fixed host prefix. If parsing failed, url is still ""
					// and becomes just that prefix.
					if (!url.contains("http")) {
						url = "http://service.example" + url;
					}
					DownLoadImgService.this.downLoadImg(url, imageLoader);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

		});
	}

	public void downLoadImg(String imgUrl, ImageLoader imageLoader) {
		// The saved address gets the same prefixing, so it is compared with imgUrl in the same
		// absolute form.
		String share_img = config.getShare().getString("imgUrl", "");
		if (!share_img.contains("http")) {
			share_img = "http://service.example" + share_img;
		}
		if (share_img.equals(imgUrl)) {
			//本地文件是否已经下载
			boolean flag = FileUtils.isExists(filename);
			//未下载
			if (!flag) {
				//下载该图片
				saveToSD(imgUrl, imageLoader);
			}
		} else {
			// 保存新的图片地址
			config.getEdit().putString("imgUrl", imgUrl);
			// The new address is committed before the asynchronous download starts, so it is
			// recorded whatever that download's outcome.
			config.getEdit().commit();
			//本地文件是否已经下载
			boolean flag = FileUtils.isExists(filename);
			// 更新本地的图片资源
			if (flag) {
				// The old image is removed before the new one is fetched.
				File file = new File(imgPath);
				file.delete();
				//保存到SD卡中
				saveToSD(imgUrl, imageLoader);
			} else {
				saveToSD(imgUrl, imageLoader);
			}
		}

	}

	public void saveToSD(String imgUrl, ImageLoader imageLoader) {
		if (!imgUrl.contains("http")) {
			imgUrl = "http://service.example" + imgUrl;
		}
		// Loading is asynchronous, and the file is written only in onLoadingComplete, so a failed
		// load writes nothing.
		imageLoader.loadImage(imgUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				FileUtils.saveToLocal(loadedImage, filename);
			};

		});
	}
}
