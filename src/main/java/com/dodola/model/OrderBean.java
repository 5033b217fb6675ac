/*
 * Serializable order record whose fields are public strings, filled either by the eleven-argument
 * constructor or field by field after the empty one.
 */
package com.dodola.model;

import java.io.Serializable;

/**
 * 订单实体
 */
public class OrderBean implements Serializable{
	private static final long serialVersionUID = -665269917048279773L;
	public String dataId;
	public String imageurl;
	public String title;
	public String subtitle;
	public String vipId;
	public String flag;
	
	public String totalPrice;
	public String zgprice;
	public String price;
	public String num;
	public String danhao;
	/**
	 * Neither constructor sets this field, so it stays null until assigned directly.
	 */
	public String _id;
	
	/**
	 * Copies arguments in the order given; totalPrice, zgprice, price and num stay strings, so
	 * callers must parse them before any arithmetic.
	 */
	public OrderBean(String dataId,String imageurl,String title,String subtitle,String vipId,String flag,String totalPrice,String zgprice ,String price,String num,String danhao) {
		
		this.dataId=dataId;
		this.imageurl=imageurl;
		this.title=title;
		this.subtitle=subtitle;
		
		this.vipId=vipId;
		this.flag=flag;
		
		this.totalPrice=totalPrice;
		this.zgprice=zgprice;
		this.price=price;
		this.num=num;
		
		this.danhao=danhao;
	}
	
	public OrderBean() {
	}

}
