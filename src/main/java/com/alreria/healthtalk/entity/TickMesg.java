/*
 * Plain bean for one element of the TickMesg array in a doctor-service response. The same shape
 * serves service items, time slots and orders, and every field, prices and times included, is a
 * server string.
 */
package com.alreria.healthtalk.entity;

/**
 * 医生服务的一项(服务项目、时段或订单),服务器返回的TickMesg数组的元素
 */
public class TickMesg {
	private String ORDER_ID;//订单id
	private String SERVICE_ITEM_ID;//服务项目id
	private String SERVICE_TYPE_ID;//服务类型id
	private String SERVICE_TYPE_SUB_ID;//服务子类型id
	private String SERVICE_TYPE_SUB;//服务名称
	/**
	 * SERVICE_PRICE is an item's listed price and SERVICE_GOLD an order's amount; both are strings
	 * and need converting before any comparison or sum.
	 */
	private String SERVICE_PRICE;//价格
	private String SERVICE_GOLD;//订单金额
	/**
	 * Both time fields are stored unparsed, in whatever format the server sends.
	 */
	private String ORDER_CREATE_TIME;//下单时间
	private String SERVICE_END;//服务结束时间

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}

	public String getSERVICE_ITEM_ID() {
		return SERVICE_ITEM_ID;
	}

	public void setSERVICE_ITEM_ID(String sERVICE_ITEM_ID) {
		SERVICE_ITEM_ID = sERVICE_ITEM_ID;
	}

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

	public String getSERVICE_PRICE() {
		return SERVICE_PRICE;
	}

	public void setSERVICE_PRICE(String sERVICE_PRICE) {
		SERVICE_PRICE = sERVICE_PRICE;
	}

	public String getSERVICE_GOLD() {
		return SERVICE_GOLD;
	}

	public void setSERVICE_GOLD(String sERVICE_GOLD) {
		SERVICE_GOLD = sERVICE_GOLD;
	}

	public String getORDER_CREATE_TIME() {
		return ORDER_CREATE_TIME;
	}

	public void setORDER_CREATE_TIME(String oRDER_CREATE_TIME) {
		ORDER_CREATE_TIME = oRDER_CREATE_TIME;
	}

	public String getSERVICE_END() {
		return SERVICE_END;
	}

	public void setSERVICE_END(String sERVICE_END) {
		SERVICE_END = sERVICE_END;
	}
}
