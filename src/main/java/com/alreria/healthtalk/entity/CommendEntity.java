/*
 * Plain bean for one comment on an interest-wall picture: the commenter's id, nickname, sex and
 * avatar, plus the comment text and send time. Every value is a string filled through setters, and
 * the class does no parsing or checking of its own.
 */
package com.alreria.healthtalk.entity;

/**
 * 兴趣墙图片评论
 */
public class CommendEntity {
	private String userid;//评论人id
	private String customerNickname;//评论人昵称
	private String sex;//评论人性别
	private String iconUrl;//评论人头像
	private String messageContent;//评论内容
	/**
	 * Kept as a String; nothing here parses the time or orders comments by it.
	 */
	private String sendTime;//评论时间

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCustomerNickname() {
		return customerNickname;
	}

	public void setCustomerNickname(String customerNickname) {
		this.customerNickname = customerNickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
