/*
 * Persistence contract that takes every argument through one MethodParam. DaoImpl implements it
 * with JDBC and naming conventions.
 */
package com.norvevo.database.db;

import com.norvevo.database.model.MethodParam;
import com.norvevo.database.model.Page;

import java.util.List;

/**
 * 通用数据访问接口
 */
public interface IDao {

	/**
	 * 按类型获取预置语句
	 */
	String getSql(int type);

	boolean insert(MethodParam param);

	boolean edit(MethodParam param);

	boolean delete(MethodParam param);

	Object selectById(MethodParam param);

	List select(MethodParam param);

	Object selectSingle(MethodParam param);

	/**
	 * A primitive long, so an empty result reads as 0 rather than null.
	 */
	long count(MethodParam param);

	Page pageSelect(MethodParam param);
}
