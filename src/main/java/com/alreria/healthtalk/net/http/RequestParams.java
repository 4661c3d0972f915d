/*
 * putNullFile skips a null or missing file, and it silently drops the file if put throws
 * FileNotFoundException.
 */
package com.alreria.healthtalk.net.http;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 请求参数;值为空的参数不放入(库的 put 忽略空值)
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** 文件为空或不存在时不放入参数 */
	public void putNullFile(String key, File file) {
		if (file == null || !file.exists()) return;
		try {
			put(key, file);
		} catch (FileNotFoundException e) {
		}
	}
}
