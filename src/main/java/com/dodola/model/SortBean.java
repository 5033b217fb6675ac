/*
 * Serializable id and title pair, built directly or created empty and then filled.
 */
package com.dodola.model;

import java.io.Serializable;

public class SortBean implements Serializable{

	private static final long serialVersionUID = -9209817616598468585L;
	
	public String id;
	public String title;
	
	public SortBean(String id,String title) {
		this.id=id;
		this.title=title;
	}
	
	/**
	 * Leaves both fields null.
	 */
	public SortBean(){}
}
