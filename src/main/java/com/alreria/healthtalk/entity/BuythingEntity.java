/*
 * Holds one purchase record and turns a JSON array string of such records into a list of entities.
 * getParseToList reads each array element as an object and copies its upper-case server keys into
 * the string fields through the setters. The other methods are plain getters and setters, and the
 * class is Serializable.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买商品类
 */
public class BuythingEntity implements Serializable {
	private String clientId;
	private String id;
	private String addressImage;
	private String sellerName;
	private String describe;
	private String date;
	private String moneyNum;
	private String filePath;
	private String TYPENAME;
	private String STATUS;
	private String CUSTOMER_SEX;
	public String getCUSTOMER_SEX() {
		return CUSTOMER_SEX;
	}
	public void setCUSTOMER_SEX(String cUSTOMER_SEX) {
		CUSTOMER_SEX = cUSTOMER_SEX;
	}
	public String getTYPENAME() {
		return TYPENAME;
	}
	public void setTYPENAME(String tYPENAME) {
		TYPENAME = tYPENAME;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAddressImage() {
		return addressImage;
	}
	public void setAddressImage(String addressImage) {
		this.addressImage = addressImage;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMoneyNum() {
		return moneyNum;
	}
	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}
	/**
	 * Keys read with getString (NAME, TIME, ID, ICONPATH, TYPE, PATH, CHARGING, STATUS) are
	 * required: if any one is missing, a JSONException ends the whole parse. TYPENAME, CUSTOMERID
	 * and CUSTOMER_SEX are optional and fall back to an empty string.
	 */
	public static  List<BuythingEntity> getParseToList(String str){
		try {
			JSONArray object = new JSONArray(str);
			List<BuythingEntity> entities = new ArrayList<BuythingEntity>();
			for (int i = 0; i < object.length(); i++) {
				BuythingEntity entitie = new BuythingEntity();
				// Each element is cast to JSONObject, so a non-object element raises
				// ClassCastException, which this catch block does not handle.
				JSONObject object2 = (JSONObject) object.get(i);
				entitie.setSellerName(object2.getString("NAME"));
				entitie.setDate(object2.getString("TIME"));
				entitie.setId(object2.getString("ID"));
				entitie.setTYPENAME(object2.optString("TYPENAME",""));
				entitie.setClientId(object2.optString("CUSTOMERID",""));
				entitie.setAddressImage(object2.getString("ICONPATH"));
				// The server's TYPE value is stored as the describe field.
				entitie.setDescribe(object2.getString("TYPE"));
				entitie.setFilePath(object2.getString("PATH"));
				entitie.setMoneyNum(object2.getString("CHARGING"));
				entitie.setSTATUS(object2.getString("STATUS"));
				entitie.setCUSTOMER_SEX(object2.optString("CUSTOMER_SEX"));
				entities.add(entitie);
			}
			return entities;
		} catch (JSONException e) {
			// On malformed input the caller gets null rather than a partial list, so the result
			// must be null-checked.
			return null;
		}
	}
}
