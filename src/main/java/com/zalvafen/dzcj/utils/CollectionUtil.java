/*
 * Null-tolerant emptiness checks; both overloads treat null the same as empty.
 */
package com.zalvafen.dzcj.utils;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtil {

	/**
	 * null或没有元素
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
