/*
 * Wraps any value in a SimpleItemEntity, letting the compiler infer the type argument.
 */
package com.belnevia.msc.listhelper;

public class ItemEntityCreator {
	public static <T> SimpleItemEntity<T> create(T data) {
		return new SimpleItemEntity<T>(data);
	}
}
