/*
 * Serializable bean pairing a consultation's name with the expert's name, so an instance can
 * travel through Java serialization.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 会诊服务
 */
public class ConsultationServiceEntity implements Serializable {
	/**
	 * Serialized instances load back only while this id matches the class.
	 */
	private static final long serialVersionUID = 1L;
	private String consultationName;//会诊名称
	private String expertName;//专家姓名

	public String getConsultationName() {
		return consultationName;
	}

	public void setConsultationName(String consultationName) {
		this.consultationName = consultationName;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}
}
