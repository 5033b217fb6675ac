/*
 * Pairs a service name with its price text, both public and freely reassignable.
 */
package com.dodola.model;

public class ServiceAppointmentPageInfo {
public ServiceAppointmentPageInfo(String name,String price) {
	this.name=name;
	this.price=price;
}
public String name;
public String price;

}
