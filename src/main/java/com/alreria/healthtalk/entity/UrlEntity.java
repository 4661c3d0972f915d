/*
 * Pairs an avatar address with the sex used to pick a default avatar.
 */
package com.alreria.healthtalk.entity;

/**
 * 头像地址和性别(无头像时按性别显示默认头像)
 */
public class UrlEntity {
	private String sex;
	private String url;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
