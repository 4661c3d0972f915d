/*
 * Describes one group in the my-doctors list: its name, a member count wrapped in ImageEntity, and
 * avatars as UrlEntity items.
 */
package com.alreria.healthtalk.entity;

import java.util.List;

/**
 * 我的医生列表的一组:名称、人数和头像
 */
public class MyDoctorListEntity {
	private String name;
	/**
	 * Created with the object, so getmImageEntity() is non-null unless the setter replaces it; its
	 * count starts at 0.
	 */
	private ImageEntity mImageEntity = new ImageEntity();
	private List<UrlEntity> headerPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageEntity getmImageEntity() {
		return mImageEntity;
	}

	public void setmImageEntity(ImageEntity mImageEntity) {
		this.mImageEntity = mImageEntity;
	}

	public List<UrlEntity> getHeaderPath() {
		return headerPath;
	}

	public void setHeaderPath(List<UrlEntity> headerPath) {
		this.headerPath = headerPath;
	}

	/** 人数(-1为不显示人数) */
	public static class ImageEntity {
		private int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
}
