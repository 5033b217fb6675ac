/*
 * Stand-in for Baidu map v2's MKLine: one ride of a transit plan, with its boarding and alighting stops.
 */
package com.baidu.mapapi.search;

public class MKLine {
	private final String title;
	private final MKPoiInfo getOnStop;
	private final MKPoiInfo getOffStop;

	MKLine(String title, MKPoiInfo getOnStop, MKPoiInfo getOffStop) {
		this.title = title;
		this.getOnStop = getOnStop;
		this.getOffStop = getOffStop;
	}

	public String getTitle() {
		return title;
	}

	public MKPoiInfo getGetOnStop() {
		return getOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}
}
