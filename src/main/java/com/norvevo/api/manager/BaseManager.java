/*
 * Each operation takes one ParamsVo, which carries the entity, its id, a method key and loose
 * named params, so a manager reads what it needs from that one object.
 */
package com.norvevo.api.manager;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.exception.BusinessException;

import java.util.List;

/**
 * 基础管理接口
 */
public interface BaseManager<E> {

	/**
	 * 新增，返回主键，失败时返回空串
	 */
	String saveInfo(ParamsVo<E> vo) throws BusinessException;

	boolean editInfo(ParamsVo<E> vo) throws BusinessException;

	boolean deleteInfo(ParamsVo<E> vo) throws BusinessException;

	/**
	 * Returns a plain Object, so callers must cast the result to the entity or to whatever shape
	 * they expect.
	 */
	Object getInfoById(ParamsVo<E> vo);

	/**
	 * 按methodKey执行扩展方法
	 */
	Object execute(ParamsVo<E> vo);

	List<E> getList(ParamsVo<E> vo);
}
