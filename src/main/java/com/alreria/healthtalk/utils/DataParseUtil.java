/*
 * Converts server JSON into the app's entity objects. Customer info accepts a string, a fastjson
 * object or an org.json object, and all three end in the fastjson-object version, which reads
 * fixed keys into a CustomerInfoEntity. Group info is read from an org.json object, with defaults
 * for missing keys. Message lists and invite results are parsed from strings, and the invite
 * parser reuses the customer converter for each element.
 */
package com.alreria.healthtalk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.CustomerInfoEntity;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.fastjson.JSONArray;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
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
		// The sex is stored as the string form of the parseSex result.
		entity.setSex(String.valueOf(CustomerInfoEntity.parseSex(object.getString("customerSex"))));
		// A missing headPortrait is stored as an empty string, while the other missing string keys
		// stay null.
		entity.setNormalHeadIcon(object.getString("headPortrait") == null ? "" : object.getString("headPortrait"));
		// getIntValue gives 0 when roleId is missing.
		entity.setRoldid(object.getIntValue("roleId"));
		entity.setDuomeiNumber(object.getString("customerAccounts"));
		entity.setPoneNumber(object.getString("phone"));
		// 绑定的邮箱、新浪微博(bindSinaState "1"已绑定,microBlogCode 微博名)
		entity.setEmail(object.getString("email"));
		entity.setSetBindSinaState(object.getString("bindSinaState"));
		entity.setMicroBlogCode(object.getString("microBlogCode"));
		entity.setMicroBlogUID(object.getString("microBlogUID"));
		return entity;
	}

	public static CustomerInfoEntity jsonToCustmerInfo(org.json.JSONObject object) {
		// Converted through its text so both JSON libraries share one field mapping.
		return jsonToCustomerInfo(object.toString());
	}

	/** 群(沙龙、话题)信息 */
	public static GroupInfoEntity jsonToGroupInfoEntity(org.json.JSONObject object) {
		GroupInfoEntity entity = new GroupInfoEntity();
		entity.setId(object.optString("groupId"));
		entity.setName(object.optString("recordName"));
		entity.setRecordDesc(object.optString("recordDesc"));
		entity.setNormalHeadIcon(object.optString("headIcon"));
		entity.setBigHeadIcon(object.optString("bigHeadIcon"));
		// A missing groupLevel defaults to "1" and a missing isInceptMessage to true. Other
		// missing strings become empty, and other missing booleans become false.
		entity.setGroupLevel(object.optString("groupLevel", "1"));
		entity.setCharge(object.optBoolean("isCharge"));
		entity.setSalonAttention(object.optBoolean("isAttention"));
		entity.setInceptMessage(object.optBoolean("isInceptMessage", true));
		entity.setCreateCustomerID(object.optString("createCustomerID"));
		entity.setPersonNumber(object.optString("personNum"));
		entity.setTicketMsg(object.optString("ticketMsg"));
		entity.setInfoId(object.optString("infoLayid"));
		entity.setInfoLayName(object.optString("infoLayName"));
		return entity;
	}

	/**
	 * 医患对话记录:[{"id","senderId","senderName","receiverId","type","content","time"}],
	 * 发送者为userId的是自己发出的
	 */
	public static List<MessageEntity> parseToGroupMessage(String content, String userId) {
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		JSONArray array = JSON.parseArray(content);
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			MessageEntity entity = new MessageEntity();
			entity.setId(object.getString("id"));
			// The record id fills both the local id and the server id.
			entity.setServerId(object.getString("id"));
			entity.setSenderId(object.getString("senderId"));
			entity.setSenderName(object.getString("senderName"));
			entity.setReceiverId(object.getString("receiverId"));
			entity.setType(object.getIntValue("type"));
			entity.setContent(object.getString("content"));
			// A missing time gives 0.
			entity.setDate(object.getLongValue("time"));
			// sendFlag is true only when the sender matches userId. A null userId marks every
			// message as received.
			entity.setSendFlag(userId != null && userId.equals(entity.getSenderId()));
			list.add(entity);
		}
		return list;
	}

	/** 邀请时查找到的用户列表;不是列表时返回服务器的提示文字 */
	public static Object parseInviteResultData(String content) {
		Object object;
		try {
			// Content that is not JSON throws here, and the raw text is returned as the server's
			// message.
			object = JSON.parse(content);
		} catch (RuntimeException e) {
			return content;
		}
		// A wrapping object is unwrapped through dataList first, then CUSLIST. For example,
		// {"CUSLIST":[...]} yields that array.
		if (object instanceof JSONObject && ((JSONObject) object).containsKey("dataList")) {
			object = ((JSONObject) object).getJSONArray("dataList");
		} else if (object instanceof JSONObject && ((JSONObject) object).containsKey("CUSLIST")) {
			object = ((JSONObject) object).getJSONArray("CUSLIST");
		}
		// Anything that is not an array at this point, including an object with neither key,
		// returns the original text. Callers must therefore check whether they got a List or a
		// String.
		if (!(object instanceof JSONArray)) return content;
		List<CustomerInfoEntity> list = new ArrayList<CustomerInfoEntity>();
		JSONArray array = (JSONArray) object;
		for (int i = 0; i < array.size(); i++) {
			list.add(jsonToCustmerInfo(array.getJSONObject(i)));
		}
		return list;
	}
}
