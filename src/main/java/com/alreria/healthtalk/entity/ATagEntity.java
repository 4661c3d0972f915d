/*
 * Holds one link inside message content: a numeric type, the target's id and the text to show. All
 * three are set once in the constructor and only read afterwards.
 */
package com.alreria.healthtalk.entity;

/**
 * 消息内容中的链接(&lt;a&gt;标签):type 0图片 1话题 2个人,id为对象的id,content为显示的文字
 */
public class ATagEntity {
	private int type;
	private String id;
	private String content;

	public ATagEntity(int type, String id, String content) {
		this.type = type;
		this.id = id;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
