/*
 * Manages dictionary items that form a tree: each item points to its father by id, with "0"
 * marking a root, and stores full text and id paths built from its father's paths plus a child
 * count (subCount). saveInfo and editInfo rebuild the paths from the father row; saveInfo and
 * deleteInfo also keep the father's subCount current. execute routes lookup requests by method key
 * to the private query helpers. getList, getPageInfo and countInfo share one filter builder,
 * setMethodParams, which appends conditions to a base query taken from the DAO. cacheTactics must
 * be injected through its setter before saveInfo, deleteInfo, getList or initSystemCache is
 * called.
 */
package com.norvevo.dict.service.impl;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.model.MethodParam;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.CacheTacticsPlugin;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.dict.service.AbstractBaseManager;
import com.norvevo.dict.vo.ItemListVo;
import com.norvevo.exception.BusinessException;

import java.util.List;

/**
 * @DESC 字典项操作类
 */
public class DataItemManagerImpl extends AbstractBaseManager implements
		DataItemManager {
	/**
	 * Entity name passed to every MethodParam built in this class.
	 */
	protected final String entityName = "com.norvevo.dict.entity.DataItem";
	/**
	 * Cache plugin, null until setCacheTactics is called; it is told about inserts and deletes and
	 * is asked first by getList.
	 */
	protected CacheTacticsPlugin cacheTactics;

	@Override
	public String saveInfo(ParamsVo<DataItem> vo) throws BusinessException {
		DataItem dataItem = vo.getObj();
		// The generated id is set before the paths are built because fullEname ends with the
		// item's own id.
		String itemId = Validator.generate();
		dataItem.setItemId(itemId);
		dataItem.setCreateTime(System.currentTimeMillis());
		dataItem.setSubCount(0);
		// Falls back to "0" when no father id is given, so the item becomes a root.
		String fatherId = Validator.getDefaultStr(dataItem.getFatherId(), "0");
		dataItem.setFatherId(fatherId);
		String fullCname = "";
		String fullEname = "";

		if ("0".equals(fatherId)) {
			// Root paths are just a slash plus the item's own text or id, for example "/Colors".
			fullCname = "/" + dataItem.getItemText();
			fullEname = "/" + dataItem.getItemId();
			dataItem.setFatherId("0");
			dataItem.setFatherValue("0");
		} else {
			MethodParam param = new MethodParam("ById", "item_" + fatherId, "",
					entityName);
			param.setInfoId(fatherId);
			DataItem father = (DataItem) dataItemDao.selectById(param);
			// If the father row is not found, both paths stay empty and the given fatherId is kept
			// unchanged.
			if (null != father) {
				fullCname = father.getFullCname() + "/"
						+ dataItem.getItemText();
				fullEname = father.getFullEname() + "/" + dataItem.getItemId();
				// Collapses a doubled slash from joining, so a father path "/Colors/" plus "Red"
				// gives "/Colors/Red" instead of "/Colors//Red".
				fullCname = fullCname.replaceAll("//", "/");
				fullEname = fullEname.replaceAll("//", "/");
				dataItem.setFatherValue(father.getItemValue());
				dataItem.setFatherId(father.getItemId());
				// Adds one to the father's child count and writes the father row back.
				updateSubCount(father, 1);
			}
		}

		MethodParam param = new MethodParam("DataItem", "item_" + itemId, "",
				entityName);
		dataItem.setFullEname(fullEname);
		dataItem.setFullCname(fullCname);
		param.setVaule(dataItem);
		// Only a successful insert updates the cache and returns the new id; otherwise the empty
		// string is returned.
		if (dataItemDao.insert(param)) {
			cacheTactics.createItem(dataItem.getCateEname(), itemId);
			return itemId;
		}
		return "";
	}

	/**
	 * Adds num to the father's subCount, treating a null count as 0 and clamping at 0; for example
	 * a count of 0 with num -1 stays 0.
	 */
	private void updateSubCount(DataItem father,int num) {
		if (father != null) {
			int subCount = father.getSubCount() == null ? 0 : father
					.getSubCount().intValue();
            subCount += num;
			if (subCount < 0) {
				subCount = 0;
			}
			father.setSubCount(subCount);
			MethodParam param = new MethodParam("DataItem", "item_"
					+ father.getItemId(), "", entityName);
			param.setVaule(father);
			dataItemDao.edit(param);
		}
	}

	@Override
	public boolean deleteInfo(ParamsVo<DataItem> vo) throws BusinessException {
		String itemId = vo.getInfoId();
		// A blank id is rejected before any lookup.
		if (Validator.isNull(itemId)) {
			return false;
		}
		MethodParam param = new MethodParam("ById", "item_" + itemId, "",
				entityName);
		param.setInfoId(itemId);
		DataItem dataItem = (DataItem) dataCateDao.selectById(param);
		if (Validator.isEmpty(dataItem)) {
			return false;
		}
		param.setVaule(dataItem);
		param.setDelete(true);
		param.setParams("itemId", vo.getInfoId());
		boolean mark = dataItemDao.delete(param);

		// Recounts the father's children after the delete, so subCount reflects the rows that
		// remain rather than a blind decrement.
		String fatherId = Validator.getDefaultStr(dataItem.getFatherId(), "0");
		if (!"0".equals(fatherId)) {
			MethodParam mp = new MethodParam("ById",
					"item_" + dataItem.getFatherId(), "", entityName);
			mp.setInfoId(fatherId);
			DataItem father = (DataItem) dataItemDao.selectById(mp);
			if (null != father) {
				mp = new MethodParam("ByCateEnameAndItemValue", "item_"
						+ father.getItemId(),
						dataItemDao.getSql(5), entityName);
				mp.setParams("fatherId", father.getItemId());
				Long count = dataItemDao.count(mp);
				father.setSubCount(count.intValue());
				mp.setVaule(father);
				// The same MethodParam is reused for the write, so its key is switched to
				// "DataItem" and the count SQL is cleared first.
				mp.setKey("DataItem");
				mp.setSqlStr("");
				dataItemDao.edit(mp);
			}
		}
		// The cache entry is removed only when the delete succeeded; the father's recount above
		// runs either way.
		if (mark) {
			cacheTactics.removeItem(dataItem.getCateEname(), itemId);
		}
		return mark;
	}

	@Override
	public boolean editInfo(ParamsVo<DataItem> vo) throws BusinessException {
		DataItem dataItem = vo.getObj();
		String itemId = dataItem.getItemId();
		// Without an item id nothing is written and false is returned.
		if (Validator.isNotNull(itemId)) {
			String fatherId = dataItem.getFatherId();
			fatherId = Validator.getDefaultStr(fatherId, "0");
			String fullCname = "";
			String fullEname = "";
			// Paths are rebuilt exactly as in saveInfo, from the father row or as a root.
			if ("0".equals(fatherId)) {
				fullCname = "/" + dataItem.getItemText();
				fullEname = "/" + dataItem.getItemId();
				dataItem.setFatherId("0");
				dataItem.setFatherValue("0");
			} else {
				MethodParam param = new MethodParam("ById", "item_" + fatherId,
						"", entityName);
				param.setInfoId(fatherId);
				DataItem father = (DataItem) dataItemDao.selectById(param);
				if (null != father) {
					fullCname = father.getFullCname() + "/"
							+ dataItem.getItemText();
					fullEname = father.getFullEname() + "/"
							+ dataItem.getItemId();
					fullCname = fullCname.replaceAll("//", "/");
					fullEname = fullEname.replaceAll("//", "/");
					dataItem.setFatherValue(father.getItemValue());
					dataItem.setFatherId(father.getItemId());
				}
			}
			dataItem.setFullEname(fullEname);
			dataItem.setFullCname(fullCname);
			dataItem.setUpdateTime(System.currentTimeMillis());
			// 更新子目录数量
			MethodParam param = new MethodParam("ByCateEnameAndItemValue",
					"item_" + itemId,
					"select count(*) from DataItem t where t.fatherId =:fatherId",
					entityName);
			// Binds this item's own id as fatherId, so the count is the number of its direct
			// children and replaces the stored subCount.
			param.setParams("fatherId", itemId);
			Long count = dataItemDao.count(param);
			dataItem.setSubCount(count.intValue());
			param.setVaule(dataItem);
			param.setKey("DataItem");
			// The count query is cleared so edit persists the entity under the "DataItem" key.
			param.setSqlStr("");
			//更新持久化数据信息和缓存数据信息
			return dataItemDao.edit(param);
		}
		return false;
	}

	@Override
	public Object execute(ParamsVo<DataItem> vo) {
		String methodKey = vo.getMethodKey();
		// The first three keys are matched ignoring case, while "ByService" must match exactly;
		// any other key returns null.
		if ("checkDataItemByFatherId".equalsIgnoreCase(methodKey)) {
			// A missing parameter becomes the text "null" through String.valueOf.
			String cateEname = String.valueOf(vo.getParams("cateEname"));
			String fatherId = String.valueOf(vo.getParams("fatherId"));
			return checkDataItemByFatherId(cateEname, fatherId);
		} else if ("checkCateEnameAndItemValue".equalsIgnoreCase(methodKey)) {
			String cateEname = String.valueOf(vo.getParams("cateEname"));
			String itemValue = String.valueOf(vo.getParams("itemValue"));
			return checkCateEnameAndItemValue(cateEname, itemValue);
		} else if ("ByCateEnameAndItemValue".equalsIgnoreCase(methodKey)) {
			String cateEname = String.valueOf(vo.getParams("cateEname"));
			String itemValue = String.valueOf(vo.getParams("itemValue"));
			return selectCateEnameAndItemValue(cateEname, itemValue);
		} else if ("ByService".equals(methodKey)) {
			String cateEname = String.valueOf(vo.getParams("cateEname"));
			String fatherValue = String.valueOf(vo.getParams("fatherValue"));
			String page = String.valueOf(vo.getParams("pageIndex"));
			String pageSize = String.valueOf(vo.getParams("pageSize"));
			return getItems(cateEname, fatherValue, page, pageSize);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Object getItems(String cateEname, String fatherValue, String page,
			String pageSize) {
		MethodParam param = new MethodParam("ByService", "", "", entityName);
		param.setParams("cateEname", cateEname);
		param.setParams("fatherValue", fatherValue);
		// With a page size the result is one page, starting at page 1 by default; without one
		// every matching item is returned. Integer.valueOf throws NumberFormatException on
		// non-numeric input.
		if (Validator.isNotNull(pageSize)) {
			param.setPageSize(Integer.valueOf(pageSize));
			param.setPageIndex(Integer.valueOf(Validator.getDefaultStr(page,
					"1")));
			return dataItemDao.pageSelect(param);
		}
		
		return dataItemDao.select(param);
	}

	private boolean checkDataItemByFatherId(String cateEname, String fatherId) {
		// Counts items of the category under the given father; any match gives true.
		String sql = dataItemDao.getSql(3);
		MethodParam param = new MethodParam("ByCateEnameAndItemValue", "", sql,
				entityName);
		param.setParams("cateEname", cateEname);
		param.setParams("fatherId", fatherId);
		long count = dataItemDao.count(param);
		if (count > 0) {
			return true;
		}
		return false;
	}

	private boolean checkCateEnameAndItemValue(String cateEname,
			String itemValue) {
		// Counts items of the category with the given value; a count above zero means the value is
		// already present.
		String sql = dataItemDao.getSql(4);
		MethodParam param = new MethodParam("ByCateEnameAndItemValue", "", sql,
				entityName);
		param.setParams("cateEname", cateEname);
		param.setParams("itemValue", itemValue);
		long count = dataItemDao.count(param);
		if (count > 0) {
			return true;
		}
		return false;
	}

	private DataItem selectCateEnameAndItemValue(String cateEname,
			String itemValue) {
		String sql = dataItemDao.getSql(6);
		MethodParam param = new MethodParam("ByCateEnameAndItemValue", "", sql,
				entityName);
		param.setParams("cateEname", cateEname);
		param.setParams("itemValue", itemValue);
		// Returns the single item matching both the category and the value.
		return (DataItem) dataItemDao.selectSingle(param);
	}

	@Override
	public Object getInfoById(ParamsVo<DataItem> vo) {
		String itemId = vo.getInfoId();
		// A blank id returns null without querying.
		if (Validator.isNull(itemId)) {
			return null;
		}

		MethodParam param = new MethodParam("ById", "item_" + itemId, "",
				entityName);
		param.setInfoId(itemId);
		return dataItemDao.selectById(param);
	}

	@Override
	public List<DataItem> getList(ParamsVo vo) {
		List<DataItem> result = cacheTactics
				.getDataItems((ItemListVo) vo.getObj());
		// A null or empty cache result falls through to a database query with the same filters.
		if (!Validator.isEmpty(result)) {
			// 从缓存中获取信息
			return result;
		}
		MethodParam param = setMethodParams(vo, 1);
		// Ordering by value ascending is supplied twice, as appended SQL and as the "orderList"
		// parameter with the column name.
		param.setSqlStr(param.getSqlStr() + " order by itemValue ASC");
		param.setParams("orderList", " order by item_Value asc");
		return dataItemDao.select(param);
	}

	@Override
	public Page getPageInfo(ParamsVo<ItemListVo> vo) {
		MethodParam param = setMethodParams(vo, 1);
		param.setSqlStr(param.getSqlStr() + " order by itemValue asc");
		param.setParams("orderList", " order by item_Value asc");
		// Missing paging parameters default to page 1 with 10 items per page.
		int pageSize = Integer.valueOf(Validator.getDefaultStr(
				String.valueOf(vo.getParams("pageSize")), "10"));
		int pageIndex = Integer.valueOf(Validator.getDefaultStr(
				String.valueOf(vo.getParams("pageIndex")), "1"));
		param.setPageIndex(pageIndex);
		param.setPageSize(pageSize);
		return dataItemDao.pageSelect(param);
	}

	@SuppressWarnings("unchecked")
	public long countInfo(ParamsVo vo) {
		// Uses base query type 2 with the same filters and no ordering.
		MethodParam param = setMethodParams(vo, 2);
		return dataItemDao.count(param);
	}

	@Override
	public void initSystemCache() {
		cacheTactics.initItem();
	}

	@SuppressWarnings("rawtypes")
	private MethodParam setMethodParams(ParamsVo vo, int type) {
		ItemListVo item = (ItemListVo) vo.getObj();
		StringBuffer sb = new StringBuffer(dataItemDao.getSql(type));
		// The method key defaults to "ByProperty" when the request gives none.
		String methodKey = Validator.getDefaultStr(vo.getMethodKey(),
				"ByProperty");
		MethodParam param = new MethodParam(methodKey, "", "", entityName);
		// Without filter values the base query is used unchanged.
		if (null == item) {
			param.setSqlStr(sb.toString());
			return param;
		}
		if (Validator.isNotNull(item.getCateEname())) {
			sb.append(" and cateEname = :cateEname");
			param.setParams("cateEname", item.getCateEname());
		}
		if (Validator.isNotNull(item.getItemText())) {
			sb.append(" and itemText like :itemText");
			param.setParams("itemText", "%" + item.getItemText() + "%");
		}
		if (Validator.isNotNull(item.getItemValue())) {
			sb.append(" and itemValue like :itemValue");
			param.setParams("itemValue", "%" + item.getItemValue() + "%");
		}
	
		if (Validator.isNotNull(item.getFatherId())) {
			sb.append(" and fatherId = :fatherId");
			param.setParams("fatherId", item.getFatherId());
		}
		if (Validator.isNotNull(item.getFatherValue())) {
			sb.append(" and fatherValue = :fatherValue");
			param.setParams("fatherValue", item.getFatherValue());
		}
		if (Validator.isNotNull(item.getItemStatus())) {
			sb.append(" and itemStatus = :itemStatus");
			param.setParams("itemStatus", item.getItemStatus());
		}
		param.setSqlStr(sb.toString());
		return param;
	}

	public void setCacheTactics(CacheTacticsPlugin cacheTactics) {
		this.cacheTactics = cacheTactics;
	}
}
