/*
 * Manages dictionary items under /dict/item/: a tree page and its lazily loaded JSON nodes, add
 * and edit forms, save, delete and a paged list, all backed by DataItemManager. Items form a
 * hierarchy within a category (cateEname) through fatherId, with "0" used for the top level, and
 * subCount decides whether a tree node is sent as expandable. Tree and list queries pack their
 * filters into an ItemListVo set as the ParamsVo object, while the existence checks in save and
 * delete go through execute with a methodKey and named params. Form renders carry @Token(save =
 * true) and save carries @Token(remove = true), as in the category controller.
 */
package com.norvevo.dict.controller;

import com.norvevo.api.manager.BaseManager;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultMsg;
import com.norvevo.api.vo.Token;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.dict.vo.ItemListVo;
import com.norvevo.uct.common.BaseAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * @ClassName: DataItemAction 
 * @Description: 数据字典条目管理Action
 */
@Controller
@RequestMapping("/dict/item/")
public class DataItemAction extends BaseAction<DataItem> {
	/**
	 * Single manager for every read, write and check here, and the one getBaseManager exposes.
	 */
	@Autowired
	DataItemManager dataItemManager;

	/**
	 * 初始化Tree
	 */
	@RequestMapping("tree.action")
	public ModelAndView initItemTree(HttpServletRequest request) {
		ModelAndView view = new ModelAndView("dict/mvc/data-item-tree");
		// The category identifier is copied into a request attribute so the tree view can read it.
		String cateEname = request.getParameter("cateEname");
		request.setAttribute("cateEname", cateEname);
		return view;
	}
	
	/**
	 * 获取条目数据,初始化tree数据
	 **/
	@RequestMapping("list!tree.action")
	@ResponseBody
	public JSONArray doTree(HttpServletRequest request, @RequestParam(value = "cateEname", required = true) String cateEname) {
		String itemText = request.getParameter("itemText");
		String itemValue = request.getParameter("itemValue");
		// id is the node being expanded and becomes the parent filter for the returned children.
		String fatherId = request.getParameter("id");
		String fatherValue = request.getParameter("fatherValue");
		ItemListVo item = new ItemListVo();
		ParamsVo vo = new ParamsVo();		
		item.setCateEname(cateEname);
		// Parent selection order is id, then fatherValue, else root "0"; e.g. only fatherValue=A
		// filters by fatherValue A with no fatherId, and neither parameter lists fatherId "0".
		if(Validator.isNotNull(fatherId)){
			item.setFatherId(fatherId);
		}else if(Validator.isNotNull(fatherValue)){
			item.setFatherValue(fatherValue);
		}else{
			item.setFatherId("0");
		}
		item.setItemText(itemText);
		item.setItemValue(itemValue);
		vo.setObj(item);
		List<DataItem> list = dataItemManager.getList(vo);
		JSONArray jary = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			DataItem ditem = list.get(i);
			JSONObject jvo = JSONObject.fromObject(ditem);
			// A subCount above zero sends the node as closed; null or 0 is treated as a leaf and
			// sent as opened.
			if(ditem.getSubCount()!=null && ditem.getSubCount()>0){
				jvo.put("state", "closed");
			}else{
				jvo.put("state", "opened");
			}			
			jary.add(jvo);
		}
		request.setAttribute("cateEname", cateEname);
		return jary;
	}
	
	
	/**
	 *添加数据条目、子条目
	 */
	
	@Token(save = true)
	@RequestMapping("add.action")
	public ModelAndView add(HttpServletRequest request) {
		ModelAndView view = new ModelAndView(ADD);
		DataItem dataItem = new DataItem();
		// New items default to status "1" and subCount 0.
		dataItem.setItemStatus("1");
		dataItem.setSubCount(0);
		// fatherId and cateEname come from the request so a child form opens linked to its parent
		// and category; missing values leave them unset.
		String fatherId = request.getParameter("fatherId");
		if (Validator.isNotNull(fatherId)) {
			dataItem.setFatherId(fatherId);
		}
		String cateEname = request.getParameter("cateEname");
		if(Validator.isNotNull(cateEname)){
			dataItem.setCateEname(cateEname);
		}
		if(Validator.isEmpty(dataItem.getSubCount())){
			dataItem.setSubCount(0);
		}
		view.addObject("item", dataItem);
		return view;
	}
	
	@Token(save = true)
	@RequestMapping("edit.action")
	public ModelAndView edit(HttpServletRequest request,String id) {
		ModelAndView view = new ModelAndView(EDIT);
		DataItem dataItem = null;
		ParamsVo<DataItem> vo = new ParamsVo<DataItem>();
		vo.setInfoId(id);
		dataItem = (DataItem) dataItemManager.getInfoById(vo);
		// A null subCount from storage is shown as 0 so the form always has a number.
		if(Validator.isEmpty(dataItem.getSubCount())){
			dataItem.setSubCount(0);
		}
		view.addObject("item", dataItem);
		return view;

	}
	
	
	/**
	 * 保存数据条目：新增时检查该科目下条目值是否已存在
	 */
	@Override
	@Token(remove = true)
	@RequestMapping("save.action")
	@ResponseBody 
	public  ResultMsg save(HttpServletRequest request, HttpServletResponse response,DataItem dataItem) {
		ResultMsg rmsg = new ResultMsg();
		rmsg.setFlag("T");
		rmsg.setMsg("操作成功！");
		response.setContentType("text/html");
		String itemId = dataItem.getItemId();
		// Both insert and update attach the item to this request-built ParamsVo, unlike the
		// category controller, which replaces it.
		ParamsVo<DataItem> vo = getParamsVo(request);
		if (Validator.isNull(itemId)) { // 新增
			ParamsVo<DataItem> pvo = new ParamsVo<DataItem>();
			// checkCateEnameAndItemValue answers "true" when the value already exists in this
			// category, which rejects the insert with flag F before saveInfo runs.
			pvo.setMethodKey("checkCateEnameAndItemValue");
			pvo.setParams("cateEname", dataItem.getCateEname());
			pvo.setParams("itemValue", dataItem.getItemValue());
			Object obj = dataItemManager.execute(pvo);
			if("true".equals(obj.toString())){
				rmsg.setFlag("F");
				rmsg.setMsg("新增条目值已经存在！");
				return rmsg;
			}
			vo.setObj(dataItem);
			itemId = dataItemManager.saveInfo(vo);
			if (Validator.isNull(itemId)) {
				rmsg.setFlag("F");
				rmsg.setMsg("新增条目失败，请重试！");
			}
		} else { // 修改条目
			// Round-trips subCount through a string, e.g. an existing count of 3 becomes "3" and
			// parses back to 3.
			dataItem.setSubCount(Integer.parseInt(Validator.getDefaultStr(
					dataItem.getSubCount() + "", "0")));
			vo.setObj(dataItem);
			// Updates skip the value-uniqueness check; editInfo's result is not inspected.
			dataItemManager.editInfo(vo);
		}
		return rmsg;
	}
	
	@RequestMapping("del.action")
	@ResponseBody 
	public ResultMsg delete(HttpServletRequest request,String id) {
		ResultMsg rmsg = new ResultMsg();
		String cateEname = request.getParameter("cateEname");
		rmsg.setFlag("T");
		rmsg.setMsg("操作成功！");
		// Children are checked only when both id and cateEname are sent; the item's own id is used
		// as fatherId, so any child under it blocks deletion with flag H.
		if (Validator.isNotNull(id) && Validator.isNotNull(cateEname)) {
			ParamsVo<DataItem> itemvo = new ParamsVo<DataItem>();
			itemvo.setMethodKey("checkDataItemByFatherId");
			itemvo.setParams("cateEname", cateEname);
			itemvo.setParams("fatherId", id);
			Object result = dataItemManager.execute(itemvo);
			if ("true".equals(result.toString())) {
				rmsg.setFlag("H");
				rmsg.setMsg("请先删除该科目下的条目列表！");
				return rmsg;
			}
		}
		// With an id but no cateEname the delete proceeds without the child check.
		if (Validator.isNotNull(id)) { // 执行删除操作
			ParamsVo<DataItem> vo = new ParamsVo<DataItem>();
			vo.setInfoId(id);
			dataItemManager.deleteInfo(vo);
		}
		return rmsg;
	}
	
	/**
	 * 分页查询列表数据
	 */
	@RequestMapping("list!data.action")
	@ResponseBody
	protected Object data(HttpServletRequest request,String page, String rows) {
		String cateEname= request.getParameter("cateEname");
		String itemText = request.getParameter("itemText");
		String itemValue =request.getParameter("itemValue");
		ParamsVo vo = new ParamsVo();
		// Paging falls back to "10" rows and page "1"; unlike the tree query, no fatherId is set
		// in the ItemListVo.
		vo.setParams("pageSize", Validator.getDefaultStr(rows,"10"));
		vo.setParams("pageIndex", Validator.getDefaultStr(page,"1"));
		ItemListVo item = new ItemListVo();
		item.setCateEname(cateEname);
		item.setItemText(itemText);
		item.setItemValue(itemValue);
		vo.setObj(item);
		Page pageList = dataItemManager.getPageInfo(vo);
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("total", pageList.getCount());
		mapData.put("rows", pageList.getPageObjects());
		request.setAttribute("cateEname", cateEname);
		return mapData;
	}
	
	@Override
	protected BaseManager<DataItem> getBaseManager() {
		return dataItemManager;
	}

	@Override
	protected String getPrefix() {
		return "dict/mvc/data-item-";
	}
}
