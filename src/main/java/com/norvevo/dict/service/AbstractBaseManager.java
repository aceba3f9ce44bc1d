/*
 * Base for dictionary managers that holds the category DAO and item DAO, injected through setters
 * and exposed as protected fields.
 */
package com.norvevo.dict.service;

import com.norvevo.database.db.IDao;

public abstract class AbstractBaseManager {

	protected IDao dataCateDao;   // 栏目字典 Dao
	protected IDao dataItemDao;   // 数据字典 Dao

	public void setDataCateDao(IDao dataCateDao) {
		this.dataCateDao = dataCateDao;
	}

	public void setDataItemDao(IDao dataItemDao) {
		this.dataItemDao = dataItemDao;
	}

}
