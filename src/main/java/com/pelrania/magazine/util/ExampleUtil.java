package com.pelrania.magazine.util;

public class ExampleUtil {

	/**
	 * True for null, "" or a string of spaces only.
	 */
	public static boolean isEmpty(String s) {
		// trim() strips every char up to U+0020, so tabs and newlines also count as blank.
		return s == null || s.trim().length() == 0;
	}
}
