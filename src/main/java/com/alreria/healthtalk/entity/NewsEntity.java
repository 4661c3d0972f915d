/*
 * Plain bean for one news list row, holding title and time as text without parsing.
 */
package com.alreria.healthtalk.entity;

/**
 * 新闻列表的一项
 */
public class NewsEntity {
	private String title;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
