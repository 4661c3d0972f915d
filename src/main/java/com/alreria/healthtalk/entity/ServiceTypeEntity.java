/*
 * Plain holder for one service time slot: type and subtype ids, subtype name, hour, open flag,
 * creation time and description. It has no parsing of its own. The open flag is reached only
 * through getUSED_FLAG and setUSED_FLAG.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 服务类型
 */
public class ServiceTypeEntity implements Serializable{

	private String SERVICE_TYPE_ID;//服务项目类型大类编号
	private String SERVICE_TYPE_SUB_ID;//服务项目类型小类编号
	private String SERVICE_TYPE_SUB;//服务项目类型小类名称
	/**
	 * Kept as text such as 08:00:00; nothing here parses or checks it as a time.
	 */
	private String SERVICE_HOUR;//服务时间 08:00:00
	/**
	 * Stored as the raw string from the server; no Y, N or P value is checked here.
	 */
	private String ISOPEN;// 是否开启（Y（开启）N（关闭）P已预约）
	private String CREATE_TIME;//创建时间
	private String SERVICE_ITEM_DESC;//服务项目描述
	public String getSERVICE_TYPE_ID() {
		return SERVICE_TYPE_ID;
	}
	public void setSERVICE_TYPE_ID(String sERVICE_TYPE_ID) {
		SERVICE_TYPE_ID = sERVICE_TYPE_ID;
	}
	public String getSERVICE_TYPE_SUB_ID() {
		return SERVICE_TYPE_SUB_ID;
	}
	public void setSERVICE_TYPE_SUB_ID(String sERVICE_TYPE_SUB_ID) {
		SERVICE_TYPE_SUB_ID = sERVICE_TYPE_SUB_ID;
	}
	public String getSERVICE_TYPE_SUB() {
		return SERVICE_TYPE_SUB;
	}
	public void setSERVICE_TYPE_SUB(String sERVICE_TYPE_SUB) {
		SERVICE_TYPE_SUB = sERVICE_TYPE_SUB;
	}
	public String getSERVICE_HOUR() {
		return SERVICE_HOUR;
	}
	public void setSERVICE_HOUR(String sERVICE_HOUR) {
		SERVICE_HOUR = sERVICE_HOUR;
	}
	/**
	 * Returns ISOPEN, since no accessor carries that field's own name.
	 */
	public String getUSED_FLAG() {
		return ISOPEN;
	}
	public void setUSED_FLAG(String uSED_FLAG) {
		ISOPEN = uSED_FLAG;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getSERVICE_ITEM_DESC() {
		return SERVICE_ITEM_DESC;
	}
	public void setSERVICE_ITEM_DESC(String sERVICE_ITEM_DESC) {
		SERVICE_ITEM_DESC = sERVICE_ITEM_DESC;
	}


	

}
