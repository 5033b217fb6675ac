/*
 * Stand-in for Baidu map v2's MKPoiInfo: a named place (here a stop of a transit line).
 */
package com.baidu.mapapi.search;

public class MKPoiInfo {
	public String name;
}
