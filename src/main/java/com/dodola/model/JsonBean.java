package com.dodola.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One cached server reply, stored by xUtils in the jsonbean table. key is the md5 of the request,
 * json the reply text and time the moment it was saved (ms), which JsonContentUtil compares with
 * the current time to expire the row.
 */
@Table(name="jsonbean")
public class JsonBean {

	/**
	 * Row id filled in by xUtils; the class has no getter for it or for key.
	 */
	@Id
	private int id;
	@Column(column = "key")
	private String key;
	@Column(column = "json")
	private String json;
	/**
	 * Milliseconds since the epoch, kept as a long because an int would overflow.
	 */
	@Column(column = "time")
	private long time;

	public void setKey(String key) {
		this.key = key;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
