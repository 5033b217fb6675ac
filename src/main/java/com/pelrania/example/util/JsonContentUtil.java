/*
 * Looks up a cached JsonBean in the xUtils database by its md5 key and expires it after ten
 * minutes. Callers set the key with setMd5, which returns this same instance for chaining, and
 * then call getDataFromSqlite.
 */
package com.pelrania.example.util;

import com.dodola.model.JsonBean;
import com.pelrania.magazine.util.Declare;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class JsonContentUtil {
	private static JsonContentUtil mInstance;
	private String md5;

	/**
	 * A lazy singleton with no synchronization; all callers share its one md5 field.
	 */
	public static JsonContentUtil getInstance() {
		if (mInstance == null) {
			mInstance = new JsonContentUtil();
		}
		return mInstance;
	}
	

	public JsonContentUtil setMd5(String md5) {
		this.md5 = md5;
		return this;

	}

	/**
	 * 获取对应md5值的bean
	 */

	public JsonBean getDataFromSqlite() throws DbException {
		JsonBean bean = (JsonBean) Declare.dbUtils.findFirst(Selector.from(JsonBean.class).where("key", "=", md5));
		if (bean != null) {
			long savedTime = bean.getTime();
			long nowTime = System.currentTimeMillis();
			// 600000 ms is 10 minutes. An expired row is deleted and null is returned, just as for
			// a miss.
			if ((nowTime - savedTime) > 600000L) {//过期
				Declare.dbUtils.delete(JsonBean.class, WhereBuilder.b("key", "=", md5));
				return null;
			} else {
				return bean;
			}
		}
		return null;
	}
}
