/*
 * Item manager contract: paged lookup takes an ItemListVo query, and initSystemCache is declared
 * to load all items into the cache.
 */
package com.norvevo.dict.manager;

import com.norvevo.api.manager.BaseManager;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.vo.ItemListVo;

public interface DataItemManager extends BaseManager<DataItem>{

	Page getPageInfo(ParamsVo<ItemListVo> queryParamVo);
	/**
	 * 初始化缓存所有的数据
	 */
	void initSystemCache();


}
