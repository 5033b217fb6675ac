/*
 * Serializable holder for one menu entry, mirroring the JSON keys id, title, en_title, click_type
 * and issy_show.
 */
package com.pelrania.menu;

import java.io.Serializable;

/**
 * 菜单实体
 */
public class TabMenuBean implements Serializable{

	private static final long serialVersionUID = -3926968012655797907L;
	
	public String id;
	public String title;
	public String en_title;
	public String click_type;	//2列表，3图片，5地图
	public String issy_show;	//1显示

}
