/*
 * Wraps a coupon request's outcome: a text result flag, where "1" means success and "0" failure,
 * plus the list of Coupons.
 */
package com.pelrania.magazine.xmlbean;

import java.util.ArrayList;

//优惠券
public class CouponsBean {
	
	private String result;//result=1表示请求成功，0为请求失败
	private ArrayList<Coupons> coupons;
	public void setResult(String result) {
		this.result = result;
	}
	public String getResult() {
		return result;
	}
	/**
	 * Stores the list reference as given, so later changes to that list show through getCoupons.
	 */
	public void setCoupons(ArrayList<Coupons> coupons) {
		this.coupons = coupons;
	}
	public ArrayList<Coupons> getCoupons() {
		return coupons;
	}
	
	
}
