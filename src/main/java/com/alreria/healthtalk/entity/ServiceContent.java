/*
 * Bean for one content entry inside a doctor's service item: its id, name and description, all as
 * plain strings.
 */
package com.alreria.healthtalk.entity;

/**
 * 服务内容(服务项目包含的一条内容)
 */
public class ServiceContent {
	/**
	 * Matches the SERVICE_CONTENT_ID key that HttpRestClient's service-content requests send.
	 */
	private String SERVICE_CONTENT_ID;
	private String SERVICE_CONTENT;//内容名称
	private String SERVICE_DESC;//内容说明

	public String getSERVICE_CONTENT_ID() {
		return SERVICE_CONTENT_ID;
	}

	public void setSERVICE_CONTENT_ID(String sERVICE_CONTENT_ID) {
		SERVICE_CONTENT_ID = sERVICE_CONTENT_ID;
	}

	public String getSERVICE_CONTENT() {
		return SERVICE_CONTENT;
	}

	public void setSERVICE_CONTENT(String sERVICE_CONTENT) {
		SERVICE_CONTENT = sERVICE_CONTENT;
	}

	public String getSERVICE_DESC() {
		return SERVICE_DESC;
	}

	public void setSERVICE_DESC(String sERVICE_DESC) {
		SERVICE_DESC = sERVICE_DESC;
	}
}
