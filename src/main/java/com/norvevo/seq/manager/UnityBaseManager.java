package com.norvevo.seq.manager;

import com.norvevo.api.manager.BaseManager;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.database.model.Page;

/**
 *<pre>
 * 基础管理接口
 *</pre>
 */
public interface UnityBaseManager<E> extends BaseManager<E> {
	/**
	 *<pre>
	 * 分页查询信息
	 *<pre>
	 * @param vo
	 * @return
	 */
	public Page getPageInfo(ParamsVo<E> vo);
}
