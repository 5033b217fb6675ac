/*
 * Caches text responses as files under MyApplication.mSdcardDataDir, each named by its URL, and
 * expires them by file age. getUrlCache reads a file only while it is younger than the timeout for
 * the current network state, and deletes it otherwise. setUrlCache writes a file, first creating
 * the directory when external storage is mounted. clearCache removes the files and then the
 * directory.
 */
package com.pelrania.example.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ConfigCache {
	private static final String TAG = ConfigCache.class.getName();

	/**
	 * 10 * 60 * 1000 = 600000 ms; the mobile timeout below works out to 30 * 60 * 1000 = 1800000
	 * ms.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 10 * 60 * 1000; // 10MIn
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 30 * 60 * 1000;

	public static String getUrlCache(String url) {
		if (url == null)
			return null;
		String data = null;
		File cacheFile = new File(MyApplication.mSdcardDataDir + "/" + url);
		if (cacheFile.exists() && cacheFile.isFile()) {
			// 判断缓存是否过期
			long cacheTime = System.currentTimeMillis() - cacheFile.lastModified();
			// Any network state other than 1 or 2 falls through to the else branch, so the file is
			// read whatever its age.
			if (MyApplication.mNetWorkState == 1
					&& cacheTime > CONFIG_CACHE_WIFI_TIMEOUT) {
				FileUtils.deleteFile(MyApplication.mSdcardDataDir + "/" + url);
			} else if (MyApplication.mNetWorkState == 2
					&& cacheTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
				FileUtils.deleteFile(MyApplication.mSdcardDataDir + "/" + url);
			} else {
				try {
					// On an IOException data stays null, so the caller sees the same result as a
					// cache miss.
					data = FileUtils.readTextFile(cacheFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	public static void setUrlCache(String data, String url) {
		if (MyApplication.mSdcardDataDir == null)
			return;
		File cacheDir = new File(MyApplication.mSdcardDataDir);
		if (!cacheDir.exists()) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cacheDir.mkdirs();
			}
		}
		File cacheFile = new File(MyApplication.mSdcardDataDir + "/" + url);
		try {
			FileUtils.writeTextFile(cacheFile, data);
		} catch (IOException e) {
			Log.d(TAG, "write " + cacheFile.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		}
	}

	public static void clearCache() {
		if (MyApplication.mSdcardDataDir == null)
			return;
		File file = new File(MyApplication.mSdcardDataDir);
		if (file != null && file.exists() && file.isDirectory()) {
			// Deletes only the directory's direct children before the directory itself.
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
		}
	}

}
