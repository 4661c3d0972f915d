package com.alreria.healthtalk.utils;

/**
 * 字符串格式
 */
public class StringFormatUtils {

	/** 11位1开头的手机号 */
	public static boolean isPhoneNumber(String str) {
		return str != null && str.matches("1\\d{10}");
	}
}
