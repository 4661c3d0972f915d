/*
 * Value pair set once in the constructor and read through two getters; there are no setters, so a
 * changed image needs a new instance.
 */
package com.alreria.healthtalk.entity;

/**
 * 消息内容中的图片(&lt;img&gt;标签):src为图片地址,placeHolder为未下载时显示的默认图名
 */
public class ImgTagEntity {
	private String src;
	private String placeHolder;

	public ImgTagEntity(String src, String placeHolder) {
		this.src = src;
		this.placeHolder = placeHolder;
	}

	public String getSrc() {
		return src;
	}

	public String getPlaceHolder() {
		return placeHolder;
	}
}
