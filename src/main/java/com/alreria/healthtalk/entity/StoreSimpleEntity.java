/*
 * Serializable holder pairing a class ID string with an int position; position defaults to 0 and
 * classId to null until they are set.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

public class StoreSimpleEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String classId;
	
	private int position;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	
}
