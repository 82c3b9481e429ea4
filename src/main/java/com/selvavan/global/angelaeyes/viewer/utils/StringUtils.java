package com.selvavan.global.angelaeyes.viewer.utils;

/** String checks. */
public class StringUtils {

	/** Null or "". */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
}
