/*
 * Plain bean for the detail view of one interest-wall picture. It covers the title, description,
 * address, shop link, upload and display times, review state, like and collect flags, labels, the
 * publisher, and the discussion group tied to the picture. Every field is a String, including
 * counts, flags and states, so callers compare or parse text; nothing here converts or validates
 * values. Several fields keep upper-case names, and their accessors follow the same spelling.
 */
package com.alreria.healthtalk.entity;

/**
 * 兴趣墙图片详情
 */
public class InterestWallImageEntity {
	private String picName;//图片标题
	private String picDesc;//图片描述
	private String imagepath;//图片地址
	private String picUrl;//店铺链接
	private String uploadTime;//上传时间
	private String stateTime;//显示的时间
	/**
	 * State codes are strings, so a check must compare text such as "20" rather than the number
	 * 20.
	 */
	private String verifyState;//审核状态 10审核中 20通过 30失败
	/**
	 * The like count is text, so an update means parsing it, changing the number and storing a new
	 * string.
	 */
	private String LIKENUM;//赞的数量
	private String ISLIKE;//1已赞
	private String IS_COLLECTION;//1已收藏 0未收藏
	/**
	 * Raw JSON array text rather than a parsed list; nothing here parses it, so readers must build
	 * the label list themselves.
	 */
	private String INFORMATION_LAY;//标签(json数组,INFO_LAY_NAME)
	/**
	 * Several ids in one string, for example "3,7" for two labels, with "0" for none; callers
	 * split on commas to use them.
	 */
	private String infoLayId;//标签id,逗号分隔,0为无
	private String customerid;//发布人id
	private String customerNickname;//发布人昵称
	private String CUSTOMER_SEX;//发布人性别
	private String customerHeadPic;//发布人头像
	/**
	 * A String, not a boolean; it carries the publisher's role value.
	 */
	private String isDoctor;//发布人角色
	/**
	 * recordDesc and groupLevel below share their names and String type with fields of
	 * GroupInfoEntity, where a level of "2" makes isSalon true.
	 */
	private String groupId;//评论话题id
	private String recordName;//评论话题名称
	private String recordDesc;//评论话题描述
	private String groupLevel;//评论话题等级

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getPicDesc() {
		return picDesc;
	}

	public void setPicDesc(String picDesc) {
		this.picDesc = picDesc;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getStateTime() {
		return stateTime;
	}

	public void setStateTime(String stateTime) {
		this.stateTime = stateTime;
	}

	public String getVerifyState() {
		return verifyState;
	}

	public void setVerifyState(String verifyState) {
		this.verifyState = verifyState;
	}

	public String getLIKENUM() {
		return LIKENUM;
	}

	public void setLIKENUM(String LIKENUM) {
		this.LIKENUM = LIKENUM;
	}

	public String getISLIKE() {
		return ISLIKE;
	}

	public void setISLIKE(String ISLIKE) {
		this.ISLIKE = ISLIKE;
	}

	public String getIS_COLLECTION() {
		return IS_COLLECTION;
	}

	public void setIS_COLLECTION(String IS_COLLECTION) {
		this.IS_COLLECTION = IS_COLLECTION;
	}

	public String getINFORMATION_LAY() {
		return INFORMATION_LAY;
	}

	public void setINFORMATION_LAY(String INFORMATION_LAY) {
		this.INFORMATION_LAY = INFORMATION_LAY;
	}

	public String getInfoLayId() {
		return infoLayId;
	}

	public void setInfoLayId(String infoLayId) {
		this.infoLayId = infoLayId;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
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

	public String getCustomerHeadPic() {
		return customerHeadPic;
	}

	public void setCustomerHeadPic(String customerHeadPic) {
		this.customerHeadPic = customerHeadPic;
	}

	public String getIsDoctor() {
		return isDoctor;
	}

	public void setIsDoctor(String isDoctor) {
		this.isDoctor = isDoctor;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordDesc() {
		return recordDesc;
	}

	public void setRecordDesc(String recordDesc) {
		this.recordDesc = recordDesc;
	}

	public String getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(String groupLevel) {
		this.groupLevel = groupLevel;
	}
}
