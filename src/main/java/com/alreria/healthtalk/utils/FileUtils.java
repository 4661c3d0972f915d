/*
 * Stores small collections in the app's private files directory using Java serialization: a
 * search-history list, a map of read news ids and a map of collected ids. read and write are the
 * shared helpers. The fetch methods return an empty collection when the file is missing or cannot
 * be read. The update methods serialize a new ArrayList or HashMap built from the caller's data
 * and overwrite the whole file.
 */
package com.alreria.healthtalk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.alreria.healthtalk.ui.app.HTalkApplication;

/**
 * 本地缓存文件:邀请搜索历史、已读新闻、收藏记录
 */
public class FileUtils {
	private static final String SEARCH_CACHE = "invite_search_cache";
	private static final String READED_NEWS = "readed_news";
	private static final String INTEREST_COLLECTION = "interest_collection";

	private static File file(String name) {
		return new File(HTalkApplication.getApplication().getFilesDir(), name);
	}

	/**
	 * Any failure, including a corrupt stream or an unknown class, is swallowed and returned as
	 * null, which callers treat as no saved data.
	 */
	private static Object read(String name) {
		File file = file(name);
		if (!file.exists()) return null;
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				// Closing the ObjectInputStream also closes the file stream under it; fis is
				// closed on its own only when the object stream was never built.
				if (in != null) in.close();
				else if (fis != null) fis.close();
			} catch (IOException e) {
			}
		}
	}

	private static void write(String name, Serializable object) {
		ObjectOutputStream out = null;
		try {
			// FileOutputStream truncates the file, so each write replaces everything stored
			// before. A failed write is ignored.
			out = new ObjectOutputStream(new FileOutputStream(file(name)));
			out.writeObject(object);
		} catch (IOException e) {
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/** 邀请时按昵称搜索的历史 */
	@SuppressWarnings("unchecked")
	public static List<String> fatchSearchCacheList() {
		Object object = read(SEARCH_CACHE);
		return object == null ? new ArrayList<String>() : (List<String>) object;
	}

	public static void updateSearchCacheList(List<String> list) {
		write(SEARCH_CACHE, new ArrayList<String>(list));
	}

	/** 已读的新闻id */
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> fatchReadedNews() {
		Object object = read(READED_NEWS);
		return object == null ? new HashMap<String, String>() : (HashMap<String, String>) object;
	}

	public static void updateReadedNewIds(HashMap<String, String> map) {
		write(READED_NEWS, new HashMap<String, String>(map));
	}

	/** 记录收藏或取消收藏 */
	@SuppressWarnings("unchecked")
	public static void updateInterestCollection(String id, boolean isCollected) {
		// Reads, changes and rewrites the whole map. The id is both key and value, so collecting
		// the same id twice still leaves one entry, and removing an id that is absent changes
		// nothing.
		Object object = read(INTEREST_COLLECTION);
		HashMap<String, String> map = object == null ? new HashMap<String, String>() : (HashMap<String, String>) object;
		if (isCollected) {
			map.put(id, id);
		} else {
			map.remove(id);
		}
		write(INTEREST_COLLECTION, map);
	}
}
