package com.alreria.healthtalk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.CustomerInfoEntity;

/**
 * 服务器数据解析
 */
public class DataParseUtil {

	public static CustomerInfoEntity jsonToCustomerInfo(String json) {
		return jsonToCustmerInfo(JSON.parseObject(json));
	}

	public static CustomerInfoEntity jsonToCustmerInfo(JSONObject object) {
		CustomerInfoEntity entity = new CustomerInfoEntity();
		entity.setId(object.getString("customerId"));
		entity.setName(object.getString("customerNickname"));
		entity.setSex(object.getString("customerSex"));
		entity.setNormalHeadIcon(object.getString("headPortrait") == null ? "" : object.getString("headPortrait"));
		entity.setRoldid(object.getIntValue("roleId"));
		entity.setDuomeiNumber(object.getString("customerAccounts"));
		entity.setPoneNumber(object.getString("phone"));
		return entity;
	}
}
