/*
 * Adds paged lookup to BaseManager, taking the entity type itself as the query parameters.
 */
package com.norvevo.dict.manager;

import com.norvevo.api.manager.BaseManager;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.database.model.Page;

public interface DictBaseManager<E> extends BaseManager<E> {

	Page getPageInfo(ParamsVo<E> rvo);
}
