/*
 * Treats null, whitespace-only strings and the exact text "null" as empty.
 */
package com.alreria.healthtalk.utils;

/**
 * 字符串工具
 */
public class HStringUtil {

	/** null、空串或"null"都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}
}
