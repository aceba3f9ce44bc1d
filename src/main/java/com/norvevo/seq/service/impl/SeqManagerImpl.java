/*
 * Persists and queries Seq records through an injected IDao. Each call builds a MethodParam naming
 * the DAO method key, the entity class and, for searches, an SQL string with named parameters.
 * Listing, paging and counting share setMethodParams, which appends optional like filters on
 * seqEname and seqCname. editInfo is the call the background updater uses to store advanced
 * counters.
 */
package com.norvevo.seq.service.impl;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.db.IDao;
import com.norvevo.database.model.MethodParam;
import com.norvevo.database.model.Page;
import com.norvevo.exception.BusinessException;
import com.norvevo.seq.entity.Seq;
import com.norvevo.seq.manager.SeqManager;
import com.norvevo.tools.DateUtils;

import java.util.List;

public class SeqManagerImpl implements SeqManager {

	protected IDao				seqDao;
	protected final String		entityName	= "com.norvevo.seq.entity.Seq";

	public void setSeqDao(IDao seqDao) {
		this.seqDao = seqDao;
	}

	@Override
	public String saveInfo(ParamsVo<Seq> vo) throws BusinessException {
		Seq seq = vo.getObj();
		// The generated id becomes seqEname only when none was supplied, but it is returned in
		// either case.
		String infoId = Validator.generate();
		String cacheKey = "";
		if (Validator.isNull(seq.getSeqEname())) {
			seq.setSeqEname(infoId);
		}
		seq.setUpdateCount(0L);
		seq.setFirstGetTime(DateUtils.Now.fmt_yyyyMMdd_HHmmssSSS());

		MethodParam param = new MethodParam("Seq", cacheKey, "", entityName);
		param.setVaule(seq);
		// Returns the generated id on success, or an empty string if the insert reports failure.
		if (seqDao.insert(param)) {
			return infoId;
		}
		return "";
	}

	@Override
	public boolean editInfo(ParamsVo<Seq> vo) throws BusinessException {
		Seq seq = vo.getObj();
		// An update without seqEname is skipped and reported as false.
		if (Validator.isNotNull(seq.getSeqEname())) {
			String cacheKey = "";
			MethodParam param = new MethodParam("Seq", cacheKey, "", entityName);
			param.setVaule(seq);
			return seqDao.edit(param);
		}
		return false;
	}

	@Override
	public boolean deleteInfo(ParamsVo<Seq> vo) throws BusinessException {
		String infoId = vo.getInfoId();
		if (Validator.isNull(infoId)) {
			return false;
		}
		String cacheKey = "";
		// Only the exact string "false" takes the edit path; any other value falls through to the
		// delete.
		String mark = Validator.getDefaultStr(String.valueOf(vo.getParams("isDelete")), "true");
		MethodParam param = new MethodParam("ById", cacheKey, "", entityName);
		param.setInfoId(infoId);
		Seq info = (Seq) seqDao.selectById(param);
		// A missing record returns false before any write.
		if (Validator.isEmpty(info)) {
			return false;
		}
		param.setVaule(info);
		if ("false".equals(mark)) {
			param.setKey("Seq");
			return seqDao.edit(param);
		}
		param.setParams("seqEname", infoId);
		param.setDelete(true);
		return seqDao.delete(param);
	}

	@Override
	public Object getInfoById(ParamsVo<Seq> vo) {
		String infoId = vo.getInfoId();
		String cacheKey = "";
		if (Validator.isNull(infoId)) {
			return null;
		}
		MethodParam param = new MethodParam("ById", cacheKey, "", entityName);
		param.setInfoId(infoId);
		return seqDao.selectById(param);
	}

	@Override
	public Object execute(ParamsVo<Seq> vo) {
		String key = vo.getMethodKey();
		// Only checkUnique is handled; every other key returns null.
		if ("checkUnique".equals(key)) {
			String seqEname = String.valueOf(vo.getParams("seqEname"));
			return checkUnique(seqEname);
		}
		return null;
	}

	/**
	 * Returns true when the name is empty or at least one row already holds it, and false only for
	 * a non-empty name no row uses.
	 */
	private boolean checkUnique(String seqEname) {
		if (Validator.isNull(seqEname)) {
			return true;
		}
		MethodParam param = new MethodParam("BySeqEname", "", seqDao.getSql(1) + " and seqEname =:seqEname", entityName);
		param.setParams("seqEname", seqEname);
		long count = seqDao.count(param);
		if (count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Page getPageInfo(ParamsVo<Seq> vo) {
		MethodParam param = setMethodParams(vo, 2, " seqEname desc");
		// pageSize defaults to 10 and pageIndex to 1; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		int pageSize = Integer.valueOf(Validator.getDefaultStr(String.valueOf(vo.getParams("pageSize")), "10"));
		int pageIndex = Integer.valueOf(Validator.getDefaultStr(String.valueOf(vo.getParams("pageIndex")), "1"));

		param.setOrderby(" seq_ename desc ");
		param.setPageIndex(pageIndex);
		param.setPageSize(pageSize);
		return seqDao.pageSelect(param);
	}

	@Override
	public List<Seq> getList(ParamsVo<Seq> vo) {
		MethodParam param = setMethodParams(vo, 2, " seqEname desc");
		param.setParams("orderby", " seq_ename desc ");
		return seqDao.select(param);
	}

	public long countInfo(ParamsVo<Seq> vo) {
		MethodParam param = setMethodParams(vo, 1, "");
		return seqDao.count(param);
	}

	/**
	 * Starts from the DAO's base SQL for the given type and appends filters and the order clause;
	 * methodKey defaults to ByProperty. For example, seqEname "ord" adds " and seqEname like
	 * :seqEname" bound to "%ord%".
	 */
	private MethodParam setMethodParams(ParamsVo<Seq> vo, int type, String orderby) {
		String methodKey = Validator.getDefaultStr(vo.getMethodKey(), "ByProperty");
		StringBuffer sb = new StringBuffer(seqDao.getSql(type));
		MethodParam param = new MethodParam(methodKey, "", "", entityName);
		String seqEname = String.valueOf(vo.getParams("seqEname"));
		String seqCname = String.valueOf(vo.getParams("seqCname"));
		// 查询条件以命名参数方式传入SQL
		if (Validator.isNotNull(seqEname)) {
			sb.append(" and seqEname like :seqEname");
			param.setParams("seqEname", "%" + seqEname + "%");
		}
		if (Validator.isNotNull(seqCname)) {
			sb.append(" and seqCname like :seqCname");
			param.setParams("seqCname", "%" + seqCname + "%");
		}
		if (Validator.isNotNull(orderby)) {
			sb.append(" order by " + orderby);
		}
		param.setSqlStr(sb.toString());
		return param;
	}

}
