/*
 * Thin delegate to Validator.getDefaultStr, so doNull(" ", "x") returns "x".
 */
package com.norvevo.tools;

import com.norvevo.cache.util.Validator;

/**
 * 字符串工具
 */
public class StrUtil {

	/**
	 * 值为空(null、空白或"null")时返回默认值
	 */
	public static String doNull(String value, String defaultStr) {
		return Validator.getDefaultStr(value, defaultStr);
	}
}
