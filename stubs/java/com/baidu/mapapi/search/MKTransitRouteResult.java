/*
 * Stand-in for Baidu map v2's MKTransitRouteResult: the transit search result, one plan.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	/**
	 * Fixed at one plan here; Baidu's result reports how many plans the search found.
	 */
	public int getNumPlan() {
		return 1;
	}

	public MKTransitRoutePlan getPlan(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("plan " + index);
		}
		return plan;
	}
}
