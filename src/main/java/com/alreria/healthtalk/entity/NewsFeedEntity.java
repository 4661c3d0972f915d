/*
 * Serializable bean for one consultation update, with title, time and state kept as plain strings;
 * nothing here checks or converts the state value.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 会诊动态
 */
public class NewsFeedEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;//标题
	private String time;//时间
	private String state;//状态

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
