package com.pelrania.magazine.xmlbean;

//地址栏
public class AddreBean {
	/**
	 * Fields are read and written directly; lat and lng default to 0.0 when never set.
	 */
	public String id;
	public String title;//标题
	public String subtitle;//小标题
	public double lat;//地址坐标
	public double lng;//地址纵坐标
}
