/*
 * Holds an area code and name. parseJsonToInfo turns the server's province list into an ordered
 * map from each province to its cities, using parse for every single object.
 */
package com.alreria.healthtalk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区(省及其下的城市)
 */
public class WeatherEntity {
	private String AREA_CODE;
	private String AREA_NAME;

	public String getAREA_CODE() {
		return AREA_CODE;
	}

	public void setAREA_CODE(String aREA_CODE) {
		AREA_CODE = aREA_CODE;
	}

	public String getAREA_NAME() {
		return AREA_NAME;
	}

	public void setAREA_NAME(String aREA_NAME) {
		AREA_NAME = aREA_NAME;
	}

	/**
	 * 解析地区数据: [{"AREA_CODE","AREA_NAME","CITYS":[{"AREA_CODE","AREA_NAME"}]}],
	 * 省为key,城市列表为value,保持服务器给出的顺序
	 */
	public static Map<WeatherEntity, List<WeatherEntity>> parseJsonToInfo(String content) {
		// LinkedHashMap keeps the server's province order. Keys compare by identity because equals
		// is not overridden, so two provinces with the same code stay separate entries.
		Map<WeatherEntity, List<WeatherEntity>> map = new LinkedHashMap<WeatherEntity, List<WeatherEntity>>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				WeatherEntity province = parse(object);
				List<WeatherEntity> citys = new ArrayList<WeatherEntity>();
				// optJSONArray gives null when CITYS is missing or is not an array, which leaves
				// that province with an empty city list.
				JSONArray cityArray = object.optJSONArray("CITYS");
				if (cityArray != null) {
					for (int j = 0; j < cityArray.length(); j++) {
						citys.add(parse(cityArray.getJSONObject(j)));
					}
				}
				map.put(province, citys);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private static WeatherEntity parse(JSONObject object) {
		WeatherEntity entity = new WeatherEntity();
		// optString falls back to "" for a missing key, so a parsed entity never holds null code
		// or name.
		entity.setAREA_CODE(object.optString("AREA_CODE"));
		entity.setAREA_NAME(object.optString("AREA_NAME"));
		return entity;
	}
}
