/*
 * Deletes the file at a path if it exists; the result of the delete is not checked.
 */
package com.alreria.healthtalk.utils;

import java.io.File;

/**
 * 图片文件工具
 */
public class ImageUtils {
	/** 删除缓存的图片文件 */
	public static void deleBitmap(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
