package com.alreria.healthtalk.utils;

/**
 * 校验
 */
public class ValidatorUtil {

	/** 手机号:13/14/15/17/18开头的11位 */
	public static boolean checkMobile(String mobile) {
		// Stricter than SystemUtils.checkPhone: a number starting 16 or 19 passes there but fails
		// here.
		return mobile != null && mobile.matches("1[34578]\\d{9}");
	}
}
