/*
 * Stand-in for Baidu map v2's MKAddrInfo: only a listener parameter type; MKSearch never produces one.
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
