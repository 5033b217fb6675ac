/*
 * Stand-in for Baidu map v2's MKRoute: a route from start to end, distance in metres, time in seconds.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;
	private final int time;

	MKRoute(GeoPoint start, GeoPoint end, int distance, int time) {
		this.start = start;
		this.end = end;
		this.distance = distance;
		this.time = time;
	}

	public int getDistance() {
		return distance;
	}

	public int getTime() {
		return time;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}
}
