/*
 * Stand-in for Baidu map v2's MKSearch: a transit, driving or walking search answers on the main thread
 * with one route straight from start to end, its distance the great-circle distance between the two
 * points and its time that distance at the mode's average speed. No map service is asked.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private static final double EARTH_RADIUS_M = 6371000;
	private static final int TRANSIT_KMH = 20;
	private static final int DRIVING_KMH = 40;
	private static final int WALKING_KMH = 5;

	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		MKPoiInfo on = new MKPoiInfo();
		on.name = "起点";
		MKPoiInfo off = new MKPoiInfo();
		off.name = "终点";
		final MKTransitRouteResult result = new MKTransitRouteResult(new MKTransitRoutePlan(route(start, end, TRANSIT_KMH),
				new MKLine("直达线路", on, off)));
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetTransitRouteResult(result, 0);
			}
		});
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan(route(start, end, DRIVING_KMH)));
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result, 0);
			}
		});
	}

	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKWalkingRouteResult result = new MKWalkingRouteResult(new MKRoutePlan(route(start, end, WALKING_KMH)));
		post(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result, 0);
			}
		});
	}

	private static MKRoute route(MKPlanNode start, MKPlanNode end, int kmh) {
		int distance = distance(start.pt, end.pt);
		// Seconds from metres at the mode's speed: 1000 m at 20 km/h gives 1000 × 3.6 / 20 = 180
		// s.
		return new MKRoute(start.pt, end.pt, distance, (int) Math.round(distance * 3.6 / kmh));
	}

	/** Haversine distance in metres. */
	private static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h)));
	}

	/** Results come later on the main thread, as the real search answers asynchronously. */
	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
