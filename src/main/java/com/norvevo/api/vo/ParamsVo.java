/*
 * Carries one call's data from an action into a manager or service. The two setParams overloads
 * either add a single entry or swap in a whole map, and a null map becomes an empty one, so params
 * is never null.
 */
package com.norvevo.api.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务调用参数对象：操作对象、主键、方法标识及参数集合
 */
public class ParamsVo<E> {

	private E obj;
	private String infoId;
	private String methodKey;
	/**
	 * Starts as an empty mutable map, and getParams() returns this same map, so changes a caller
	 * makes to the returned map show up here.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	public E getObj() {
		return obj;
	}

	public void setObj(E obj) {
		this.obj = obj;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getMethodKey() {
		return methodKey;
	}

	public void setMethodKey(String methodKey) {
		this.methodKey = methodKey;
	}

	/**
	 * 获取参数值，不存在时返回null
	 */
	public Object getParams(String key) {
		return params.get(key);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Overwrites any earlier value under the same key.
	 */
	public void setParams(String key, Object value) {
		params.put(key, value);
	}

	/**
	 * 整体替换参数集合，传入null时置为空集合
	 */
	public void setParams(Map<String, Object> params) {
		this.params = params == null ? new HashMap<String, Object>() : params;
	}
}
