package com.zenralix.security.service.core.internal;

import java.lang.reflect.Field;

public final class ReflectionConstants {
	/**
	 * Returns def on any failure, such as a missing class or field, or a non-int field.
	 */
	public static int getStaticInt(String className, String fieldName, int def) {
		try {
			Class cls = Class.forName(className);
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.getInt(null);
		} catch (Exception e) {
			return def;
		}
	}
}
