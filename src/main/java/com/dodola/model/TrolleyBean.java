/*
 * Serializable shopping-cart entry holding one item's details as public strings.
 */
package com.dodola.model;

import java.io.Serializable;

/**
 * 购物车数据实体
 */
public class TrolleyBean implements Serializable{

	private static final long serialVersionUID = 5676668736962767185L;
	public String dataListId;		//商品id
	public String productId;		//产品编辑id
	public String imageurl;			//图片url
	public String title;			//标题
	public String subtitle;			//副标题
	public String num;				//库存
	public String vipId;			//产品的用户vipid
	public String price;			//价格
	public String selectNum;		//购买数量
	public String postPrice;		//运费
	
	/**
	 * Leaves every field null for field-by-field filling.
	 */
	public TrolleyBean() {}		
	
	/**
	 * The first argument goes to productId and the second to dataListId, the reverse of the field
	 * order, so callers must pass the product edit id first.
	 */
	public TrolleyBean(String id,String dataId,String imageurl,String title,
			String subTitle,String num,String vipId,String price,String selectNum,String postPrice) {
		this.productId=id;
		this.dataListId=dataId;
		this.imageurl=imageurl;
		this.title=title;
		this.subtitle=subTitle;
		this.num=num;
		this.vipId=vipId;
		this.price=price;
		this.selectNum=selectNum;
		this.postPrice=postPrice;
	}
}
