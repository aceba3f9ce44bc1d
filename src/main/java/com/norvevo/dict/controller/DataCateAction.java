/*
 * Serves the admin pages and JSON endpoints for dictionary categories under /dict/cate/: add and
 * edit render forms, save creates or updates a category, list!data returns a paged grid, and del
 * removes one. Writes go through DataCateManager, while DataItemManager is consulted only to check
 * whether a category still has top-level items (fatherId "0") before its identifier is changed or
 * it is deleted. The form pages carry @Token(save = true) and save carries @Token(remove = true),
 * so a save is paired with an earlier form render. Results come back as ResultMsg with flag T on
 * success, F when an insert returns no id and H when a rule blocks the request.
 */
package com.norvevo.dict.controller;

import com.norvevo.api.manager.BaseManager;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultMsg;
import com.norvevo.api.vo.Token;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.DataCateManager;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.uct.common.BaseAction;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * @ClassName: DataCateAction
 * @Description: 数据字典科目管理Action
 */
@Controller
@RequestMapping("/dict/cate/")
public class DataCateAction extends BaseAction<DataCate> {
	
	/**
	 * Category manager; edit reads through getBaseManager, which returns this same instance.
	 */
	@Autowired
	DataCateManager dataCateManager;
	/**
	 * Used here only for the item-existence check (methodKey checkDataItemByFatherId) in save and
	 * delete; no items are written by this controller.
	 */
	@Autowired
	DataItemManager dataItemManager;
	
	/**
	 * 新增科目页面
	 */
	@Token(save = true)
	@RequestMapping("add.action")
	protected ModelAndView add(HttpServletRequest request) {
		ModelAndView view = new ModelAndView(ADD);
		DataCate dataCate=new DataCate();
		dataCate.setCateStatus("1");//默认生效状态
		// isAdd is passed to the view as the string "true"; edit passes "false".
		view.addObject("isAdd", "true");
		view.addObject("item", dataCate);
		return view;
	}
	
	@Token(save = true)
	@RequestMapping("/edit.action")
	public ModelAndView edit(HttpServletRequest request,String id) {
		ParamsVo<DataCate> vo = new ParamsVo<DataCate>();
		vo.setInfoId(id);
		ModelAndView view = new ModelAndView(EDIT);	
		// Goes through getBaseManager rather than the field, which resolves to dataCateManager.
		view.addObject("item", getBaseManager().getInfoById(vo));
		view.addObject("isAdd", "false");
		return view;
	}
	
	/**
	 * 保存科目：新增时检查科目标识是否已被使用，
	 * 修改时检查科目下是否已存在条目
	 */
	@Override
	@Token(remove = true)
	@RequestMapping("save.action")
	@ResponseBody 
	public  ResultMsg save(HttpServletRequest request, HttpServletResponse response,DataCate dataCate){
		ResultMsg rmsg = new ResultMsg();
		rmsg.setFlag("T");
		rmsg.setMsg("操作成功！");
		String cateId = dataCate.getCateId();
		// A blank cateId marks a new category; any non-blank cateId takes the update branch.
		if (Validator.isNull(dataCate.getCateId())) { //新增
			//检查数据分类是否存在
			ParamsVo<DataCate> vo = getParamsVo(request);
			// checkCateEname is dispatched through execute; its result is compared as the text
			// "true", which here means the identifier is not yet used.
			vo.setMethodKey("checkCateEname");
			vo.setParams("cateEname",  dataCate.getCateEname());
			Object obj = dataCateManager.execute(vo);
			if("true".equals(obj.toString())){ //不存在，添加
				// A fresh ParamsVo carries only the entity, dropping the request parameters
				// gathered by getParamsVo for the check.
				vo = new ParamsVo<DataCate>();
				vo.setObj(dataCate);	
				cateId = dataCateManager.saveInfo(vo);
				// saveInfo returns the new id; a blank id is reported as flag F with a retry
				// message.
				if(Validator.isNull(cateId)){
					rmsg.setFlag("F");
					rmsg.setMsg("添加科目失败，请重试！");
				}
			}
			else{
				// The identifier is taken, so nothing is saved and the reply is H.
				rmsg.setFlag("H");
				rmsg.setMsg("科目标识已被使用，请核对！");
			}	
		}else{
			//修改数据分类，还需要验证该数据分类下是否已经有数据了
			//如果有数据条目不允许修改
			String oldCateEname = request.getParameter("oldCateEname");
			ParamsVo<DataCate> vo = getParamsVo(request);
			// The item check runs only when the form posts oldCateEname and the identifier changes;
			// otherwise the edit is applied directly. Items are looked up under the old identifier.
			if (Validator.isNotNull(oldCateEname) && !oldCateEname.equals(dataCate.getCateEname())) {
				// Looks for top-level items (fatherId "0") filed under the old identifier; a
				// "true" answer blocks the rename and returns early without calling editInfo.
				ParamsVo<DataItem> itemvo = new ParamsVo<DataItem>();
				itemvo.setMethodKey("checkDataItemByFatherId");
				itemvo.setParams("cateEname", oldCateEname);
				itemvo.setParams("fatherId", "0");
				Object obj = dataItemManager.execute(itemvo);
				if("true".equalsIgnoreCase(obj.toString())){
					rmsg.setFlag("H");
					rmsg.setMsg("该科目下存在条目列表，科目标识不能修改！");
					return rmsg;
				}
			}
			// Reached when oldCateEname is absent, the identifier is unchanged, or the old
			// identifier has no top-level items; editInfo's result is not checked, so the reply
			// stays T.
			vo = new ParamsVo<DataCate>();
			vo.setObj(dataCate);
			dataCateManager.editInfo(vo);
		}
		return rmsg;
	}
	
	/**
	 * 获取科目列表Dategrid
	 */
	@RequestMapping("list!data.action")
	@ResponseBody
	protected Object data(HttpServletRequest request,String page, String rows) {
		String cateEname=request.getParameter("cateEname");
		String cateCname=request.getParameter("cateCname");
		String cateStatus=request.getParameter("cateStatus");
		ParamsVo<DataCate> vo=new ParamsVo<DataCate>();
		// Paging values go as strings through getDefaultStr with "10" and "1" as fallbacks, e.g. a
		// request with no page or rows asks for pageSize "10", pageIndex "1".
		vo.setParams("pageSize", Validator.getDefaultStr(rows,"10"));
		vo.setParams("pageIndex", Validator.getDefaultStr(page,"1"));
		vo.setParams("cateEname", cateEname);
		vo.setParams("cateCname", cateCname);
		//如果状态为空，则默认设置为生效状态
		//如果想要通过状态查询则需要手动输入
		if (Validator.isNotNull(cateStatus)) {
			vo.setParams("cateStatus", cateStatus);
		} else {
			vo.setParams("cateStatus", "1");
		}
		Page pageList = dataCateManager.getPageInfo(vo);
		Map<String, Object> mapData = new HashMap<String, Object>();
		// total holds the full match count from the Page, rows only the objects of the requested
		// page.
		mapData.put("total", pageList.getCount());
		mapData.put("rows", pageList.getPageObjects());
		return mapData;
	}
	
	@RequestMapping("del.action")
	@ResponseBody 
	public ResultMsg delete(HttpServletRequest request,String id) {
		// cateEname comes from the request separately from id; when it is absent the item check is
		// skipped and only id decides the delete.
		String cateEname=request.getParameter("cateEname");
		ResultMsg rmsg = new ResultMsg();
		rmsg.setFlag("T");
		rmsg.setMsg("操作成功！");
		if (Validator.isNotNull(cateEname)) {
			ParamsVo<DataItem> itemvo = new ParamsVo<DataItem>();
			itemvo.setMethodKey("checkDataItemByFatherId");
			itemvo.setParams("cateEname", cateEname);
			itemvo.setParams("fatherId", "0");
			Object result = dataItemManager.execute(itemvo);
			// Any top-level item in the category blocks deletion with flag H before deleteInfo
			// runs.
			if ("true".equals(result.toString())) {
				rmsg.setFlag("H");
				rmsg.setMsg("请先删除该科目下的条目列表！");
				return rmsg;
			}
		}
		// Without an id nothing is deleted, and the reply still carries flag T.
		if (Validator.isNotNull(id)) { // 执行删除操作
			ParamsVo<DataCate> vo = getParamsVo(request);
			vo.setInfoId(id);
			dataCateManager.deleteInfo(vo);
		}
		return rmsg;
	}
	@Override
	protected BaseManager<DataCate> getBaseManager() {
		return dataCateManager;
	}

	@Override
	protected String getPrefix() {
		return "dict/mvc/data-cate-";
	}
	

}
