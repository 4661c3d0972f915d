/*
 * Serializable bean for one senior-expert row: the user id that identifies the expert, plus the
 * name and duty shown, all plain strings.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 资深专家
 */
public class SeniorExpertsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;//用户id
	private String name;//姓名
	private String duty;//职务

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}
}
