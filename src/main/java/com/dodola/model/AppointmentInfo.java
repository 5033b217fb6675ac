/*
 * Serializable holder of one appointment's details, all kept as public mutable strings with no
 * validation.
 */
package com.dodola.model;

import java.io.Serializable;

public class AppointmentInfo implements Serializable{
	private static final long serialVersionUID = 1L;
public String id;
public String name;
public String tel;
public String time;
public String beizhu;
public String huifu;
}
