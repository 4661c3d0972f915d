/*
 * Serializable base type declaring only its serialVersionUID and no fields.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 沙龙与圈子共有的信息
 */
public class SalonAndSocietyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
