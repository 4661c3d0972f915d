/*
 * Models one chat message, one-to-one or in a group, as a Serializable bean whose type code
 * decides how content is read: text, a file address, a "longitude&latitude" pair, or a JSONArray
 * for doctor messages. A new instance is a text message, already marked sent and stamped with its
 * creation time. Screen-side state sits in transient fields, so it is not serialized. getChatId
 * tells which conversation a message belongs to.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONArray;

import com.alreria.healthtalk.adapter.ChatAdapter;

/**
 * 聊天消息
 */
public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 系统提示(不可编辑) */
	public static final int TYPE_SYSTEM = 0;
	/** 文字 */
	public static final int TYPE_TEXT = 1;
	/** 图片,content为图片地址 */
	public static final int TYPE_IMAGE = 2;
	/** 语音,content为语音地址 */
	public static final int TYPE_VOICE = 3;
	/** 虚拟医生消息,内容在contentJsonArray */
	public static final int TYPE_DOCTOR = 4;
	/** 位置,content为"经度&纬度" */
	public static final int TYPE_LOCATION = 5;
	/** 群邀请,groupId为邀请加入的群 */
	public static final int TYPE_INVITE = 6;

	/** 发送状态:0失败,1成功,2发送中 */
	public static final int SEND_FAIL = 0;
	public static final int SEND_OK = 1;
	public static final int SEND_PROCESING = 2;

	private String id;// 本地id
	private String serverId;// 服务器消息id
	private String senderId;
	private String senderName;
	private String receiverId;
	private String groupId;// 群消息的群id
	private int type = TYPE_TEXT;
	private String content;
	/**
	 * Defaults to SEND_OK, so a message shows as pending or failed only after setSendState is
	 * called with SEND_PROCESING or SEND_FAIL.
	 */
	private int sendState = SEND_OK;
	private boolean sendFlag;// true 自己发出的
	/**
	 * Set from the clock in milliseconds when the object is constructed, not when the message is
	 * sent; setDate replaces it.
	 */
	private long date = System.currentTimeMillis();
	/**
	 * Transient, so it is null again after deserialization, even for a TYPE_DOCTOR message whose
	 * content is held only here.
	 */
	private transient JSONArray contentJsonArray;

	/** 界面上显示此消息的ViewHolder */
	public transient WeakReference<ChatAdapter.ViewHolder> viewHolder;
	/** 解析后的显示内容(缓存) */
	public transient CharSequence contCharSequence;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public boolean isSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(boolean sendFlag) {
		this.sendFlag = sendFlag;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public JSONArray getContentJsonArray() {
		return contentJsonArray;
	}

	public void setContentJsonArray(JSONArray contentJsonArray) {
		this.contentJsonArray = contentJsonArray;
	}

	/** 会话对方:群消息为群id,否则为对方用户id */
	public String getChatId() {
		if (groupId != null) return groupId;
		return sendFlag ? receiverId : senderId;
	}
}
