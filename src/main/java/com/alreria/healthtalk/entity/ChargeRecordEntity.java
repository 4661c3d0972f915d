/*
 * Models one recharge record and builds a list of them from a JSON array. The payment way is
 * stored as a display label rather than the raw server code, because setChargeWay translates the
 * code on the way in.
 */
package com.alreria.healthtalk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录数据模型
 * */
public class ChargeRecordEntity {
	/**
	 * 充值记录的数据模型，
	 */
	private String id;//充值记录的数字id
	private String chargeTime;//充值记录充值时间
	private String transactionNum;//交易流水号
	private String chargeWayType;//充值方式
	private String chargeNum;//充值的金额数
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChargeTime() {
		return chargeTime;
	}
	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}
	public String getTransactionNum() {
		return transactionNum;
	}
	public void setTransactionNum(String transactionNum) {
		this.transactionNum = transactionNum;
	}
	public String getChargeWay() {
		return chargeWayType;
	}
	/**
	 * Only the code "1" maps to the 支付宝 label; any other value, including null, becomes 未知. Since
	 * the raw code is not kept, getChargeWay returns only the label.
	 */
	public void setChargeWay(String chargeWay) {
		if ("1".equals(chargeWay)) {
			this.chargeWayType = "支付宝";
		}else {
			this.chargeWayType = "未知";
		}
	}
	public String getChargeNum() {
		return chargeNum;
	}
	public void setChargeNum(String chargeNum) {
		this.chargeNum = chargeNum;
	}
	
	@Override
	public String toString() {
		return "ChargeRecordEntity [chargeTime=" + chargeTime
				+ ", transactionNum=" + transactionNum + ", chargeWay="
				+ chargeWayType + ", chargeNum=" + chargeNum + "]";
	}
	/**
	 * Any exception stops the loop and returns the records parsed so far, so a bad fifth element
	 * yields a list of four. A null array gives an empty list, so the result is never null.
	 */
	public static List<ChargeRecordEntity> parseToListRecord(JSONArray obj){
		List<ChargeRecordEntity> entities = null;
		try {
			entities =  new ArrayList<ChargeRecordEntity>();
			for (int i = 0; i < obj.length(); i++) {
				ChargeRecordEntity entity = new ChargeRecordEntity();
				JSONObject object = (JSONObject) obj.get(i);
				entity.setChargeTime(object.getString("CREATE_TIME"));
				entity.setTransactionNum(object.getString("ORDER_CODE"));
				entity.setId(object.getString("ORDER_ID"));
				// ORDER_TYPE goes through the translating setter, so "1" is stored as 支付宝.
				entity.setChargeWay(object.getString("ORDER_TYPE"));
				entity.setChargeNum(object.getString("PAY_NUM"));
				entities.add(entity);
			}
		} catch (Exception e) {
		}
		return entities;
	}
}
