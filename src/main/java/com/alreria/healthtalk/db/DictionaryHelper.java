/*
 * Reads the bundled dictionary_data XML resource with a pull parser to build area, department,
 * title and category lookups. Each public query opens its own parser, walks the whole document
 * once for its tag names, and closes the parser in finally. Parse errors are printed, and whatever
 * was gathered up to that point is still returned.
 */
package com.alreria.healthtalk.db;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.alreria.healthtalk.ui.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地字典数据(地区、科室、职称、资料分类),来自 res/xml/dictionary_data.xml:
 * &lt;province name code&gt;&lt;city name code/&gt;&lt;/province&gt;, &lt;office name code/&gt;,
 * &lt;title name code/&gt;, &lt;infolay group name code/&gt;
 */
public class DictionaryHelper {
	private static DictionaryHelper mInstance;

	private DictionaryHelper() {
	}

	/**
	 * The instance has no fields, so each query works only with the Context it is given.
	 */
	public static synchronized DictionaryHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DictionaryHelper();
		}
		return mInstance;
	}

	/**
	 * 省市数据:返回省列表(name,code),每个省的城市列表放入cityMap(key为省名)
	 */
	public List<Map<String, String>> setCityData(Context context, Map<String, List<Map<String, String>>> cityMap) {
		List<Map<String, String>> proList = new ArrayList<Map<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.dictionary_data);
		try {
			// Holds the list of the latest province; city tags before any province are dropped
			// while this is still null.
			List<Map<String, String>> citys = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// A province opens a new city list, put into cityMap under its name at once so
					// the following city tags fill it; a province "A" followed by two cities gives
					// cityMap{"A": [city1, city2]}.
					if ("province".equals(parser.getName())) {
						Map<String, String> province = item(parser);
						proList.add(province);
						citys = new ArrayList<Map<String, String>>();
						// A repeated province name replaces the earlier list in cityMap, while
						// both provinces stay in proList.
						cityMap.put(province.get("name"), citys);
					} else if ("city".equals(parser.getName()) && citys != null) {
						citys.add(item(parser));
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return proList;
	}

	/** 科室:名称->编码 */
	public LinkedHashMap<String, String> queryKeShi(Context context) {
		return queryNameCode(context, "office");
	}

	/** 医生职称:名称->编码 */
	public LinkedHashMap<String, String> querydoctorTitles(Context context) {
		return queryNameCode(context, "title");
	}

	/** 资料分类:分组名->(name,code)列表 */
	public void setInfolayData(Context context, Map<String, List<Map<String, String>>> infolayMap) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.dictionary_data);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "infolay".equals(parser.getName())) {
					String group = parser.getAttributeValue(null, "group");
					// Entries are grouped by their "group" attribute, each group's list keeping
					// document order.
					List<Map<String, String>> list = infolayMap.get(group);
					if (list == null) {
						list = new ArrayList<Map<String, String>>();
						infolayMap.put(group, list);
					}
					list.add(item(parser));
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}

	private LinkedHashMap<String, String> queryNameCode(Context context, String tag) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.dictionary_data);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					// LinkedHashMap keeps document order; a repeated name keeps its first position
					// but takes the later code.
					map.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "code"));
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return map;
	}

	private static Map<String, String> item(XmlResourceParser parser) {
		// A missing attribute gives a null value under its key.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", parser.getAttributeValue(null, "name"));
		map.put("code", parser.getAttributeValue(null, "code"));
		return map;
	}
}
