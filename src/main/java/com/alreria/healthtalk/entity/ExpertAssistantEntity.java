/*
 * Inherits every field and method of SeniorExpertsEntity unchanged, adding only its own
 * serialization id.
 */
package com.alreria.healthtalk.entity;

/**
 * 专家助理:与资深专家同样的记录(用户id、姓名、职务)
 */
public class ExpertAssistantEntity extends SeniorExpertsEntity {
	private static final long serialVersionUID = 1L;
}
