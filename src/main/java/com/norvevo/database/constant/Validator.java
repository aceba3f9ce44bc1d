package com.norvevo.database.constant;

/**
 * 校验工具，与缓存模块的Validator相同
 */
public class Validator extends com.norvevo.cache.util.Validator {
}
