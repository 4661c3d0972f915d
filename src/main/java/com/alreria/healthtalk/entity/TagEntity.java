/*
 * Represents a tag by id, name and optional parent id. It can be passed between Android components
 * as a Parcelable, and equality by id lets selected tags be added to and removed from collections.
 */
package com.alreria.healthtalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签(兴趣墙分类、沙龙标签)
 */
public class TagEntity implements Parcelable {
	private String id;
	private String name;
	private String upperId;

	public TagEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUpperId() {
		return upperId;
	}

	public void setUpperId(String upperId) {
		this.upperId = upperId;
	}

	/** 同一id即同一标签(选择标签时按id增删) */
	@Override
	public boolean equals(Object o) {
		// Ignores name and upperId. A tag whose id is null equals nothing, not even itself, so
		// list lookups cannot find it.
		return o instanceof TagEntity && id != null && id.equals(((TagEntity) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(upperId);
	}

	public static final Parcelable.Creator<TagEntity> CREATOR = new Parcelable.Creator<TagEntity>() {
		@Override
		public TagEntity createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first read is id and the second is
			// name, matching the write order; upperId is read last.
			TagEntity entity = new TagEntity(source.readString(), source.readString());
			entity.upperId = source.readString();
			return entity;
		}

		@Override
		public TagEntity[] newArray(int size) {
			return new TagEntity[size];
		}
	};
}
