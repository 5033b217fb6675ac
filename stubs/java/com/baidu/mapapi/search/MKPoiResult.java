/*
 * Stand-in for Baidu map v2's MKPoiResult: only a listener parameter type; MKSearch never produces one.
 */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
