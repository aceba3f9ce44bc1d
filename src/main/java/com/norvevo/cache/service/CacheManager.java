/*
 * Keeps objects in a ConcurrentHashMap keyed by string. Storing null deletes the key instead,
 * because ConcurrentHashMap rejects null values.
 */
package com.norvevo.cache.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存，线程安全
 */
public class CacheManager {

	private final Map<String, Object> store = new ConcurrentHashMap<String, Object>();

	/**
	 * 写入缓存，值为null时移除该键
	 */
	public void createCacheObject(String key, Object value) {
		if (value == null) {
			store.remove(key);
		} else {
			store.put(key, value);
		}
	}

	public Object getCacheObjectByKey(String key) {
		return store.get(key);
	}

	public void removeCacheObject(String key) {
		store.remove(key);
	}

	/**
	 * Because null is never stored, true here means a non-null value was present when the check
	 * ran.
	 */
	public boolean checkCacheObject(String key) {
		return store.containsKey(key);
	}
}
