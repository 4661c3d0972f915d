/*
 * Copies field values from one object to another by reflection, matching fields through the class
 * hierarchy they share.
 */
package com.alreria.healthtalk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 实体对象工具
 */
public class EntityObjUtils {

	/**
	 * 把source的字段值复制到target(target是source的同类或父类时,复制target具有的字段)
	 */
	public static void copyProperties(Object source, Object target) {
		// Walks the target's classes up to Object and copies only from classes that source is an
		// instance of. Copying a parent-class object into a child-class object therefore copies
		// just the parent's fields.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			if (!c.isInstance(source)) continue;
			for (Field field : c.getDeclaredFields()) {
				// Static and transient fields are skipped.
				if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
				field.setAccessible(true);
				try {
					field.set(target, field.get(source));
				} catch (IllegalAccessException e) {
					// An access failure is rethrown unchecked and stops the copy, possibly after
					// some fields were already copied.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
