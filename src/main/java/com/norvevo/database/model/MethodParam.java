/*
 * Mutable argument object for IDao. The constructor fixes the key, cache key, statement and entity
 * class, and setters add the entity, id, named parameters, ordering and paging before the call.
 * getParams returns the live map, so values added through setParams are exactly what DaoImpl
 * binds.
 */
package com.norvevo.database.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据访问参数
 * key：方法标识；cacheKey：缓存键(为空不缓存)；sqlStr：按实体名和属性名书写的语句；
 * spaceName：实体类全名；vaule：要写入的实体；params：命名参数
 */
public class MethodParam {

	private String key;
	private String cacheKey;
	private String sqlStr;
	private String spaceName;
	/**
	 * Read by selectById, and by delete when no entity is set.
	 */
	private String infoId;
	private Object vaule;
	/**
	 * When sqlStr is empty, each key other than orderList and orderby becomes an equality
	 * condition, and every entry is bound as a named parameter.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private boolean delete;
	private String orderby;
	/**
	 * Counted from 1. pageSelect reads 0 or below as page 1, and a pageSize of 0 or below as 10
	 * rows.
	 */
	private int pageIndex;
	private int pageSize;
	private boolean resultCache = true;

	public MethodParam(String key, String cacheKey, String sqlStr, String spaceName) {
		this.key = key;
		this.cacheKey = cacheKey;
		this.sqlStr = sqlStr;
		this.spaceName = spaceName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public Object getVaule() {
		return vaule;
	}

	public void setVaule(Object vaule) {
		this.vaule = vaule;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(String name, Object value) {
		params.put(name, value);
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResultCache(boolean resultCache) {
		this.resultCache = resultCache;
	}
}
