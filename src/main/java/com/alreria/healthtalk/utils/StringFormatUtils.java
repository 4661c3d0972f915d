/*
 * Formats server values for display and builds the JSON parameter strings for cart add and delete
 * requests, both through one private builder; the phone check is delegated to SystemUtils.
 */
package com.alreria.healthtalk.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import java.util.ArrayList;
import java.util.HashMap;
/**
 * 字符串格式
 */
public class StringFormatUtils {

	/** 11位1开头的手机号 */
	public static boolean isPhoneNumber(String str) {
		// Same rule as SystemUtils.checkPhone: a leading 1 followed by ten more digits.
		return SystemUtils.checkPhone(str);
	}

	/** 服务器的空值(null 或 "null")显示为空串 */
	public static String ObjectToString(String str) {
		// e.g. null and "null" both give "", any other value is returned as is.
		return (str == null || "null".equals(str)) ? "" : str;
	}

	/** 购物车改动的参数:flag 0 加入,1 保存数量,2 删除 */
	private static String getCartGoodsStr(int flag, ShopListItemEntity entity, int number) {
		ArrayList<HashMap<String, Integer>> value = new ArrayList<HashMap<String, Integer>>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("goods_id", Integer.valueOf(entity.getGOODS_ID()));
		map.put("goods_number", number);
		value.add(map);
		JSONObject object = new JSONObject();
		object.put("flag", flag);
		// The goods list is turned into a string first, so "goods" holds JSON text; flag 0 and
		// number 1 give {"flag":0,"goods":"[{\"goods_id\":…,\"goods_number\":1}]"}.
		object.put("goods", JSONArray.toJSONString(value));
		return object.toString();
	}

	/** 把一件商品加入购物车的参数 */
	public static String getGoodsInfoStr(ShopListItemEntity entity) {
		// Flag 0 with a quantity of one.
		return getCartGoodsStr(0, entity, 1);
	}

	/** 从购物车删除商品的参数 */
	public static String getDeleteGoodsInfoStr(ShopListItemEntity entity) {
		// Flag 2 sends the item's current count as the quantity.
		return getCartGoodsStr(2, entity, entity.getGOODS_COUNT());
	}

	/** 空串或"null"时返回默认值 */
	public static String ObjectToStringDefault(String str, String def) {
		return HStringUtil.isEmpty(str) ? def : str;
	}
}
