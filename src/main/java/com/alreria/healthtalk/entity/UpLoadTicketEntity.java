/*
 * Bundles charge entries, a list of integer free-people values and an int group ID for a ticket
 * upload. The lists are kept by reference, so changes a caller makes to them later show through
 * the getters.
 */
package com.alreria.healthtalk.entity;

import java.util.ArrayList;

/**
 * 门票上传实体类
 *
 */
public class UpLoadTicketEntity {

	ArrayList<TicketChargeEntity> chargeEntities;

	ArrayList<Integer> freePeopleList;

	int groupId;
	
	/**
	 * Leaves both lists null and groupId 0 until the setters fill them.
	 */
	public UpLoadTicketEntity(){
		
	}

	public UpLoadTicketEntity(ArrayList<TicketChargeEntity> chargeEntities,
			ArrayList<Integer> freePeopleList, int groupId) {
		this.chargeEntities = chargeEntities;
		this.freePeopleList = freePeopleList;
		this.groupId = groupId;
	}

	public ArrayList<TicketChargeEntity> getChargeEntities() {
		return chargeEntities;
	}

	public void setChargeEntities(
			ArrayList<TicketChargeEntity> chargeEntities) {
		this.chargeEntities = chargeEntities;
	}

	public ArrayList<Integer> getFreePeopleList() {
		return freePeopleList;
	}

	public void setFreePeopleList(ArrayList<Integer> freePeopleList) {
		this.freePeopleList = freePeopleList;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	
	
	
}
