/*
 * Stand-in for Baidu map v2's MKBusLineResult: only a listener parameter type; MKSearch never produces one.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
