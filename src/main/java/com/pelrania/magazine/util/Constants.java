package com.pelrania.magazine.util;

/** 
 * @描述: 配置信息常量
 */
public class Constants {

	/** 注册APPID */
	public static final String APP_ID = "YOUR_WX_APP_ID";
	/** 商家号PARTNER_ID */
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
}
