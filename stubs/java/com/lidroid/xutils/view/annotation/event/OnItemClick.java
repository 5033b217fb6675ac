/*
 * Stand-in for xUtils 2.x @OnItemClick: a method (AdapterView, View, int, long) ViewUtils binds as the
 * item click listener of the given adapter views.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
