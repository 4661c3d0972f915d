package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 专家助理
 */
public class ExpertAssistantEntity implements Serializable {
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
