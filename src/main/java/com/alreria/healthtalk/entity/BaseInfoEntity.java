package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 用户、群组等的基本信息
 */
public class BaseInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
