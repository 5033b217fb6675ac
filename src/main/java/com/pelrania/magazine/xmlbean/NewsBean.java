package com.pelrania.magazine.xmlbean;

//新闻
public class NewsBean {
	
		public String id;//ID
		public String title;//标题
		public String newimgurl;//新闻图片地址
		public String  content;//新闻内容
		public String yuantu;//是否使用原图 0 否，1 是
		public String showtype;//样式 0普通，1置顶
		public String isshow;//是否显示照片
		/**
		 * Held as a string in the "a-b" form shown and must be split on the dash before use.
		 */
		public String height;//  对应显示的照片比例:分母-分子 （例：0.4-0.6）	
		
}
