/*
 * Describes one patient of a doctor together with the service tied to that row, with fastjson
 * doing all the conversion. parseToList maps a JSON array onto beans through the setters. toString
 * writes an instance back to JSON through the getters, so a row can be handed on as text and
 * rebuilt later. Every field is a String, including counts, ids and the role.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.List;

import com.alibaba.fastjson.JSON;

/**
 * 医生的患者(客户)及其服务;字段名即服务器json的键
 */
public class DoctorPatient implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId;// 用户id
	private String customerNickname;// 昵称
	private String customerAccounts;// 多美号
	private String customerSex;// 性别
	private String clientIconBackground;// 头像
	private String remarksName;// 备注名
	private String personalNarrate;// 个人说明
	/**
	 * The role id is a String here, so it must be parsed to an int before
	 * CustomerInfoEntity.isShowDoctorV can test it.
	 */
	private String roleId;// 角色
	private String reqCount;// 服务次数
	private String orderId;// 订单id
	private String serviceTypeId;// 服务类型id
	private String serviceTypeName;// 服务类型
	private String serviceStatusCode;// 服务状态
	private String serviceStart;// 服务开始时间

	/** 解析患者列表(json数组) */
	public static List<DoctorPatient> parseToList(String content) {
		// fastjson binds keys to the bean properties, and a key that is absent leaves its field
		// null. For null input the method returns null rather than an empty list. Malformed text
		// throws fastjson's own runtime JSONException, which is not caught here.
		return JSON.parseArray(content, DoctorPatient.class);
	}

	/** json形式,打开服务详情时按json读取 */
	@Override
	public String toString() {
		// Serialises through the getters, and fastjson's default settings leave out null
		// properties. For example, a patient with only customerId "7" prints as
		// {"customerId":"7"}. This also applies wherever the object is concatenated into a string.
		return JSON.toJSONString(this);
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerNickname() {
		return customerNickname;
	}

	public void setCustomerNickname(String customerNickname) {
		this.customerNickname = customerNickname;
	}

	public String getCustomerAccounts() {
		return customerAccounts;
	}

	public void setCustomerAccounts(String customerAccounts) {
		this.customerAccounts = customerAccounts;
	}

	public String getCustomerSex() {
		return customerSex;
	}

	public void setCustomerSex(String customerSex) {
		this.customerSex = customerSex;
	}

	public String getClientIconBackground() {
		return clientIconBackground;
	}

	public void setClientIconBackground(String clientIconBackground) {
		this.clientIconBackground = clientIconBackground;
	}

	public String getRemarksName() {
		return remarksName;
	}

	public void setRemarksName(String remarksName) {
		this.remarksName = remarksName;
	}

	public String getPersonalNarrate() {
		return personalNarrate;
	}

	public void setPersonalNarrate(String personalNarrate) {
		this.personalNarrate = personalNarrate;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getReqCount() {
		return reqCount;
	}

	public void setReqCount(String reqCount) {
		this.reqCount = reqCount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getServiceStatusCode() {
		return serviceStatusCode;
	}

	public void setServiceStatusCode(String serviceStatusCode) {
		this.serviceStatusCode = serviceStatusCode;
	}

	public String getServiceStart() {
		return serviceStart;
	}

	public void setServiceStart(String serviceStart) {
		this.serviceStart = serviceStart;
	}
}
