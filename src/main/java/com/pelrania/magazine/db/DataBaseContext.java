/*
 * Hands out two lazily created, process-wide database objects: the DataDB wrapper, and an xUtils
 * DbUtils for magazine.db in a fixed external-storage folder. One lock guards both, so concurrent
 * first calls build only one of each.
 */
package com.pelrania.magazine.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DataBaseContext {

	private static Object INSTANCE_LOCK = new Object();
	private static DataDB dataHelper;
	private static DbUtils dbUtils; 
	public static DataDB getInstance(Context context) {
		synchronized (INSTANCE_LOCK) {
			if (dataHelper == null)
				dataHelper = new DataDB(context);

			return dataHelper;
		}
	}
	
	public static DbUtils getInstande(Context context){
		synchronized (INSTANCE_LOCK) {
			if(dbUtils == null)
				dbUtils = DbUtils.create(context, "/sdcard/magazine/", "magazine.db");
			
			return dbUtils;
		}
	}
}
