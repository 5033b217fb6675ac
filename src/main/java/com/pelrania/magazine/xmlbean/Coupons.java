/*
 * Getter and setter holder for one coupon: product id, description, usage note and image address,
 * which CouponsBean keeps in a list.
 */
package com.pelrania.magazine.xmlbean;

//优惠券
public class Coupons {

	/**
	 * Each field is null until its setter runs, and setters store values unchecked.
	 */
	private String id;//优惠券产品id     
	private String title;//优惠券说明
	private String subtitle;//优惠券操作说明
	private String imgUrl;//优惠券图片地址
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	
}
