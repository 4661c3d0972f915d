/*
 * Serializable holder of ticket data as nine strings: day and month charge info with their min and
 * max charges, free people, group ID and the ticket value, each with a plain getter and setter.
 * Charges and group ID stay strings here, whereas UpLoadTicketEntity keeps the group ID as an int.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**门票实体类*/
public class TicketEntity implements Serializable{

	/**
	 * A fixed version ID lets serialized instances still deserialize after changes that keep the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * setters.
	 */
	String dayChargeInfos;
	String dayMaxCharge;
	String dayMinCharge;
	String freePeoples;
	String groupId;
	String monChargeInfos;
	String monMaxCharge;
	String monMinCharge;
	String ticket;

	public String getDayChargeInfos() {
		return dayChargeInfos;
	}

	public void setDayChargeInfos(String dayChargeInfos) {
		this.dayChargeInfos = dayChargeInfos;
	}

	public String getDayMaxCharge() {
		return dayMaxCharge;
	}

	public void setDayMaxCharge(String dayMaxCharge) {
		this.dayMaxCharge = dayMaxCharge;
	}

	public String getDayMinCharge() {
		return dayMinCharge;
	}

	public void setDayMinCharge(String dayMinCharge) {
		this.dayMinCharge = dayMinCharge;
	}
	
	

	
	public String getFreePeoples() {
		return freePeoples;
	}

	public void setFreePeoples(String freePeoples) {
		this.freePeoples = freePeoples;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMonChargeInfos() {
		return monChargeInfos;
	}

	public void setMonChargeInfos(String monChargeInfos) {
		this.monChargeInfos = monChargeInfos;
	}

	public String getMonMaxCharge() {
		return monMaxCharge;
	}

	public void setMonMaxCharge(String monMaxCharge) {
		this.monMaxCharge = monMaxCharge;
	}

	public String getMonMinCharge() {
		return monMinCharge;
	}

	public void setMonMinCharge(String monMinCharge) {
		this.monMinCharge = monMinCharge;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
