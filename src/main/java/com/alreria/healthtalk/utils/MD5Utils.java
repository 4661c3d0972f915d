/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex. Null is treated as an empty
 * string, and "" is returned if hashing fails.
 */
package com.alreria.healthtalk.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Utils {

	/** 字符串的 MD5(32 位小写十六进制);str 为空时按空串 */
	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte non-negative so that it prints as exactly two
				// hex digits; for example, byte -1 becomes "ff".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
