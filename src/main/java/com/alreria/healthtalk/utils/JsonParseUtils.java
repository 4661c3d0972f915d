/*
 * Parses server JSON into entities for the shopping cart, user lists, error messages,
 * interest-wall images and comments, and salon income. fastjson handles the cart list and error
 * messages, and org.json handles the rest. User lists go to FriendHttpUtil and wall lists go to
 * InterestWallUtil. Most methods swallow parse errors and return null, an empty collection or a
 * default. getSalonInCome fills a list the caller supplies and writes the total into a static
 * field of SalonInComeActivity.
 */
package com.alreria.healthtalk.utils;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import com.alreria.healthtalk.entity.CommendEntity;
import com.alreria.healthtalk.entity.InterestWallEntity;
import com.alreria.healthtalk.entity.InterestWallImageEntity;
import com.alreria.healthtalk.entity.SalonInComeEntity;
import com.alreria.healthtalk.entity.SalonIncomeDetailEntity;
import com.alreria.healthtalk.ui.interestwall.InterestWallUtil;
import com.alreria.healthtalk.ui.salon.SalonInComeActivity;
/**
 * 服务器json解析
 */
public class JsonParseUtils {

	/** 购物车应答中 detail 的商品列表 */
	public static List<ShopListItemEntity> getGsonToTrolleyList(String detail) {
		// fastjson maps each array element onto ShopListItemEntity by field name.
		return JSON.parseArray(detail, ShopListItemEntity.class);
	}

	/** 用户(医生)数组解析为列表(字段同好友列表);不是数组时返回 null */
	public static List<CustomerInfoEntity> jsonfilter(String content) {
		// Only a top-level array is accepted here, unlike jsonAnalysisFriendEntity, which also
		// searches objects. The users parsed here are not written to the user cache.
		if (content == null || !content.trim().startsWith("[")) {
			return null;
		}
		return FriendHttpUtil.jsonAnalysisFriendEntity(content, false);
	}

	/** 服务器返回的错误信息(error_message),没有错误时返回 null */
	public static String filterErrorMessage(String content) {
		// A substring test skips the full parse for ordinary replies. A match anywhere in the text
		// still triggers parsing, and JSON that is not an object, or a failed parse, returns null.
		if (content == null || !content.contains("error_message")) {
			return null;
		}
		try {
			Object json = JSON.parse(content);
			if (json instanceof com.alibaba.fastjson.JSONObject) {
				return filterErrorMessage((com.alibaba.fastjson.JSONObject) json);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** 服务器返回的错误信息(error_message),没有错误时返回 null */
	public static String filterErrorMessage(com.alibaba.fastjson.JSONObject object) {
		if (object == null || !object.containsKey("error_message")) {
			return null;
		}
		// The value is returned as a string whatever its JSON type.
		return object.getString("error_message");
	}

	/** 我发布、收藏的兴趣墙图片(格式同兴趣墙列表) */
	public static List<InterestWallEntity> parseInterestUserEntity(String content, float widthSize) {
		return InterestWallUtil.onParseData(content, null);
	}

	/** 兴趣墙图片详情;不是json对象时返回 null */
	public static InterestWallImageEntity parseInterestImageContentData(String content) {
		try {
			// Input that is not a JSON object throws JSONException, which is caught below and
			// turns into null.
			org.json.JSONObject object = new org.json.JSONObject(content);
			InterestWallImageEntity entity = new InterestWallImageEntity();
			entity.setPicName(object.optString("picName"));
			entity.setPicDesc(object.optString("picDesc"));
			entity.setImagepath(object.optString("imagepath"));
			entity.setPicUrl(object.optString("picUrl"));
			entity.setUploadTime(object.optString("uploadTime"));
			entity.setStateTime(object.optString("stateTime"));
			entity.setVerifyState(object.optString("verifyState"));
			// The like, liked and collection counters default to "0" and groupLevel defaults to
			// "1" when missing; the other fields default to empty strings.
			entity.setLIKENUM(object.optString("LIKENUM", "0"));
			entity.setISLIKE(object.optString("ISLIKE", "0"));
			entity.setIS_COLLECTION(object.optString("IS_COLLECTION", "0"));
			entity.setINFORMATION_LAY(object.optString("INFORMATION_LAY"));
			entity.setInfoLayId(object.optString("INFO_LAY_ID", "0"));
			entity.setCustomerid(object.optString("customerId"));
			entity.setCustomerNickname(object.optString("customerNickname"));
			entity.setCUSTOMER_SEX(object.optString("customerSex"));
			entity.setCustomerHeadPic(object.optString("customerHeadPic"));
			// isDoctor receives the raw roleId string unchanged.
			entity.setIsDoctor(object.optString("roleId"));
			entity.setGroupId(object.optString("groupId"));
			entity.setRecordName(object.optString("recordName"));
			entity.setRecordDesc(object.optString("recordDesc"));
			entity.setGroupLevel(object.optString("groupLevel", "1"));
			return entity;
		} catch (org.json.JSONException e) {
			return null;
		}
	}

	/** 兴趣墙图片评论:"count"为评论总数,其余按评论id存 CommendEntity(保持顺序) */
	public static Map<String, Object> onCommendJsonParse(String content) {
		// LinkedHashMap keeps "count" first and the comments in server order, so iterating the map
		// follows the array.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		try {
			org.json.JSONObject object = new org.json.JSONObject(content);
			map.put("count", object.optString("count", "0"));
			org.json.JSONArray array = object.optJSONArray("comments");
			for (int i = 0; array != null && i < array.length(); i++) {
				org.json.JSONObject item = array.getJSONObject(i);
				CommendEntity entity = new CommendEntity();
				entity.setUserid(item.optString("CUSTOMER_ID"));
				entity.setCustomerNickname(item.optString("CUSTOMER_NICKNAME"));
				entity.setSex(item.optString("CUSTOMER_SEX"));
				entity.setIconUrl(item.optString("CLIENT_ICON_BACKGROUND"));
				entity.setMessageContent(item.optString("COMMENT_CONTENT"));
				entity.setSendTime(item.optString("COMMENT_TIME"));
				// Comments are keyed by COMMENT_ID, falling back to the index. A repeated id
				// overwrites the earlier comment but keeps its original position.
				map.put(item.optString("COMMENT_ID", String.valueOf(i)), entity);
			}
		} catch (org.json.JSONException e) {
			// On malformed input count is reset to "0", but comments already added stay in the
			// map.
			map.put("count", "0");
		}
		return map;
	}

	/** 沙龙收入:按天的收入放入entities(每天的收入项在其getEntities中),总额写入 SalonInComeActivity.inComeMoney */
	public static void getSalonInCome(String content, ArrayList<SalonInComeEntity> entities) {
		try {
			org.json.JSONObject object = new org.json.JSONObject(content);
			// total is read as an int, 0 when missing, and stored as text in the activity's static
			// field before the list is filled.
			SalonInComeActivity.inComeMoney = String.valueOf(object.optInt("total"));
			org.json.JSONArray array = object.optJSONArray("INFO");
			for (int i = 0; array != null && i < array.length(); i++) {
				org.json.JSONObject day = array.getJSONObject(i);
				SalonInComeEntity entity = new SalonInComeEntity();
				entity.setDate(day.optString("date"));
				entity.setTimeStamp(day.optString("timeStamp"));
				org.json.JSONArray items = day.optJSONArray("items");
				for (int j = 0; items != null && j < items.length(); j++) {
					// Each item copies its day's date, so it can be shown without its parent.
					SalonInComeEntity item = new SalonInComeEntity();
					item.setDate(entity.getDate());
					item.setInfo(items.getJSONObject(j).optString("info"));
					item.setChangeNum(items.getJSONObject(j).optString("changeNum"));
					entity.getEntities().add(item);
				}
				// A day is added only after all its items parse. An error partway through a day
				// drops that day, keeps the earlier days and resets the total to "0".
				entities.add(entity);
			}
		} catch (org.json.JSONException e) {
			SalonInComeActivity.inComeMoney = "0";
		}
	}

	/** 沙龙收入明细(json数组) */
	public static List<SalonIncomeDetailEntity> getSalonIncomeDetail(String content) {
		List<SalonIncomeDetailEntity> list = new ArrayList<SalonIncomeDetailEntity>();
		try {
			// The content must be a top-level array; elements parsed before an error stay in the
			// returned list.
			org.json.JSONArray array = new org.json.JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				org.json.JSONObject object = array.getJSONObject(i);
				SalonIncomeDetailEntity entity = new SalonIncomeDetailEntity();
				entity.setChangeTime(object.optString("changeTime"));
				entity.setChangeNum(object.optString("changeNum"));
				entity.setTypeDetail(object.optString("typeDetail"));
				list.add(entity);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
