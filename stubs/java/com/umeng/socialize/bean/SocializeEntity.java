/*
 * Stand-in for Umeng social's SocializeEntity: only passed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
