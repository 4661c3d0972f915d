/*
 * Turns message-hall JSON into maps with id, content, time and msgType. Both parse methods walk a
 * JSON array, either top-level or under "messages", and build each map through createMessage.
 * createMessage runs parseContent on the text, where the TAG pattern finds anchor and image tags.
 * The content becomes an ordered list of strings, ATagEntity and ImgTagEntity objects, or stays
 * the original string when no tag matches.
 */
package com.alreria.healthtalk.utils;

import com.alreria.healthtalk.entity.ATagEntity;
import com.alreria.healthtalk.entity.ImgTagEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息大厅的消息解析。每条消息解析成一个Map:"id","content","time","msgType"。
 * content中的 &lt;a type="T" id="ID"&gt;文字&lt;/a&gt; 解析成ATagEntity,
 * &lt;img src="URL" placeholder="默认图名"/&gt; 解析成ImgTagEntity,其余为文字;
 * 没有标签时content就是原文字符串。
 */
public class MessageParseUtil {
	/**
	 * Groups 1-3 capture an anchor's numeric type, id and inner text; the text match is
	 * non-greedy, so adjacent anchors stay separate. Groups 4-5 capture an image's src and
	 * optional placeholder. Attributes must appear in this order and use double quotes.
	 */
	private static final Pattern TAG = Pattern.compile(
			"<a\\s+type=\"(\\d+)\"\\s+id=\"([^\"]*)\"\\s*>(.*?)</a>|<img\\s+src=\"([^\"]*)\"(?:\\s+placeholder=\"([^\"]*)\")?\\s*/?>");

	/**
	 * 消息列表(问药等):content为JSON数组,每项 CHAT_GROUP_ID、CONTENT、TIME
	 */
	public static List<Map<String, Object>> parseJsonDataList(String content, int msgType) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(createMessage(object.optString("CHAT_GROUP_ID"), object.optString("CONTENT"),
						object.optString("TIME"), msgType));
			}
		} catch (JSONException e) {
			// A parse error keeps the messages already added to the list.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 消息大厅一类消息:content为JSON对象,"messages"数组中每项 id、content、time
	 */
	public static List<Map<String, Object>> parseJsonData(String content, int msgType) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// A missing "messages" array yields an empty list.
			JSONArray array = new JSONObject(content).optJSONArray("messages");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(createMessage(object.optString("id"), object.optString("content"),
						object.optString("time"), msgType));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Map<String, Object> createMessage(String id, String content, String time, int msgType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("content", parseContent(content));
		map.put("time", time);
		map.put("msgType", msgType);
		return map;
	}

	/** 有标签时返回各部分的List,否则返回原字符串 */
	private static Object parseContent(String content) {
		Matcher matcher = TAG.matcher(content);
		List<Object> parts = new ArrayList<Object>();
		int last = 0;
		while (matcher.find()) {
			// Text before each tag becomes a plain string part. For example, 'see <a type="1"
			// id="7">post</a>!' yields ["see ", ATagEntity(1,"7","post"), "!"].
			if (matcher.start() > last) parts.add(content.substring(last, matcher.start()));
			// Group 1 is non-null only when the anchor alternative matched, and that decides the
			// entity type.
			if (matcher.group(1) != null) {
				parts.add(new ATagEntity(Integer.parseInt(matcher.group(1)), matcher.group(2), matcher.group(3)));
			} else {
				parts.add(new ImgTagEntity(matcher.group(4), matcher.group(5)));
			}
			last = matcher.end();
		}
		// When nothing matched, the raw string is returned, so callers can tell plain text apart
		// by its type.
		if (parts.isEmpty()) return content;
		if (last < content.length()) parts.add(content.substring(last));
		return parts;
	}
}
