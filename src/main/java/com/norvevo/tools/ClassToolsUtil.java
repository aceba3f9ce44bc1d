/*
 * Fills an existing bean from a name-to-value map through Spring's BeanWrapper and returns that
 * same bean, shared through one static instance.
 */
package com.norvevo.tools;

import com.norvevo.cache.util.Validator;

import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * 类工具
 */
public class ClassToolsUtil {

	private static final ClassToolsUtil instance = new ClassToolsUtil();

	public static ClassToolsUtil getInstance() {
		return instance;
	}

	/**
	 * 按键名设置bean的同名属性并转换类型，空值及bean没有的属性跳过
	 */
	public Object convert2Bean(Map<String, Object> map, Object bean) {
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Empty values include null, blank or "null" strings and empty collections, so they
			// never overwrite a value the bean already holds. Keys with no writable property are
			// skipped rather than throwing.
			if (Validator.isEmpty(value) || !wrapper.isWritableProperty(entry.getKey())) {
				continue;
			}
			// BeanWrapper converts types, for example the string "5" into an Integer property, and
			// a value it cannot convert throws.
			wrapper.setPropertyValue(entry.getKey(), value);
		}
		return bean;
	}
}
