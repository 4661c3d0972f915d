/*
 * Serializable bean for one salon income entry: change time, amount and a type code, all stored as
 * received strings with no parsing or validation.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 沙龙收入明细
 */
public class SalonIncomeDetailEntity implements Serializable {
	private String changeTime;//时间 yyyyMMddHHmmss
	private String changeNum;//金额
	private String typeDetail;//类型 102110日票 102120月票 102140图片 102150文件 102160语音
	private static final long serialVersionUID = 1L;

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getChangeNum() {
		return changeNum;
	}

	public void setChangeNum(String changeNum) {
		this.changeNum = changeNum;
	}

	public String getTypeDetail() {
		return typeDetail;
	}

	public void setTypeDetail(String typeDetail) {
		this.typeDetail = typeDetail;
	}
}
