/*
 * Holds one doctor-group member and parses a JSON array string into a list of members. parseToList
 * reads each element's camel-case keys with optString and passes them to the full constructor. The
 * getter for the display name prefers the remark name over the nickname.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员信息实体
 * */
public class DoctorGroupMemberEntity implements Serializable{
	/**
	 * This field is filled from the JSON key customerId.
	 */
	private String Userid;
	/**
	 * This field is filled from the JSON key clientIconBackground.
	 */
	private String BlientIconBackground;
	private String addTime;
	private String servicePriceDefine;
	private String remarksName;
	private String customerAccounts;
	private String customerNickname;
	 
	public String getUserid() {
		return Userid;
	}
	public void setUserid(String userid) {
		this.Userid = userid;
	}
	public String getBlientIconBackground() {
		return BlientIconBackground;
	}
	public void setBlientIconBackground(String blientIconBackground) {
		this.BlientIconBackground = blientIconBackground;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getServicePriceDefine() {
		return servicePriceDefine;
	}
	public void setServicePriceDefine(String servicePriceDefine) {
		this.servicePriceDefine = servicePriceDefine;
	}
	public String getRemarksName() {
		return remarksName;
	}
	public void setRemarksName(String remarksName) {
		this.remarksName = remarksName;
	}
	public String getCustomerAccounts() {
		return customerAccounts;
	}
	public void setCustomerAccounts(String customerAccounts) {
		this.customerAccounts = customerAccounts;
	}
	/*判断备注名称是否为null.如果是返回用户的昵称，否则返回备注名称*/
	public String getCustomerNickname() {
		// The remark name wins when it is set. With a remark name of "" or null and a nickname of
		// "Li", the result is "Li"; with a remark name of "Dr Li", the result is "Dr Li".
		return remarksName == null || "".equals(remarksName)?customerNickname:remarksName;
	}
	public void setCustomerNickname(String customerNickname) {
		this.customerNickname = customerNickname;
	}
	/**
	 * The no-argument constructor leaves every field null until the setters are called.
	 */
	public DoctorGroupMemberEntity(){}
	public DoctorGroupMemberEntity(String userid,
			String blientIconBackground, String addTime,
			String servicePriceDefine, String remarksName,
			String customerAccounts, String customerNickname) {
		super();
		Userid = userid;
		BlientIconBackground = blientIconBackground;
		this.addTime = addTime;
		this.servicePriceDefine = servicePriceDefine;
		this.remarksName = remarksName;
		this.customerAccounts = customerAccounts;
		this.customerNickname = customerNickname;
	}
	
	/**
	 * Because each key is read with optString, a missing key becomes an empty string rather than
	 * an error. As a result, only invalid JSON or a non-object element fails the parse. An empty
	 * array gives an empty list.
	 */
	public static List<DoctorGroupMemberEntity> parseToList(String content){
		List<DoctorGroupMemberEntity> lists = new ArrayList<DoctorGroupMemberEntity>();
		try {
			JSONArray objects = new JSONArray(content);
			for (int i = 0; i < objects.length(); i++) {
				JSONObject object = (JSONObject) objects.get(i);
				DoctorGroupMemberEntity entity = new DoctorGroupMemberEntity
						(object.optString("customerId"), object.optString("clientIconBackground")
								, object.optString("addTime"), object.optString("servicePriceDefine")
								, object.optString("remarksName"), object.optString("customerAccounts")
								, object.optString("customerNickname"));
				lists.add(entity);
			}
		}catch (Exception e) {
			// On any failure the caller gets null and not the members parsed so far, unlike
			// ChargeRecordEntity, which returns a partial list.
			lists = null;
		}
		return lists;
	}
}
