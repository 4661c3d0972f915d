/*
 * Finds and creates image files under a "healthtalk" folder on external storage, in "headers" and
 * "images" subfolders made on demand. It also saves a Bitmap as JPEG. Its Bundle helpers store and
 * restore file paths, so a capture target survives activity recreation.
 */
package com.alreria.healthtalk.comm.imageload;

import java.io.File;
import java.io.IOException;

import android.os.Bundle;
import android.os.Environment;

import java.io.FileOutputStream;
import android.graphics.Bitmap;
/**
 * 图片与头像在存储卡上的位置
 */
public class StorageUtils {
	private static final String ROOT_DIR = "healthtalk";

	/** 存储卡是否可用 */
	public static boolean isSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File getDir(String name) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), name);
		// Creates the folder chain on each lookup so callers can write at once; folders that
		// already exist are left as they are.
		dir.mkdirs();
		return dir;
	}

	/** 头像目录 */
	public static File getHeaderFileDir() {
		return getDir("headers");
	}

	/** 由url得到文件名 */
	public static String getFileName(String url) {
		// The name is the decimal hash code and may be negative, e.g. "-1234"; equal addresses
		// share a name, and a null address throws.
		return String.valueOf(url.hashCode());
	}

	/** 新建剪切后的头像文件 */
	public static File createHeaderFile() throws IOException {
		// createTempFile inserts a unique part between prefix and suffix, giving names like
		// "header_" + digits + ".jpg".
		return File.createTempFile("header_", ".jpg", getHeaderFileDir());
	}

	/** 新建相机照片文件 */
	public static File createImageFile() throws IOException {
		return File.createTempFile("image_", ".jpg", getDir("images"));
	}

	/** 新建拍照用的文件 */
	public static File createCameraFile() throws IOException {
		return File.createTempFile("camera_", ".jpg", getDir("images"));
	}

	/** 把图片存成jpg文件 */
	public static void saveImageOnImagsDir(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG quality 90 of 100; the finally block closes the stream even when compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** 图片缓存目录的路径 */
	public static String getImagePath() {
		return getDir("images").getAbsolutePath();
	}

	/** 界面重建前记下拍照、截图文件的路径(文件为null时不记) */
	public static void saveFilePath(Bundle outState, String key, File file) {
		// A null file stores nothing, so savedFile later returns null for that key.
		if (file != null)
			outState.putString(key, file.getAbsolutePath());
	}

	/** 界面重建后取回记下的文件,没有记下时为null */
	public static File savedFile(Bundle savedInstanceState, String key) {
		// savedInstanceState must not be null; a key never stored gives a null path and so a null
		// result.
		String path = savedInstanceState.getString(key);
		return path == null ? null : new File(path);
	}
}
