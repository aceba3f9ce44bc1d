/*
 * Static emptiness checks shared across modules, plus a random id generator.
 */
package com.norvevo.cache.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * 校验工具
 */
public class Validator {

	/**
	 * null、空白串及文本"null"(String.valueOf(null)的结果)都视为空
	 */
	public static boolean isNull(String value) {
		// trim() means " null " also counts as empty, but the comparison is case-sensitive, so
		// "NULL" does not.
		return value == null || value.trim().length() == 0 || "null".equals(value.trim());
	}

	public static boolean isNotNull(String value) {
		return !isNull(value);
	}

	/**
	 * null、空字符串、空集合、空Map及空数组视为空
	 */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String) {
			return isNull((String) value);
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		// The array check comes last and goes through reflection, so primitive arrays such as
		// int[] are covered as well.
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		// Numbers, booleans and any other objects are never treated as empty.
		return false;
	}

	/**
	 * 值为空时返回默认值
	 */
	public static String getDefaultStr(String value, String defaultStr) {
		return isNull(value) ? defaultStr : value;
	}

	/**
	 * 生成32位唯一标识
	 */
	public static String generate() {
		// A random UUID has 36 characters including four hyphens, and dropping them leaves 32 hex
		// digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
