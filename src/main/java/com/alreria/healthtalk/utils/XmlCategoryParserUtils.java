/*
 * Reads category elements from an XML resource into TagEntity objects, then filters them by parent
 * id or looks one up by id. Each public call reparses the whole resource through parse, so nothing
 * is cached between calls.
 */
package com.alreria.healthtalk.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.alreria.healthtalk.entity.TagEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析分类/标签XML:每个 category 元素有 id、name、upperId(一级分类的 upperId 为 0)
 */
public class XmlCategoryParserUtils {

	/** 上级为 upperId 的分类 */
	public static List<TagEntity> getCategoryData(Resources res, int xmlId, int upperId) {
		List<TagEntity> list = new ArrayList<TagEntity>();
		for (TagEntity entity : parse(res, xmlId)) {
			// The int becomes a string for comparison, so attribute "0" matches upperId 0 while a
			// missing attribute matches nothing.
			if (String.valueOf(upperId).equals(entity.getUpperId())) {
				list.add(entity);
			}
		}
		return list;
	}

	/** 按id查分类,没有时返回 null */
	public static TagEntity queryTagEntity(Resources res, int xmlId, String id) {
		// Returns the first match in document order.
		for (TagEntity entity : parse(res, xmlId)) {
			if (entity.getId().equals(id)) {
				return entity;
			}
		}
		return null;
	}

	private static List<TagEntity> parse(Resources res, int xmlId) {
		List<TagEntity> list = new ArrayList<TagEntity>();
		XmlResourceParser parser = res.getXml(xmlId);
		try {
			// Walks every event until END_DOCUMENT; category elements are collected at any depth
			// and other element names are skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
					TagEntity entity = new TagEntity(parser.getAttributeValue(null, "id"),
							parser.getAttributeValue(null, "name"));
					entity.setUpperId(parser.getAttributeValue(null, "upperId"));
					list.add(entity);
				}
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error the loop stops and the entities read so far are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the parser on both normal and error paths.
			parser.close();
		}
		return list;
	}
}
