/*
 * Describes one selectable tag whose id, name and type are fixed at construction; only the
 * selection flag can change afterward.
 */
package com.alreria.healthtalk.entity;

/**
 * 可选择的标签:值、文字、类型、是否选中
 */
public class ChooseTagsEntity {
	private String id;
	private String name;
	private String type;
	private boolean isSelect;

	public ChooseTagsEntity(String id, String name, String type, boolean isSelect) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * The only mutator, so a list of these tags can be toggled in place without rebuilding
	 * entries.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
