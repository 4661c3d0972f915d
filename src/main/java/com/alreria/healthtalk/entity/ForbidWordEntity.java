/*
 * Serializable bean for one muted group member: id, name, account number, avatar, sex and mute
 * duration, all held as strings that are filled through setters.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 群里的禁言用户
 */
public class ForbidWordEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String duomeiNumber;// 多美号
	private String headerPath;// 头像
	private String sex;// "M"男,"W"女
	/**
	 * Defaults to "0", so a member whose time was never set reads as not muted. The duration is
	 * text, so callers parse it before comparing.
	 */
	private String time = "0";// 禁言时间(分钟),"0"未禁言

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuomeiNumber() {
		return duomeiNumber;
	}

	public void setDuomeiNumber(String duomeiNumber) {
		this.duomeiNumber = duomeiNumber;
	}

	public String getHeaderPath() {
		return headerPath;
	}

	public void setHeaderPath(String headerPath) {
		this.headerPath = headerPath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
