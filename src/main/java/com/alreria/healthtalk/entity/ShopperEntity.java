/*
 * Holds one user's profile as fourteen string fields and builds lists of such entities from JSON
 * text. parseToList parses the text as a JSON array and reads each element as an object. It copies
 * the value under each key named like a field into a new entity through its setters, so every
 * field is set on every parsed entry. The result keeps array order, and a parse error yields null
 * instead of a list.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopperEntity implements Serializable{

	private String CUSTOMER_NICKNAME;    //用户名
	private String 		CUSTOMER_ID; //用户ID
	private String 		ROLE_ID;//角色代码
	private String 		INFO_VERSION;  //信息版本
	private String 		CUSTOMER_ACCOUNTS; //用户账号
	private String 		CUSTOMER_LOCUS; //位置信息
	private String 		DWELLING_PLACE; //住处
	private String 		PERSONAL_NARRATE; //个人叙述
	private String 		CUSTOMER_SEX; //性别
	private String 		HEAD_PORTRAIT_TYPE; //头像类型
	private String 		BIG_ICON_BACKGROUND; //背景大图标
	private String 		CLIENT_ICON_BACKGROUND; //背景小图标
	/**
	 * Filled in parseToList from the keys REL_TYPE and REMARKS_NAME, the same way as the commented
	 * fields above.
	 */
	private String REL_TYPE;
	private String REMARKS_NAME;
	
	
	
	
	public String getCUSTOMER_NICKNAME() {
		return CUSTOMER_NICKNAME;
	}
	public void setCUSTOMER_NICKNAME(String cUSTOMERNICKNAME) {
		CUSTOMER_NICKNAME = cUSTOMERNICKNAME;
	}
	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}
	public void setCUSTOMER_ID(String cUSTOMERID) {
		CUSTOMER_ID = cUSTOMERID;
	}
	public String getROLE_ID() {
		return ROLE_ID;
	}
	public void setROLE_ID(String rOLEID) {
		ROLE_ID = rOLEID;
	}
	public String getINFO_VERSION() {
		return INFO_VERSION;
	}
	public void setINFO_VERSION(String iNFOVERSION) {
		INFO_VERSION = iNFOVERSION;
	}
	public String getCUSTOMER_ACCOUNTS() {
		return CUSTOMER_ACCOUNTS;
	}
	public void setCUSTOMER_ACCOUNTS(String cUSTOMERACCOUNTS) {
		CUSTOMER_ACCOUNTS = cUSTOMERACCOUNTS;
	}
	public String getCUSTOMER_LOCUS() {
		return CUSTOMER_LOCUS;
	}
	public void setCUSTOMER_LOCUS(String cUSTOMERLOCUS) {
		CUSTOMER_LOCUS = cUSTOMERLOCUS;
	}
	public String getDWELLING_PLACE() {
		return DWELLING_PLACE;
	}
	public void setDWELLING_PLACE(String dWELLINGPLACE) {
		DWELLING_PLACE = dWELLINGPLACE;
	}
	public String getPERSONAL_NARRATE() {
		return PERSONAL_NARRATE;
	}
	public void setPERSONAL_NARRATE(String pERSONALNARRATE) {
		PERSONAL_NARRATE = pERSONALNARRATE;
	}
	public String getCUSTOMER_SEX() {
		return CUSTOMER_SEX;
	}
	public void setCUSTOMER_SEX(String cUSTOMERSEX) {
		CUSTOMER_SEX = cUSTOMERSEX;
	}
	public String getHEAD_PORTRAIT_TYPE() {
		return HEAD_PORTRAIT_TYPE;
	}
	public void setHEAD_PORTRAIT_TYPE(String hEADPORTRAITTYPE) {
		HEAD_PORTRAIT_TYPE = hEADPORTRAITTYPE;
	}
	public String getBIG_ICON_BACKGROUND() {
		return BIG_ICON_BACKGROUND;
	}
	public void setBIG_ICON_BACKGROUND(String bIGICONBACKGROUND) {
		BIG_ICON_BACKGROUND = bIGICONBACKGROUND;
	}
	public String getCLIENT_ICON_BACKGROUND() {
		return CLIENT_ICON_BACKGROUND;
	}
	public void setCLIENT_ICON_BACKGROUND(String cLIENTICONBACKGROUND) {
		CLIENT_ICON_BACKGROUND = cLIENTICONBACKGROUND;
	}
	public String getREL_TYPE() {
		return REL_TYPE;
	}
	public void setREL_TYPE(String rEL_TYPE) {
		REL_TYPE = rEL_TYPE;
	}
	public String getREMARKS_NAME() {
		return REMARKS_NAME;
	}
	public void setREMARKS_NAME(String rEMARKS_NAME) {
		REMARKS_NAME = rEMARKS_NAME;
	}
	/**
	 * Returns one entity per array element, an empty list for an empty array such as "[]", and
	 * null when parsing throws JSONException, so callers must check for null before use.
	 */
	public static List<ShopperEntity> parseToList(String str){
		
		List<ShopperEntity> list = new ArrayList<ShopperEntity>();
		
			try {
				JSONArray array = new JSONArray(str);
			
				for (int i = 0; i < array.length(); i++) {
					// The cast requires each element to be a JSON object rather than a string or
					// number.
					JSONObject obj = (JSONObject) array.get(i);
					ShopperEntity entity = new ShopperEntity();
					// optString returns an empty string for a missing key, so absent values become
					// "" rather than null.
					entity.setBIG_ICON_BACKGROUND(obj.optString("BIG_ICON_BACKGROUND"));
					entity.setCLIENT_ICON_BACKGROUND(obj.optString("CLIENT_ICON_BACKGROUND"));
					entity.setCUSTOMER_ACCOUNTS(obj.optString("CUSTOMER_ACCOUNTS"));
					entity.setCUSTOMER_ID(obj.optString("CUSTOMER_ID"));
					entity.setCUSTOMER_LOCUS(obj.optString("CUSTOMER_LOCUS"));
					entity.setCUSTOMER_SEX(obj.optString("CUSTOMER_SEX"));
					entity.setDWELLING_PLACE(obj.optString("DWELLING_PLACE"));
					entity.setHEAD_PORTRAIT_TYPE(obj.optString("HEAD_PORTRAIT_TYPE"));
					entity.setINFO_VERSION(obj.optString("INFO_VERSION"));
					entity.setPERSONAL_NARRATE(obj.optString("PERSONAL_NARRATE"));
					entity.setREL_TYPE(obj.optString("REL_TYPE"));
					entity.setREMARKS_NAME(obj.optString("REMARKS_NAME"));
					entity.setROLE_ID(obj.optString("ROLE_ID"));
					entity.setCUSTOMER_NICKNAME(obj.optString("CUSTOMER_NICKNAME"));

					
					list.add(entity);

				}

			} catch (JSONException e) {
				// Any JSONException drops the entries already added and returns null, so a partial
				// list never reaches the caller; for the text "abc" the result is null, not an
				// empty list.
				list=null;
				return list;
			}
			
		
		
		
		return list;
	}
}
