/*
 * Holds one message left on a doctor's board together with the doctor's reply, in a Serializable
 * bean filled through its setters. The check field is view state for the message-management
 * screen, not message data.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 医生公告板上的留言(及医生的回复)
 */
public class LeaveMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String MESSAGE_ID;
	private String CUSTOMER_ID;// 留言人
	private String CUSTOMER_NAME;
	private String CUSTOMER_SEX;
	private String CUSTOMER_HEAD;
	private String CONTENT;// 留言内容
	/**
	 * Both TIME and REPLY_TIME are stored as the text received; nothing in this class parses or
	 * formats them.
	 */
	private String TIME;// 留言时间
	private String REPLY_CONTENT;// 医生回复
	private String REPLY_TIME;
	/** 1未选中,2选中(留言管理) */
	private int check = 1;

	public String getMESSAGE_ID() {
		return MESSAGE_ID;
	}

	public void setMESSAGE_ID(String mESSAGE_ID) {
		MESSAGE_ID = mESSAGE_ID;
	}

	public String getCUSTOMER_ID() {
		return CUSTOMER_ID;
	}

	public void setCUSTOMER_ID(String cUSTOMER_ID) {
		CUSTOMER_ID = cUSTOMER_ID;
	}

	public String getCUSTOMER_NAME() {
		return CUSTOMER_NAME;
	}

	public void setCUSTOMER_NAME(String cUSTOMER_NAME) {
		CUSTOMER_NAME = cUSTOMER_NAME;
	}

	public String getCUSTOMER_SEX() {
		return CUSTOMER_SEX;
	}

	public void setCUSTOMER_SEX(String cUSTOMER_SEX) {
		CUSTOMER_SEX = cUSTOMER_SEX;
	}

	public String getCUSTOMER_HEAD() {
		return CUSTOMER_HEAD;
	}

	public void setCUSTOMER_HEAD(String cUSTOMER_HEAD) {
		CUSTOMER_HEAD = cUSTOMER_HEAD;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String tIME) {
		TIME = tIME;
	}

	public String getREPLY_CONTENT() {
		return REPLY_CONTENT;
	}

	public void setREPLY_CONTENT(String rEPLY_CONTENT) {
		REPLY_CONTENT = rEPLY_CONTENT;
	}

	public String getREPLY_TIME() {
		return REPLY_TIME;
	}

	public void setREPLY_TIME(String rEPLY_TIME) {
		REPLY_TIME = rEPLY_TIME;
	}

	/**
	 * Returns the int flag despite the is- prefix: 1 means unselected, 2 means selected.
	 */
	public int isCheck() {
		return check;
	}

	/**
	 * Accepts any int; only 1 and 2 carry a meaning for the management screen.
	 */
	public void setCheck(int check) {
		this.check = check;
	}
}
