/*
 * Groups one day's salon income: a day row carries the date, an optional month header and an
 * amount, and its entities list holds that day's item rows of the same type.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 沙龙收入(按天统计,一天一条,明细在entities中)
 */
public class SalonInComeEntity implements Serializable, Comparable<SalonInComeEntity> {
	private static final long serialVersionUID = 1L;
	private String date;//日期
	private String timeStamp;//月份,为空时不显示月份标题
	private String info;//收入项说明,如"日票2张"
	private String changeNum;//金额
	/**
	 * Created empty with each object and has no setter, so callers add the day's items through
	 * getEntities().
	 */
	private ArrayList<SalonInComeEntity> entities = new ArrayList<SalonInComeEntity>();//当天的收入项

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getChangeNum() {
		return changeNum;
	}

	public void setChangeNum(String changeNum) {
		this.changeNum = changeNum;
	}

	public ArrayList<SalonInComeEntity> getEntities() {
		return entities;
	}

	/** 按日期排序,新的在前 */
	@Override
	public int compareTo(SalonInComeEntity another) {
		// Reverses the natural string order so a later date string sorts first. Both dates must be
		// non-null, and the order matches time only when every date uses one fixed-width format.
		return another.date.compareTo(date);
	}
}
