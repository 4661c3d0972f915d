/*
 * Holds one day cell for a calendar view: its date, whether it falls in the displayed month, and a
 * state marker that stays null until setState is called.
 */
package com.alreria.healthtalk.entity;

import java.util.Calendar;

/**
 * 日历中的一天:日期、是否本月、是否有服务时段
 */
public class CaledarObject {
	private Calendar date;
	/** 是否属于当前显示的月份 */
	private boolean isCurrentMonth;
	/** 服务标记(有服务时段的日期为"1"),没有为null */
	private String state;

	public CaledarObject(Calendar date, boolean isCurrentMonth) {
		// Only the reference is kept, so later changes to the passed Calendar also change this
		// day's date.
		this.date = date;
		this.isCurrentMonth = isCurrentMonth;
	}

	public Calendar getDate() {
		return date;
	}

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
