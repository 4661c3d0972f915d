/*
 * Models one service-center function entry and converts a JSON array into a list of them with
 * parseToObject. Values are read with optString, so a missing key becomes an empty string rather
 * than a failure. The array passed in must not be null, since its length is read before any check.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**服务中心实体
 */
public class ServerCenterMainItemEntity implements Serializable{
	/**功能编号*/
	private String FUNCTION_ID;
	/**商户编号*/
	private String MERCHANT_ID;
	/**功能名称*/
	private String DEFINED_NAME;
	/**功能描述*/
	private String NOTES;
	/**开通状态*/
	private String OPEN_STATE;
	/**图片地址*/
	private String PICPATH;
	/**APP升级 安卓端 高清图标地址*/
	private String SMALL_ANDROID_ICON_2X;
	/**APP升级 android 之前为 ios 端  的android图标地址*/
	private String Android_Icon;

	public String getSMALL_ANDROID_ICON_2X() {
		return SMALL_ANDROID_ICON_2X;
	}

	public void setSMALL_ANDROID_ICON_2X(String SMALL_ANDROID_ICON_2X) {
		this.SMALL_ANDROID_ICON_2X = SMALL_ANDROID_ICON_2X;
	}

	public String getAndroid_Icon() {
		return Android_Icon;
	}

	public void setAndroid_Icon(String android_Icon) {
		Android_Icon = android_Icon;
	}
	public String getFUNCTION_ID() {
		return FUNCTION_ID;
	}

	public String getPICPATH() {
		return PICPATH;
	}

	public void setPICPATH(String pICPATH) {
		PICPATH = pICPATH;
	}

	public void setFUNCTION_ID(String fUNCTION_ID) {
		FUNCTION_ID = fUNCTION_ID;
	}
	public String getDEFINED_NAME() {
		return DEFINED_NAME;
	}
	public void setDEFINED_NAME(String dEFINED_NAME) {
		DEFINED_NAME = dEFINED_NAME;
	}
	public String getNOTES() {
		return NOTES;
	}
	public void setNOTES(String nOTES) {
		NOTES = nOTES;
	}
	public String getMERCHANT_ID() {
		return MERCHANT_ID;
	}
	public void setMERCHANT_ID(String mERCHANT_ID) {
		MERCHANT_ID = mERCHANT_ID;
	}
	public String getOPEN_STATE() {
		return OPEN_STATE;
	}
	public void setOPEN_STATE(String oPEN_STATE) {
		OPEN_STATE = oPEN_STATE;
	}

	public static List<ServerCenterMainItemEntity> parseToObject(JSONArray array){
		try {
			List<ServerCenterMainItemEntity> retList = new ArrayList<ServerCenterMainItemEntity>();
			int len = array.length();
			ServerCenterMainItemEntity mEntity;
			JSONObject object;
			for(int i = 0;i<len;i++) {
				// A JSON null element makes get throw JSONException, which turns the whole result
				// into null. An element that is not an object throws ClassCastException, which is
				// not caught and reaches the caller.
				object   = (JSONObject) array.get(i);
				mEntity = new ServerCenterMainItemEntity();
				mEntity.setDEFINED_NAME(object.optString("DEFINED_NAME"));
				mEntity.setFUNCTION_ID(object.optString("FUNCTION_ID"));
				mEntity.setMERCHANT_ID(object.optString("MERCHANT_ID"));
				mEntity.setOPEN_STATE(object.optString("OPEN_STATE"));
				// PICPATH is filled from the SMALL_ANDROID_ICON key, not from a PICPATH key. NOTES
				// is never set here and stays null.
				mEntity.setPICPATH(object.optString("SMALL_ANDROID_ICON"));
				mEntity.setSMALL_ANDROID_ICON_2X(object.optString("SMALL_ANDROID_ICON_2X"));
				mEntity.setAndroid_Icon(object.optString("ANDROID_ICON"));
				retList.add(mEntity);
			}
			return retList;
		} catch (JSONException e) {
		}
		// Reached only through the empty catch, so null means a parse failure, while an empty
		// array returns an empty list from inside the try.
		return null;
	}
}
