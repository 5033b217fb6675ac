/*
 * Holds one saved item, built field by field or through the five-value constructor, and can turn
 * an item into a ContentBean for display.
 */
package com.pelrania.magazine.xmlbean;

//收藏一条信息
public class CollectionBean {
	public String id;//信息ID
	public String titleimgurl;//标题图片
	public String title;//标题
	public String subtitle;//子标题
	public String newsct;//类型 1为杂志，2为多多，4为人才
	public String content;//内容
	public String clickType;//单击(点击)类型Type,1-咨询2-地址3电话(输入电话)4电话(直拨)
	/*
	 * 转换对象
	 */
	public ContentBean getContentBean(CollectionBean cBean){
		// Copies only id, title, titleimgurl and subtitle, read from the argument rather than from
		// this object, so content and newsct stay null in the result.
		ContentBean cb = new ContentBean();
		cb.id = cBean.id;
		cb.title = cBean.title;
		cb.titleimgurl = cBean.titleimgurl;
		cb.subtitle = cBean.subtitle;
		return cb;
	}
	
	public CollectionBean() {
	}

	/**
	 * Leaves newsct and content null until they are set directly.
	 */
	public CollectionBean(String id, String titleimgurl, String title,
			String subtitle, String clickType) {
		this.id = id;
		this.titleimgurl = titleimgurl;
		this.title = title;
		this.subtitle = subtitle;
		this.clickType = clickType;
	}
 
	
	
}
