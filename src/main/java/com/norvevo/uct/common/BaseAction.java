/*
 * Base for page controllers. A subclass supplies the view prefix, its BaseManager and a save
 * handler, while list.action is mapped here and renders the prefix + "list" view without reading
 * the request.
 */
package com.norvevo.uct.common;

import com.norvevo.api.manager.BaseManager;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultMsg;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 管理页面基类：视图地址为 前缀 + add/edit/list
 */
public abstract class BaseAction<E> {

	/**
	 * Each view name is built once per instance from getPrefix, so a prefix "dict/item-" gives
	 * "dict/item-add".
	 */
	protected final String ADD = getPrefix() + "add";// 新增视图地址
	protected final String EDIT = getPrefix() + "edit";// 修改视图地址
	protected final String LIST = getPrefix() + "list";// 列表视图地址

	/**
	 * 列表页面
	 */
	@RequestMapping("list.action")
	public ModelAndView list(HttpServletRequest request) {
		return new ModelAndView(LIST);
	}

	/**
	 * 以请求参数(各取第一个值)组装参数对象
	 */
	protected ParamsVo<E> getParamsVo(HttpServletRequest request) {
		ParamsVo<E> vo = new ParamsVo<E>();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			// Names with an empty value array are skipped, and values after the first are dropped,
			// so ids=1&ids=2 stores only "1".
			if (entry.getValue().length > 0) {
				vo.setParams(entry.getKey(), entry.getValue()[0]);
			}
		}
		return vo;
	}

	public abstract ResultMsg save(HttpServletRequest request, HttpServletResponse response, E e);

	protected abstract BaseManager<E> getBaseManager();

	protected abstract String getPrefix();
}
