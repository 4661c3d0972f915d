/*
 * Holds one collected merchant entry: name, icon, merchant id and item id. parseToList turns a
 * JSON array into a list of these entries, in array order.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器收藏
 */
public class ServerCollectionEntity implements Serializable{

	private String MERCHANT_NAME; // 商家名称
	private String COLLECTION_ICON;//商家图标
	private String MERCHANT_ID;	// 商家编号
	private String PROP_ID;//物品编号
	
	public String getMERCHANT_NAME() {
		return MERCHANT_NAME;
	}

	public String getCOLLECTION_ICON() {
		return COLLECTION_ICON;
	}

	public void setCOLLECTION_ICON(String cOLLECTION_ICON) {
		COLLECTION_ICON = cOLLECTION_ICON;
	}

	public void setMERCHANT_NAME(String mERCHANT_NAME) {
		MERCHANT_NAME = mERCHANT_NAME;
	}

	public String getMERCHANT_ID() {
		return MERCHANT_ID;
	}

	public void setMERCHANT_ID(String mERCHANT_ID) {
		MERCHANT_ID = mERCHANT_ID;
	}

	public String getPROP_ID() {
		return PROP_ID;
	}

	public void setPROP_ID(String pROP_ID) {
		PROP_ID = pROP_ID;
	}

	/**将Json解析成List
	 * @param json
	 * @return
	 */
	public static List<ServerCollectionEntity> parseToList(JSONArray json) {
		List<ServerCollectionEntity>list=null;
		try {
			list=new ArrayList<ServerCollectionEntity>();
			for(int i=0;i<json.length();i++){
				ServerCollectionEntity entity=new ServerCollectionEntity();
					JSONObject object=(JSONObject) json.get(i);
					// optString with a "" default means a missing key gives an empty string
					// instead of throwing, unlike the getString calls in the other parsers. For
					// example, {"MERCHANT_ID":"7"} yields an entity whose other three fields are
					// "".
					entity.setMERCHANT_ID(object.optString("MERCHANT_ID", ""));
					entity.setMERCHANT_NAME(object.optString("MERCHANT_NAME", ""));
					entity.setPROP_ID(object.optString("PROP_ID", ""));
					entity.setCOLLECTION_ICON(object.optString("COLLECTION_ICON", ""));
					list.add(entity);
			}
		}catch (JSONException e) {
		}
		// The list is created before the loop, so a normal return is never null; an empty array
		// gives an empty list.
		return list;
	}
	

}
