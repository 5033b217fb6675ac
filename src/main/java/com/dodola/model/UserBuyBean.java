/*
 * Serializable purchase record tying the merchant and buyer vipids to the buyer's contact details
 * and the order amounts, all as public strings.
 */
package com.dodola.model;

import java.io.Serializable;

/**
 * 个人用户重用看地购物车的数据实体
 */
public class UserBuyBean implements Serializable{

	
	private static final long serialVersionUID = -4015743164597654912L;
	/**
	 * accontNum and time get no format checks anywhere here; both are copied exactly as given.
	 */
	public String accontNum;
	public String goodid;  //商户的vipid
	public String vipId; //买家vipid
	public String name;   //买家姓名
	public String phoneNum; //买家电话
	public String code;    //订单编号
	public String address; //买家收货地址
	public String beizhu;  //买家备注
	public String buyNum; 	//购买数量
	public String price;	//价格
	public String goosName; //商品名称
	public String totalPrice; //总价
	public String postPrice;  //邮费
	public String time;

	/**
	 * Leaves every field null.
	 */
	public UserBuyBean() {}
	
	/**
	 * Copies fourteen arguments positionally; the postprice parameter fills postPrice, and
	 * totalPrice is taken as passed rather than computed from price and buyNum.
	 */
	public UserBuyBean(String accontNum,String goodid,String vipId,String name,
			String phoneNum,String code,String address,String beizhu,String buyNum
			,String price,String goosName,String totalPrice,String postprice,String time) {
		this.accontNum=accontNum;
		this.goodid=goodid;
		this.vipId=vipId;
		this.name=name;
		
		
		this.phoneNum=phoneNum;
		this.code=code;
		this.address=address;
		this.beizhu=beizhu;
		
		this.buyNum=buyNum;
		this.price=price;
		this.goosName=goosName;
		this.totalPrice=totalPrice;
		
		this.postPrice=postprice;
		this.time=time;
	}
}
