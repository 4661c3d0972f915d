/*
 * Serializable record of one opened service, with status, flag, type and description strings. Most
 * setters assign directly, except that the description setter refuses empty input, so a value
 * already set survives a later empty update.
 */
package com.alreria.healthtalk.entity;

import com.alreria.healthtalk.utils.HStringUtil;

import java.io.Serializable;

/** 
 *@开通的服务管理
*/
public class DcotorServiceManagerEntity implements Serializable {

	private String ISOPEN;
	private String OPEN_FLAG;
	private String SERVICE_TYPE;
	private String SERVICE_TYPE_ID;
	private String SERVICE_TYPE_DESC;
	private String SERVICE_TYPE_DESC_DOC;
	
	public String getSERVICE_TYPE_DESC_DOC() {
		return SERVICE_TYPE_DESC_DOC;
	}
	public void setSERVICE_TYPE_DESC_DOC(String sERVICE_TYPE_DESC_DOC) {
		SERVICE_TYPE_DESC_DOC = sERVICE_TYPE_DESC_DOC;
	}
	public String getSERVICE_TYPE_DESC() {
		return SERVICE_TYPE_DESC;
	}
	/**
	 * The assignment is skipped whenever HStringUtil.isEmpty reports the argument empty. A call
	 * with an empty value therefore leaves the previous description, or null, in place.
	 */
	public void setSERVICE_TYPE_DESC(String sERVICE_TYPE_DESC) {
		if(!HStringUtil.isEmpty(sERVICE_TYPE_DESC)){
			SERVICE_TYPE_DESC = sERVICE_TYPE_DESC;
		}
	}
	public String getISOPEN() {
		return ISOPEN;
	}
	public void setISOPEN(String iSOPEN) {
		ISOPEN = iSOPEN;
	}
	public String getSERVICE_TYPE_ID() {
		return SERVICE_TYPE_ID;
	}
	public void setSERVICE_TYPE_ID(String sERVICE_TYPE_ID) {
		SERVICE_TYPE_ID = sERVICE_TYPE_ID;
	}
	public String getOPEN_FLAG() {
		return OPEN_FLAG;
	}
	public void setOPEN_FLAG(String oPEN_FLAG) {
		OPEN_FLAG = oPEN_FLAG;
	}
	public String getSERVICE_TYPE() {
		return SERVICE_TYPE;
	}
	public void setSERVICE_TYPE(String sERVICE_TYPE) {
		SERVICE_TYPE = sERVICE_TYPE;
	}
	
	
	

}
