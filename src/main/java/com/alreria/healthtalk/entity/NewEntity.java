package com.alreria.healthtalk.entity;

/**
 * 资讯的一条评论
 */
public class NewEntity {
	public String COMMENT_CONTENT;// 评论内容
	public String CUSTOMER_NICKNAME;// 评论人昵称
	public String REPLY_ID;// 评论id
	public String REPLYTIME;// 评论时间
	public String CLIENT_ICON_BACKGROUND;// 头像
	public String CUSTOMER_SEX;// 性别
	public String CUSTOMER_ID;// 评论人id,"-1"为首项占位
	public String UPPER_REPLY_ID;// 回复的评论id,"0"为直接评论
	public String SUPPER_NICKNAME;// 被回复人昵称
}
