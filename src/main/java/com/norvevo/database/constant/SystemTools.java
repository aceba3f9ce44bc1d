/*
 * One static instance owns a map from name to CacheManager. computeIfAbsent creates a cache
 * atomically on its first request, so every caller asking for the same name shares one object.
 */
package com.norvevo.database.constant;

import com.norvevo.cache.service.CacheManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统工具：按名称提供唯一的缓存实例
 */
public class SystemTools {

	private static final SystemTools instance = new SystemTools();

	private final Map<String, CacheManager> caches = new ConcurrentHashMap<String, CacheManager>();

	public static SystemTools getInstance() {
		return instance;
	}

	public CacheManager getCache(String name) {
		return caches.computeIfAbsent(name, k -> new CacheManager());
	}
}
