/*
 * Stores and queries dictionary categories through dataCateDao, passing each request as a
 * MethodParam that carries the entity name. Single-record calls use the key "cate_" plus the
 * category id. Writes fill in generated ids, a default system name and millisecond timestamps.
 * Reads go either by id or through setMethodParams, which getList, getPageInfo and countInfo share
 * with different SQL types and ordering.
 */
package com.norvevo.dict.service.impl;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.model.MethodParam;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.manager.DataCateManager;
import com.norvevo.dict.service.AbstractBaseManager;
import com.norvevo.exception.BusinessException;

import java.util.List;

/**
 * 数据类目管理
 */
public class DataCateManagerImpl extends AbstractBaseManager implements DataCateManager {

	protected final String entityName = "com.norvevo.dict.entity.DataCate";
	
	@Override
	public String saveInfo(ParamsVo<DataCate> vo) throws BusinessException {
		DataCate dataCate = vo.getObj();
		// The id is generated here, not taken from the caller, and is returned on success; a
		// failed insert returns an empty string.
		String cateId = Validator.generate();
		dataCate.setCateId(cateId);
		String sysEname = Validator.getDefaultStr(dataCate.getSysEname(), "default");
		// These are two separate clock reads, so create and update time can differ by a
		// millisecond.
		dataCate.setCreateTime(System.currentTimeMillis());
		dataCate.setUpdateTime(System.currentTimeMillis());	
		dataCate.setSysEname(sysEname);
		MethodParam param = new MethodParam("DataCate", "cate_"+cateId, "", entityName);
		param.setVaule(dataCate);
		if(dataCateDao.insert(param)){
			return cateId;
		}
		return "";
		
	}

	@Override
	public boolean deleteInfo(ParamsVo<DataCate> vo) throws BusinessException {
		String dataCateId = vo.getInfoId();
		if(Validator.isNull(dataCateId)){
			return false;
		}
		MethodParam param = new MethodParam("ById", "cate_"+dataCateId, "", entityName);
		param.setInfoId(dataCateId);
		// The record is loaded first, so a missing category returns false without a delete call,
		// and the loaded entity goes along with the delete request.
		DataCate dataCate = (DataCate) dataCateDao.selectById(param);
		if(Validator.isEmpty(dataCate)){
			return false;
		}
		param.setVaule(dataCate);
		param.setParams("cateId", dataCateId);
		param.setDelete(true);
		return dataCateDao.delete(param);
	}

	@Override
	public boolean editInfo(ParamsVo<DataCate> vo) throws BusinessException {
		DataCate dataCate = vo.getObj();
		// Without a cateId nothing is written and false is returned. Only updateTime is refreshed;
		// createTime keeps whatever the caller sent.
		if(Validator.isNotNull(dataCate.getCateId())){		
			dataCate.setUpdateTime(System.currentTimeMillis());
			MethodParam param = new MethodParam("DataCate", "cate_"+dataCate.getCateId(), "", entityName);
			param.setVaule(dataCate);
			return dataCateDao.edit(param);
		}
		return false;
	}

	
	@Override
	public Object execute(ParamsVo<DataCate> vo) {
		String methodKey = vo.getMethodKey();
		// Method keys compare case-insensitively, and any other key returns null.
		if("checkCateEname".equalsIgnoreCase(methodKey)){			
			String cateEname = String.valueOf(vo.getParams("cateEname"));
			return checkCateEname(cateEname);
		}
		return null;
	}

	/**
	 * Returns true when no category uses the name yet, that is, when the count from SQL type 3 is
	 * zero.
	 */
	private boolean checkCateEname(String cateEname){
		String sql = dataCateDao.getSql(3);
		MethodParam param = new MethodParam("ByCateEname", "", sql, entityName);
		param.setParams("cateEname", cateEname);
		long count = dataCateDao.count(param);
		if(count >0){
			return false;
		}
		return true;
	}
	
	
	@Override
	public Object getInfoById(ParamsVo<DataCate> vo) {
		String dataCateId = vo.getInfoId();
		if(Validator.isNull(dataCateId)){
			return null;
		}
		MethodParam param = new MethodParam("ById", "cate_"+dataCateId, "", entityName);
		param.setInfoId(dataCateId);
		return dataCateDao.selectById(param);
	}

	@Override
	public List<DataCate> getList(ParamsVo<DataCate> vo) {
		// The order is set twice: setMethodParams appends it to the SQL, and the orderList
		// parameter carries it as well.
		MethodParam param = setMethodParams(vo, 1, "cateCname asc");
		param.setParams("orderList", " order by cate_Cname asc");
		return dataCateDao.select(param);
	}
	
	@Override
	public Page getPageInfo(ParamsVo<DataCate> vo) {
		MethodParam param = setMethodParams(vo, 1, "cateCname asc");
		param.setOrderby(" cate_Cname asc");
		// pageSize and pageIndex fall back to 10 and 1 through getDefaultStr; Integer.valueOf
		// throws NumberFormatException on non-numeric text.
		int pageSize = Integer.valueOf(Validator.getDefaultStr(String.valueOf(vo.getParams("pageSize")), "10"));
		int pageIndex = Integer.valueOf(Validator.getDefaultStr(String.valueOf(vo.getParams("pageIndex")), "1"));
		param.setPageIndex(pageIndex);
		param.setPageSize(pageSize);
		return dataCateDao.pageSelect(param);
	}

	public long countInfo(ParamsVo<DataCate> vo) {
		// Type 2 selects the counting SQL, and an empty orderby adds no order clause.
		MethodParam param = setMethodParams(vo, 2, "");
		return dataCateDao.count(param);
	}
	
	/**
	 * 组装查询参数(1条件 or 2计数 sql语句)
	 * @param vo		请求参数
	 * @param type		sql类型 1条件 2计数
	 * @param orderby	排序参数
	 */
	private MethodParam setMethodParams(ParamsVo<DataCate> vo, int type, String orderby){
		// String.valueOf turns a missing parameter into the text "null", so the isNotNull checks
		// below test that text, not a null reference.
		String cateEname = String.valueOf(vo.getParams("cateEname")); 
		String cateCname = String.valueOf(vo.getParams("cateCname")); 	
		String cateStatus = String.valueOf(vo.getParams("cateStatus")); 
		String methodKey = Validator.getDefaultStr(vo.getMethodKey(), "ByProperty");
		StringBuffer sb = new StringBuffer(dataCateDao.getSql(type));
		MethodParam param = new MethodParam(methodKey, "", "", entityName);		
		if(Validator.isNotNull(cateEname)){
			sb.append(" and cateEname like :cateEname");
			// The value is wrapped for substring search, e.g. "sex" becomes "%sex%".
			param.setParams("cateEname", "%" + cateEname + "%");
		}
		if(Validator.isNotNull(cateCname)){
			sb.append(" and cateCname like :cateCname");
			param.setParams("cateCname", "%" + cateCname + "%");
		}
		// Status and system name match exactly; for example, cateStatus "1" adds " and cateStatus
		// = :cateStatus" bound to "1".
		if(Validator.isNotNull(cateStatus)){
			sb.append(" and cateStatus = :cateStatus");
			param.setParams("cateStatus", cateStatus);
		}
		String sysEname = String.valueOf(vo.getParams("sysEname")); 
		if(Validator.isNotNull(sysEname)){
			sb.append(" and sysEname = :sysEname");
			param.setParams("sysEname", sysEname);
		}
		if(Validator.isNotNull(orderby)){
			sb.append(" order by "+orderby);
		}	
		
		param.setSqlStr(sb.toString());
		return param;
	}
}
