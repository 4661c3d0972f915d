/*
 * Plain holder for one shop order: cart, order, merchant, relation and customer ids, order type
 * and time, total price, three rebate amounts, order and rebate states, and the order's goods.
 * Unlike the other entities, it does not implement Serializable and has no parser. Its goods are a
 * fastjson JSONArray, not an org.json one. Every value other than goods is a string, so amounts
 * such as TOTAL_MONEY must be converted by the caller before any arithmetic.
 */
package com.alreria.healthtalk.entity;

import com.alibaba.fastjson.JSONArray;

/**
 * The fields have no access modifier, so classes in this package can set them directly without the
 * setters.
 */
public class ShopOrderEntity {
	String SHOPPING_CART_ID; // 购物车ID
	String ORDER_ID; // 订单ID
	String MERCHANT_ID;// 商家ID
	String MERCHANT_CUSTOMER_ID; // 与商家关系ID
	String CUSTOMER_ID; // 客户ID
	String ORDER_TYPE; // 订单类别
	String ORDER_TIME;// 订单时间
	/**
	 * Kept as text; no number format is checked here.
	 */
	String TOTAL_MONEY; // 总价
	/**
	 * The three rebate amounts are independent strings, and nothing here computes one from
	 * another.
	 */
	String MERCHANT_REBATES_GOLD; // 应返康币
	String DUMMY_REBATES_GOLD; // 虚拟返回康币
	String FINAL_REBATES_GOLD; // 实际返回康币
	String RNUM;
	/**
	 * The order and rebate states are raw strings; no allowed values are checked here.
	 */
	String ORDER_STATE;
	String REBATE_STATE;
	/**
	 * getGoods returns this same array reference, so changes made through it change the order's
	 * goods.
	 */
	JSONArray goods;

	public String getSHOPPING_CART_ID() {
		return SHOPPING_CART_ID;
	}

	public void setSHOPPING_CART_ID(String sHOPPING_CART_ID) {
		SHOPPING_CART_ID = sHOPPING_CART_ID;
	}

	public String getMERCHANT_ID() {
		return MERCHANT_ID;
	}

	public void setMERCHANT_ID(String mERCHANT_ID) {
		MERCHANT_ID = mERCHANT_ID;
	}

	public String getMERCHANT_CUSTOMER_ID() {
		return MERCHANT_CUSTOMER_ID;
	}

	public void setMERCHANT_CUSTOMER_ID(String mERCHANT_CUSTOMER_ID) {
		MERCHANT_CUSTOMER_ID = mERCHANT_CUSTOMER_ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String cUSTOMER_ID) {
		CUSTOMER_ID = cUSTOMER_ID;
	}

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}

	public String getORDER_TYPE() {
		return ORDER_TYPE;
	}

	public void setORDER_TYPE(String oRDER_TYPE) {
		ORDER_TYPE = oRDER_TYPE;
	}

	public String getORDER_TIME() {
		return ORDER_TIME;
	}

	public void setORDER_TIME(String oRDER_TIME) {
		ORDER_TIME = oRDER_TIME;
	}

	public String getTOTAL_MONEY() {
		return TOTAL_MONEY;
	}

	public void setTOTAL_MONEY(String tOTAL_MONEY) {
		TOTAL_MONEY = tOTAL_MONEY;
	}

	public String getMERCHANT_REBATES_GOLD() {
		return MERCHANT_REBATES_GOLD;
	}

	public void setMERCHANT_REBATES_GOLD(String mERCHANT_REBATES_GOLD) {
		MERCHANT_REBATES_GOLD = mERCHANT_REBATES_GOLD;
	}

	public String getDUMMY_REBATES_GOLD() {
		return DUMMY_REBATES_GOLD;
	}

	public void setDUMMY_REBATES_GOLD(String dUMMY_REBATES_GOLD) {
		DUMMY_REBATES_GOLD = dUMMY_REBATES_GOLD;
	}

	public String getFINAL_REBATES_GOLD() {
		return FINAL_REBATES_GOLD;
	}

	public void setFINAL_REBATES_GOLD(String fINAL_REBATES_GOLD) {
		FINAL_REBATES_GOLD = fINAL_REBATES_GOLD;
	}

	public String getRNUM() {
		return RNUM;
	}

	public void setRNUM(String rNUM) {
		RNUM = rNUM;
	}

	public String getORDER_STATE() {
		return ORDER_STATE;
	}

	public void setORDER_STATE(String oRDER_STATE) {
		ORDER_STATE = oRDER_STATE;
	}
	
	public String getREBATE_STATE() {
		return REBATE_STATE;
	}

	public void setREBATE_STATE(String rEBATE_STATE) {
		REBATE_STATE = rEBATE_STATE;
	}

	public JSONArray getGoods() {
		return goods;
	}

	public void setGoods(JSONArray goods) {
		this.goods = goods;
	}

}
