/*
 * Answers dictionary queries with JSON text. doService picks one of four builders by method key,
 * and each builder queries DataItemManager and turns the items into rows or tree nodes. List
 * builders begin with a placeholder row and skip items with status "0". getTree pre-expands the
 * path to a selected item.
 */
package com.norvevo.dict.service;

import com.norvevo.api.api.PlatformService;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.cache.util.Validator;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.dict.vo.ItemListVo;
import com.norvevo.exception.ServiceException;
import com.norvevo.tools.TreeNode;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DictServiceImpl implements PlatformService<DataItem>{
	/**
	 * Every builder reads through this, so it must be set before doService runs.
	 */
	DataItemManager dataItemManager;

	@Override
	public String doService(ParamsVo vo) throws ServiceException {
		// Keys are matched exactly and case-sensitively; any other key, including null, yields an
		// empty string rather than an error.
		String methodKey = vo.getMethodKey();
		if("getList".equals(methodKey)){
			return getList(vo);
		}else if("getTree".equals(methodKey)){
			return getTree(vo);
		}else if("getTreeList".equals(methodKey)){
			return getTreeList(vo);
		}else if("dictDownLoad".equals(methodKey)){
			return dictDownLoad(vo);
		}
		return "";
	}

	public String xmlService(ParamsVo<DataItem> vo) throws ServiceException {
		return null;
	}

	/**
	 * 获取字典下列表数据,用于下拉框<br>
	 * 返回所有非停用状态的字典数据
	 * @param vo
	 */
	private String getList(ParamsVo vo){
		JSONArray jary = new JSONArray();
		JSONObject nvo = new JSONObject();
		nvo.put("id", "");
		nvo.put("text", "--请选择--");
		nvo.put("remark", "");
		jary.add(nvo);
		// ParameterMap acts as a guard. When it resolves to anything other than "false" and no
		// value was sent, only the placeholder row is returned and no query runs.
		String mark = Validator.getDefaultStr(String.valueOf(vo.getParams("ParameterMap")), "false");
		String value = String.valueOf(vo.getParams("value"));
		if(!"false".equals(mark) && Validator.isNull(value)){
			return jary.toString();
		}

		// Query conditions come from the request's object, not its params, and are rewrapped in a
		// fresh ParamsVo.
		ItemListVo item = (ItemListVo) vo.getObj();
		ParamsVo param = new ParamsVo();
		param.setObj(item);
		List<DataItem> list = dataItemManager.getList(param);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DataItem dit = list.get(i);
				// Only status "0" is dropped, and a null status is kept. Example: statuses 1, 0, 1
				// give the placeholder plus two rows.
				if (!"0".equals(dit.getItemStatus())) {
					JSONObject jvo = new JSONObject();
					jvo.put("id", dit.getItemValue());
					jvo.put("text", dit.getItemText());
					jvo.put("remark", dit.getItemRemark());
					jary.add(jvo);
				}
			}
		}

		return jary.toString();
	}


	/**
	 * 获取字典数据列表，带父节点与层级信息
	 * @param vo
	 */
	private String getTreeList(ParamsVo vo){
		// Same flow as getList, but each row also carries fatherId, treeLevel and itemId so the
		// client can rebuild the hierarchy. The placeholder row leaves all of these empty.
		JSONArray jary = new JSONArray();
		JSONObject nvo = new JSONObject();
		nvo.put("fatherId", "");
		nvo.put("treeLevel", "");
		nvo.put("itemId", "");
		nvo.put("itemValue", "");
		nvo.put("itemText", "--请选择--");
		nvo.put("remark", "");
		jary.add(nvo);
		String mark = Validator.getDefaultStr(String.valueOf(vo.getParams("ParameterMap")), "false");
		String value = String.valueOf(vo.getParams("value"));
		if(!"false".equals(mark) && Validator.isNull(value)){
			return jary.toString();
		}
		ItemListVo item = (ItemListVo) vo.getObj();
		ParamsVo param = new ParamsVo();
		param.setObj(item);
		List<DataItem> list = dataItemManager.getList(param);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				DataItem dit = list.get(i);
				if (!"0".equals(dit.getItemStatus())) {
					JSONObject jvo = new JSONObject();
					jvo.put("fatherId", dit.getFatherId());
					jvo.put("treeLevel", dit.getTreeLevel());
					jvo.put("itemId", dit.getItemId());
					jvo.put("itemValue", dit.getItemValue());
					jvo.put("itemText", dit.getItemText());
					jvo.put("remark", dit.getItemRemark());
					jary.add(jvo);
				}
			}
		}
		return jary.toString();
	}

	/**
	 * 加载树节点(字典栏目，展示加载)用
	 * @param vo
	 */
	private String getTree(ParamsVo vo){
		String id = String.valueOf(vo.getParams("id"));
		String value = String.valueOf(vo.getParams("value"));
		String cateEname = String.valueOf(vo.getParams("cateEname"));
		// Without an id, the top level is loaded as fatherValue "0".
		if (Validator.isNull(id)) {
			id = "0";
		}
		String fullEname = "";
		// On a root request with a preselected value, the selected item's fullEname is fetched so
		// that its ancestors can be expanded. If no item matches, fullEname stays empty and
		// nothing is expanded.
		if("0".equals(id)&&Validator.isNotNull(value)){
			ParamsVo<DataItem> pvo = new ParamsVo<DataItem>();
			pvo.setMethodKey("ByCateEnameAndItemValue");
			pvo.setParams("cateEname",cateEname);
			pvo.setParams("itemValue",value);
			DataItem selectItem = (DataItem) dataItemManager.execute(pvo);
			if(selectItem != null){
				fullEname = selectItem.getFullEname();
			}
		}
		ItemListVo qvo = new ItemListVo();
		qvo.setCateEname(cateEname);
		qvo.setFatherValue(id);
		// This query asks for status "1" only, while getSubTree has no status filter and relies on
		// the "0" check alone.
		qvo.setItemStatus("1");
		ParamsVo param = new ParamsVo();
		param.setObj(qvo);
		List<DataItem> list = dataItemManager.getList(param);
		JSONArray jary = new JSONArray();
		if (!Validator.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				DataItem ditem = list.get(i);
				if (!"0".equals(ditem.getItemStatus())) {
					TreeNode tvo = itemToTreeVo(ditem);
					// An item counts as on the selected path when its itemId occurs anywhere in
					// fullEname. Such a node gets its subtree loaded and is shown opened.
					if(Validator.isNotNull(fullEname)&&fullEname.indexOf(ditem.getItemId())>=0){
						tvo = getSubTree(tvo,ditem,fullEname);
						tvo.setState("opened");
					}
					jary.add(tvo);
				}
			}
		}
		return jary.toString();
	}

	/**
	 * 获取下拉框资源
	 * @param vo
	 */
	private String dictDownLoad(ParamsVo vo){
		String fatherId = String.valueOf(vo.getParams("fatherId"));
		String fatherValue = String.valueOf(vo.getParams("fatherValue"));
		String cateEname = String.valueOf(vo.getParams("cateEname"));
		JSONArray jary = new JSONArray();
		JSONObject nvo = new JSONObject();
		nvo.put("id", "");
		nvo.put("text", "--请选择--");
		jary.add(nvo);

		String mark = Validator.getDefaultStr(String.valueOf(vo.getParams("ParameterMap")), "false");
		// The guard here checks fatherValue, which is also the parent filter of the query, so a
		// guarded request with no parent returns only the placeholder.
		if(!"false".equals(mark) && Validator.isNull(fatherValue)){
			return jary.toString();
		}
		ItemListVo qvo = new ItemListVo();
		qvo.setCateEname(cateEname);
		qvo.setFatherValue(fatherValue);
		ParamsVo param = new ParamsVo();
		param.setObj(qvo);
		List<DataItem> list = dataItemManager.getList(param);
		if (!Validator.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				DataItem dit = list.get(i);
				if (!"0".equals(dit.getItemStatus())) {
					JSONObject jvo = new JSONObject();
					jvo.put("id", dit.getItemValue());
					jvo.put("text", dit.getItemText());
					jary.add(jvo);
				}
			}
		}
		return jary.toString();
	}


	/**
	 * 实体转换成树用的数据节点
	 * @param vo
	 * @return
	 */
	private TreeNode itemToTreeVo(DataItem vo){
		TreeNode tvo = new TreeNode();
		tvo.setChecked("checked");
		tvo.setIconCls("");
		// A node with subCount above zero starts closed, and a node with zero starts opened. Its
		// id is the itemValue, which getSubTree uses as the children's fatherValue.
		if (vo.getSubCount().intValue()>0) {
			tvo.setState("closed");
		} else {
			tvo.setState("opened");
		}
		tvo.setId(vo.getItemValue());
		tvo.setText(vo.getItemText());
		return tvo;
	}

	/**
	 * 递归加载节点下的子节点
	 * @param treeNode
	 * @param item
	 * @param fullEname
	 * @return
	 */
	private TreeNode getSubTree(TreeNode treeNode,DataItem item,String fullEname){
		ItemListVo qvo = new ItemListVo();
		qvo.setCateEname(item.getCateEname());
		// Children are looked up by the parent's itemValue within the same cateEname, one query
		// per node.
		qvo.setFatherValue(item.getItemValue());
		ParamsVo vo = new ParamsVo();
		vo.setObj(qvo);
		List<DataItem> list = dataItemManager.getList(vo);
		List<TreeNode> children = new ArrayList<TreeNode>();
		// Every active child is recursed into, not only those on the path, so the whole branch
		// below an expanded node is loaded. Only nodes matching fullEname are forced open.
		// Recursion ends at nodes without children, which get an empty list.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DataItem dit = list.get(i);
				if (!"0".equals(dit.getItemStatus())) {
					TreeNode tvo = itemToTreeVo(dit);
					if (fullEname.indexOf(dit.getItemId())>=0) {
						tvo.setState("opened");
					}
					TreeNode subTnode = getSubTree(tvo,dit,fullEname);
					children.add(subTnode);
				}
			}
		}
		treeNode.setChildren(children);
		return treeNode;
	}

	public void setDataItemManager(DataItemManager dataItemManager) {
		this.dataItemManager = dataItemManager;
	}

}
