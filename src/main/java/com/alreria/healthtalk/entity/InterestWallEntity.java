/*
 * Plain bean for one picture in the interest-wall list: the picture's id, title and address, the
 * publisher's id, nickname, sex, avatar and role, the publish time, and a collected flag. Every
 * value is a String except the collected flag, which is an int. The class only stores values that
 * are set through its accessors.
 */
package com.alreria.healthtalk.entity;

/**
 * 兴趣墙图片(瀑布流列表项)
 */
public class InterestWallEntity {
	private String id;//图片id
	private String pictureName;//图片标题
	private String bigPicturePath;//图片地址
	private String customerId;//发布人id
	private String customerNickname;//发布人昵称
	/**
	 * Upper-case name with matching getCUSTOMER_SEX and setCUSTOMER_SEX; bean tools derive the
	 * property name from those accessors, so renaming any of them changes the bound key.
	 */
	private String CUSTOMER_SEX;//发布人性别
	private String clientIconBackground;//发布人头像
	/**
	 * The role id is a String here, unlike the int role in CustomerInfoEntity, so it needs parsing
	 * before any role comparison.
	 */
	private String roleId;//发布人角色
	private String time;//发布时间
	/**
	 * Int flag that defaults to 0, so an item whose flag was never set shows as not collected.
	 */
	private int isCollection;//1已收藏 0未收藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPictureName() {
		return pictureName;
	}

	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	public String getBigPicturePath() {
		return bigPicturePath;
	}

	public void setBigPicturePath(String bigPicturePath) {
		this.bigPicturePath = bigPicturePath;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerNickname() {
		return customerNickname;
	}

	public void setCustomerNickname(String customerNickname) {
		this.customerNickname = customerNickname;
	}

	public String getCUSTOMER_SEX() {
		return CUSTOMER_SEX;
	}

	public void setCUSTOMER_SEX(String CUSTOMER_SEX) {
		this.CUSTOMER_SEX = CUSTOMER_SEX;
	}

	public String getClientIconBackground() {
		return clientIconBackground;
	}

	public void setClientIconBackground(String clientIconBackground) {
		this.clientIconBackground = clientIconBackground;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}
}
