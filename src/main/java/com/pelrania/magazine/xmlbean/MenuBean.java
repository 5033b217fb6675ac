package com.pelrania.magazine.xmlbean;

/**
 * 功能：菜单栏
 */
public class MenuBean {
		/**
		 * Every field is a nullable string, including flags such as istel1 and isshow1, which hold
		 * text values rather than booleans.
		 */
		public String id;//ID
		public String title;//标题
		public String en_title;//分类描述
		public String gonggao;//公告栏
		public String issy_show;//是否显示状元杯 1显示 0不显示
		public String bgimgurl;//背景图地址 
		public String logoimg;// logo图标 
		/**
		 * Stored as a string code, so callers compare it against the numbers listed here as text.
		 */
		public String click_type;//点击栏目样式ClickType, 1-扫描二维码分页查看2-扫描二维码查看(没有分页)3-文章专题列表 4-点餐 5-相片专题列表6-地址(类型如上)7-小摊位列表【!】8-表格9-电话(可拨打)10-点歌【!】11-话题12-优惠券13-问答14-微店15-抵价券16-教师136
		public String bigimgurl;//大图
		public String istel1;//是否显示电话图标1
		public String isshow1;//是否显示电话列为1
		public String istel2;//是否显示电话图图标2
		public String isshow2;//是否显示电话图按钮为2
		public String left_bgimgurl;//左边图标地址 
		public String leftimgurl;//左边图标地址 
		public String left_img_type;
		public String but1_imgurl;//按钮1图片地址
		public String but1_cont;//按钮1内容 支持html
		public String but2_imgurl;//按钮2图片地址
		public String but2_cont;//按钮2内容 支持html
		public String js_content;//底部介绍 支持html
		/*
		 * ID	标题	分类描述	公告栏	是否显示标题logo	
			背景	logo	按钮背景	大图	
			按钮1电话是否显示	按钮1电话显示后的电话或者内容		
			按钮2电话是否显示	按钮2电话显示后的电话或者内容		
			底图是否显示	左底图	左按钮内容是否显示	底部内容说明
		 */
}
