/*
 * Serializable id and title pair with public fields that start out null.
 */
package com.dodola.model;

import java.io.Serializable;

public class SliderTabBean implements Serializable{
	private static final long serialVersionUID = -3079617167160678537L;
	public String id;
	public String title;
}
