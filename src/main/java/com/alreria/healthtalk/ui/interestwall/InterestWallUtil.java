/*
 * Turns a JSON array of interest-wall pictures into InterestWallEntity objects. It skips the
 * picture whose id equals the paging id of the request.
 */
package com.alreria.healthtalk.ui.interestwall;

import com.alreria.healthtalk.entity.InterestWallEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣墙数据解析
 */
public class InterestWallUtil {

	/**
	 * 兴趣墙图片列表(json数组)
	 * @param picid 请求时的分页图片id,返回的列表不含这张图片
	 */
	public static List<InterestWallEntity> onParseData(String content, String picid) {
		// Parsing errors are swallowed, so a bad reply yields whatever entries were added before
		// the failing element, or an empty list.
		List<InterestWallEntity> list = new ArrayList<InterestWallEntity>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				InterestWallEntity entity = new InterestWallEntity();
				entity.setId(object.optString("id"));
				// optString gives "" for a missing id, so only a real match with picid is dropped;
				// a null picid never matches.
				if (entity.getId().equals(picid)) {
					continue;
				}
				entity.setPictureName(object.optString("pictureName"));
				entity.setBigPicturePath(object.optString("bigPicturePath"));
				entity.setCustomerId(object.optString("customerId"));
				entity.setCustomerNickname(object.optString("customerNickname"));
				entity.setCUSTOMER_SEX(object.optString("customerSex"));
				entity.setClientIconBackground(object.optString("clientIconBackground"));
				entity.setRoleId(object.optString("roleId"));
				entity.setTime(object.optString("time"));
				// optInt yields 0 when isCollection is absent.
				entity.setIsCollection(object.optInt("isCollection"));
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
