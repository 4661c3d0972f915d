/*
 * Pairs a home-grid option's label with its id; the constructor sets both public fields.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**
 * 首页九宫格的一个选项:显示的文字和选项id(固定项0~5,从"更多"添加的从1000起)
 */
public class MainOptionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String text;
	public int id;

	public MainOptionEntity(String text, int id) {
		this.text = text;
		this.id = id;
	}
}
