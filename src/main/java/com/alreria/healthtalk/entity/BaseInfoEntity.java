/*
 * Base for user and group info, made Parcelable by reflection so subclasses need no parcel code.
 * writeToParcel writes the runtime class name, then each non-static, non-transient field. It walks
 * from the concrete class up through BaseInfoEntity. CREATOR reads the class name, builds that
 * class with its no-argument constructor, and reads the values back in the same walk order.
 */
package com.alreria.healthtalk.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户、群组等的基本信息
 * 可放入Intent(Parcelable):按类名与各字段写入,子类的字段一并带上
 */
public class BaseInfoEntity implements Parcelable {
	public String id;
	private String name;
	/** 列表中显示此对象的ViewHolder(弱引用),不传递 */
	public transient Object mViewHold;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getClass().getName());
		try {
			for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// Skips static members such as CREATOR and transient ones such as mViewHold.
					if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
					f.setAccessible(true);
					// Each field must hold a value of a type Parcel.writeValue accepts, or writing
					// fails.
					dest.writeValue(f.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static final Parcelable.Creator<BaseInfoEntity> CREATOR = new Parcelable.Creator<BaseInfoEntity>() {
		@Override
		public BaseInfoEntity createFromParcel(Parcel source) {
			try {
				Class<?> cls = Class.forName(source.readString());
				// The class named in the parcel must have an accessible no-argument constructor,
				// or this throws and is wrapped below.
				BaseInfoEntity entity = (BaseInfoEntity) cls.newInstance();
				for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
						f.setAccessible(true);
						// Reads must follow the same class, fields and order as writeToParcel, or
						// values land in the wrong fields.
						Object value = source.readValue(cls.getClassLoader());
						// A null for a primitive field is skipped, so the field keeps its default
						// instead of set throwing.
						if (value != null || !f.getType().isPrimitive()) f.set(entity, value);
					}
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public BaseInfoEntity[] newArray(int size) {
			return new BaseInfoEntity[size];
		}
	};

	/** 描述(用户签名、圈子简介),子类给出 */
	public String getDescription() {
		return null;
	}
}
