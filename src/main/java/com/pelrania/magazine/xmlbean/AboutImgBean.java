package com.pelrania.magazine.xmlbean;

/**
 * 功能：引导页
 */
public class AboutImgBean {

	/**
	 * Plain public fields with no checks, so any of them can be null when the guide page data
	 * omits an entry.
	 */
	public String id;//ID
	public String bgimgurl;//背景图地址
	public String but1_imgurl;//按钮1图片地址
	public String but1_cont;//按钮1内容 支持html
	public String but2_imgurl;//按钮2图片地址
	public String but2_cont;//按钮2内容 支持html
	public String js_content;//底部介绍 支持html
	
}
