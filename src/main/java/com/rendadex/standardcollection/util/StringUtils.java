/*
 * Null-tolerant string checks.
 */
package com.rendadex.standardcollection.util;

/**
 * @ClassName: StringUtils
 * @Description: 字符串工具
 *
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEquals(String actual, String expected) {
		// Two nulls count as equal, but null against text is false; for example, isEquals(null,
		// "0") is false.
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
