/*
 * Serializable record for one article: id, header image address, title, summary, HTML body and
 * data type, all public.
 */
package com.pelrania.magazine.xmlbean;

import java.io.Serializable;

//内容栏
public class ContentBean implements Serializable{
	/**
	 * A fixed value keeps serialized copies matching this class across recompiles.
	 */
	private static final long serialVersionUID = -6450141918994662556L;
	public String id;
	public String titleimgurl;//床头图的地址
	public String title;//文章的标题
	public String subtitle;//摘要
	public String content;//消息内容 html格式
	public String newsct;//数据类型
	
	public ContentBean(){
	}
	
	/**
	 * Leaves content and newsct null.
	 */
	public ContentBean(String id, String titleimgurl, String title,
			String subtitle) {
		this.id = id;
		this.titleimgurl = titleimgurl;
		this.title = title;
		this.subtitle = subtitle;
	}
	
}
