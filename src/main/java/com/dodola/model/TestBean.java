/*
 * Maps rows of the usermoban table to objects through xUtils database annotations, with each
 * private field bound to the column of the same name and read or written through getters and
 * setters.
 */
package com.dodola.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="usermoban")
public class TestBean {
	
	
	@Id
	private String _id;
	@Column(column = "tempid")
	private String tempid;			//商户id
	@Column(column = "ispl")
	private String ispl;			//是否需要提供评论功能
	@Column(column = "uploadbg")
	private String uploadbg;		//系统模板的背景图片
	@Column(column = "title")
	private String title;			//标题
	@Column(column = "isshow")
	private String isshow;			//是否显示图片大小
	@Column(column = "rgb")
	private String rgb;				//导航栏的颜色
	@Column(column = "isshowtitle")
	private String isshowtitle;		//是否显示标题
	/**
	 * The only non-string column; as a long, an unset time reads as 0 rather than null.
	 */
	@Column(column = "time")
	private long time;			//修改时间
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getTempid() {
		return tempid;
	}
	public void setTempid(String tempid) {
		this.tempid = tempid;
	}
	public String getIspl() {
		return ispl;
	}
	public void setIspl(String ispl) {
		this.ispl = ispl;
	}
	public String getUploadbg() {
		return uploadbg;
	}
	public void setUploadbg(String uploadbg) {
		this.uploadbg = uploadbg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getRgb() {
		return rgb;
	}
	public void setRgb(String rgb) {
		this.rgb = rgb;
	}
	public String getIsshowtitle() {
		return isshowtitle;
	}
	public void setIsshowtitle(String isshowtitle) {
		this.isshowtitle = isshowtitle;
	}
	

}
