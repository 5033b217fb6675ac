/*
 * Stand-in for Baidu map v2's MKTransitRoutePlan: a transit plan of one line over one route.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKTransitRoutePlan {
	private final MKRoute route;
	private final MKLine line;

	MKTransitRoutePlan(MKRoute route, MKLine line) {
		this.route = route;
		this.line = line;
	}

	public int getDistance() {
		return route.getDistance();
	}

	public int getTime() {
		return route.getTime();
	}

	public GeoPoint getStart() {
		return route.getStart();
	}

	public int getNumLines() {
		return 1;
	}

	public MKLine getLine(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("line " + index);
		}
		return line;
	}
}
