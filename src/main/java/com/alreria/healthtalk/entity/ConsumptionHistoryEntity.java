/*
 * Models one consumption record as three strings, and builds a list of records from the text of a
 * JSON array by copying three keys from each element.
 */
package com.alreria.healthtalk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消费记录数据模型
 */
public class ConsumptionHistoryEntity {
	private String consumptionType;// 消费用途
	private String moneyNum;// 消费金额
	private String consumptionTime;// 消费时间

	public String getConsumptionType() {
		return consumptionType;
	}

	public void setConsumptionType(String consumptionType) {
		this.consumptionType = consumptionType;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getConsumptionTime() {
		return consumptionTime;
	}

	public void setConsumptionTime(String consumptionTime) {
		this.consumptionTime = consumptionTime;
	}

	/**
	 * 由消费记录的json数组得到列表;解析出错时返回已读到的项
	 */
	public static List<ConsumptionHistoryEntity> parseToList(String content) {
		// Created before parsing so the method never returns null: malformed text, or any other
		// exception from the parse, leaves this list empty or partly filled.
		List<ConsumptionHistoryEntity> entities = new ArrayList<ConsumptionHistoryEntity>();
		try {
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws when an element is not an object, and the catch then ends
				// the loop with the items already added. For example, a three-element array with a
				// bad second element returns one entity.
				JSONObject object = array.getJSONObject(i);
				ConsumptionHistoryEntity entity = new ConsumptionHistoryEntity();
				// optString returns an empty string rather than null for a missing key, so absent
				// values come out empty.
				entity.setConsumptionType(object.optString("CONSUM_TYPE"));
				entity.setMoneyNum(object.optString("CONSUM_NUM"));
				entity.setConsumptionTime(object.optString("CONSUM_TIME"));
				entities.add(entity);
			}
		} catch (Exception e) {
		}
		return entities;
	}
}
