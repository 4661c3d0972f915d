/*
 * Holds one order's details read from a JSON object: the order, doctor and patient ids, payment
 * account, patient contact, place, consultation and service content, fee, status, extension flag,
 * timing, and service type breakdown. The static parsToEntity is the only code that assigns the
 * fields, copying each key into the field of the same name. There are getters but no setters, so
 * an instance is read-only once parsed. It is Serializable, so it can be passed on through Java
 * serialization.
 */
package com.alreria.healthtalk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 订单详情
 */
public class DoctorOrderDeatils implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ORDER_ID;//订单ID
	private String ORDER_CREATE_TIME;//下单时间
	private String SERVICE_CUSTOMER_ID;//医生ID
	private String ENJOY_CUSTOMER_ID;//患者ID
	private String PAY_ACCOUNT;//付款账号
	private String PATIENT_NAME;//患者姓名
	private String PATIENT_PHONE;//联系电话
	private String SERVICE_PLACE;//服务地点
	private String ADVICE_CONTENT;//咨询内容
	private String SERVICE_CONTENT;//服务内容
	private String SERVICE_GOLD;//服务费用
	private String SERVICE_STATUS;//服务状态
	private String EXTEND_FLAG;//延时标识(0未延时)
	private String SERVICE_START;//服务开始时间
	private String SERVICE_END;//服务结束时间
	private String SYSTEMTIME;//系统时间
	private String SERVICE_TYPE;//服务类型
	private String SERVICE_TYPE_ID;//服务类型ID
	private String SERVICE_TYPE_SUB;//服务子类型
	private String SERVICE_TYPE_SUB_ID;//服务子类型ID
	private String SERVICE_ITEM_ID;//服务项ID

	/**
	 * 解析订单详情,失败返回null
	 */
	public static DoctorOrderDeatils parsToEntity(String content) {
		try {
			// Text that is not a JSON object throws JSONException here, and the catch turns that
			// into a null return, so callers must check for null.
			JSONObject json = new JSONObject(content);
			DoctorOrderDeatils deatils = new DoctorOrderDeatils();
			// optString never throws: it yields "" for a missing key and the text form of other
			// values, for example 120 becomes "120". So {} gives an entity whose 21 fields are all
			// empty strings.
			deatils.ORDER_ID = json.optString("ORDER_ID");
			deatils.ORDER_CREATE_TIME = json.optString("ORDER_CREATE_TIME");
			deatils.SERVICE_CUSTOMER_ID = json.optString("SERVICE_CUSTOMER_ID");
			deatils.ENJOY_CUSTOMER_ID = json.optString("ENJOY_CUSTOMER_ID");
			deatils.PAY_ACCOUNT = json.optString("PAY_ACCOUNT");
			deatils.PATIENT_NAME = json.optString("PATIENT_NAME");
			deatils.PATIENT_PHONE = json.optString("PATIENT_PHONE");
			deatils.SERVICE_PLACE = json.optString("SERVICE_PLACE");
			deatils.ADVICE_CONTENT = json.optString("ADVICE_CONTENT");
			deatils.SERVICE_CONTENT = json.optString("SERVICE_CONTENT");
			deatils.SERVICE_GOLD = json.optString("SERVICE_GOLD");
			deatils.SERVICE_STATUS = json.optString("SERVICE_STATUS");
			deatils.EXTEND_FLAG = json.optString("EXTEND_FLAG");
			deatils.SERVICE_START = json.optString("SERVICE_START");
			deatils.SERVICE_END = json.optString("SERVICE_END");
			deatils.SYSTEMTIME = json.optString("SYSTEMTIME");
			deatils.SERVICE_TYPE = json.optString("SERVICE_TYPE");
			deatils.SERVICE_TYPE_ID = json.optString("SERVICE_TYPE_ID");
			deatils.SERVICE_TYPE_SUB = json.optString("SERVICE_TYPE_SUB");
			deatils.SERVICE_TYPE_SUB_ID = json.optString("SERVICE_TYPE_SUB_ID");
			deatils.SERVICE_ITEM_ID = json.optString("SERVICE_ITEM_ID");
			return deatils;
		} catch (JSONException e) {
			// Null is the only sign of unparsable input; no partial entity is returned.
			return null;
		}
	}

	/**
	 * Getters keep the upper-case key spelling, so each field, getter and JSON key share one name.
	 */
	public String getORDER_ID() {
		return ORDER_ID;
	}

	public String getORDER_CREATE_TIME() {
		return ORDER_CREATE_TIME;
	}

	public String getSERVICE_CUSTOMER_ID() {
		return SERVICE_CUSTOMER_ID;
	}

	public String getENJOY_CUSTOMER_ID() {
		return ENJOY_CUSTOMER_ID;
	}

	public String getPAY_ACCOUNT() {
		return PAY_ACCOUNT;
	}

	public String getPATIENT_NAME() {
		return PATIENT_NAME;
	}

	public String getPATIENT_PHONE() {
		return PATIENT_PHONE;
	}

	public String getSERVICE_PLACE() {
		return SERVICE_PLACE;
	}

	public String getADVICE_CONTENT() {
		return ADVICE_CONTENT;
	}

	public String getSERVICE_CONTENT() {
		return SERVICE_CONTENT;
	}

	public String getSERVICE_GOLD() {
		return SERVICE_GOLD;
	}

	public String getSERVICE_STATUS() {
		return SERVICE_STATUS;
	}

	public String getEXTEND_FLAG() {
		return EXTEND_FLAG;
	}

	public String getSERVICE_START() {
		return SERVICE_START;
	}

	public String getSERVICE_END() {
		return SERVICE_END;
	}

	public String getSYSTEMTIME() {
		return SYSTEMTIME;
	}

	public String getSERVICE_TYPE() {
		return SERVICE_TYPE;
	}

	public String getSERVICE_TYPE_ID() {
		return SERVICE_TYPE_ID;
	}

	public String getSERVICE_TYPE_SUB() {
		return SERVICE_TYPE_SUB;
	}

	public String getSERVICE_TYPE_SUB_ID() {
		return SERVICE_TYPE_SUB_ID;
	}

	public String getSERVICE_ITEM_ID() {
		return SERVICE_ITEM_ID;
	}
}
