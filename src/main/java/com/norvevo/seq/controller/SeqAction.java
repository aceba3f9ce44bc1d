/*
 * Serves the admin pages and AJAX calls for sequence records: a list view with its paged data, an
 * add/edit form, save and delete, all passed to SeqManager through ParamsVo objects. The form view
 * and save carry paired token annotations, and a failed save returns an "F" ResultMsg through
 * getResultMsg, which also copies the request's formToken back into the session.
 */
package com.norvevo.seq.controller;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultMsg;
import com.norvevo.api.vo.Token;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.model.Page;
import com.norvevo.seq.entity.Seq;
import com.norvevo.seq.manager.SeqManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 序列
 * 项目名称：seq
 * 类名称：SeqAction
 */
@Controller
@RequestMapping("/seq/core/")
public class SeqAction{
	/**
	 * View names are built at construction from getPrefix, so LIST becomes "seq/core/seq-list".
	 */
	private final String ADD = getPrefix() + "save";// 保存视图地址
	private final String VIEW = getPrefix() + "view";// 查看视图地址
	private final String LIST = getPrefix() + "list";// 查看列表地址
	@Autowired
	private SeqManager seqManager;
	@RequestMapping("list.action")
	public ModelAndView list(HttpServletRequest request) {
		return new ModelAndView(LIST);
	}

	@RequestMapping("list!data.action")
    @ResponseBody
	protected Object data(HttpServletRequest request, String page, String rows) {
		// Only parameters named filter_… reach the query, with the prefix stripped:
		// filter_seqEname=abc becomes seqEname=abc.
		Map<String, Object> map = getParametersStartingWith(request, "filter_");// 参数查询
		ParamsVo<Seq> vo = new ParamsVo<Seq>();
		vo.setParams(map);
		// Page size defaults to 10 and page index to 1 when the grid omits rows or page; total and
		// rows in the reply carry the count and that page's records.
		vo.setParams("pageSize",Validator.getDefaultStr(rows,"10"));
		vo.setParams("pageIndex",Validator.getDefaultStr(page,"1"));
		Page pageData = seqManager.getPageInfo(vo);
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("total", pageData.getCount());
		mapData.put("rows", pageData.getPageObjects());
		return mapData;
	}

	@Token(save = true)
	@RequestMapping(value = "add.action", method = RequestMethod.GET)
	protected ModelAndView add(HttpServletRequest request) {
		ModelAndView view = new ModelAndView(ADD);
        String id = request.getParameter("id");
		Seq seq = new Seq();
		// No id means a new record shown with an empty Seq; otherwise the stored record is loaded
		// for editing, and isAdd tells the save form which branch to take.
		if (Validator.isNull(id)) {
			view.addObject("isAdd", "true");
		}else{
			view.addObject("isAdd", "false");
            ParamsVo vo = new ParamsVo();
            vo.setInfoId(id);
			seq = (Seq)seqManager.getInfoById(vo);
		}
		view.addObject("item", seq);
		return view;
	}

	@Token(remove = true)
	@RequestMapping(value = "/save.action", method = RequestMethod.POST)
    @ResponseBody
	public ResultMsg save(HttpServletRequest request,HttpServletResponse response, @ModelAttribute Seq seq) {
		ResultMsg rmsg = new ResultMsg("T", "操作成功！");
		if (Validator.isEmpty(seq)) {
			return getResultMsg(request, "操作对象为空！");
		}
		// A missing isAdd counts as an edit; any value but "false" takes the add branch.
		String isAdd = Validator.getDefaultStr(request.getParameter("isAdd"), "false");
		ParamsVo<Seq> vo = new ParamsVo<Seq>();
		vo.setObj(seq);
		String id = "";
		boolean mark = false;
		if ("false".equals(isAdd)) {
			mark = seqManager.editInfo(vo);
		}else{
			// 新增操作，先判断值的唯一性
			vo.setMethodKey("checkUnique");
			vo.setParams("seqEname",seq.getSeqEname());
			// checkUnique answers true when the English name is already taken, so a true result
			// rejects the add before anything is saved.
			boolean checkResult = (boolean)seqManager.execute(vo);
			if(checkResult){
				return getResultMsg(request, "抱歉,英文序列名称"+seq.getSeqEname()+"已存在，请您重新输入!");
			}
			id = seqManager.saveInfo(vo);
		}
		// An edit fails when editInfo returns false, and an add fails when saveInfo returns an
		// empty id.
		if (("false".equals(isAdd) && !mark) || ("true".equals(isAdd) && Validator.isNull(id))) {
			rmsg = getResultMsg(request, "操作失败！");
		}
		return rmsg;
	}

	@RequestMapping("/del.action")
    @ResponseBody
	public ResultMsg delete(HttpServletRequest request,String id) {
		ResultMsg rmsg = new ResultMsg("T", "删除成功！");
		ParamsVo<Seq> vo = new ParamsVo<Seq>();
		// The flag is T on success, F when the manager reports a failed delete, and H when no id
		// was sent.
		if(Validator.isNotNull(id)){
			vo.setInfoId(id);
			boolean mark = seqManager.deleteInfo(vo);
			if(!mark){
				rmsg.setFlag("F");
				rmsg.setMsg("删除失败！");
			}
		}else{
			rmsg.setFlag("H");
			rmsg.setMsg("请不要恶意操作！");
		}
		return rmsg;
	}
	
	private Map<String, Object> getParametersStartingWith(ServletRequest request, String prefix) {
		Enumeration paramNames = request.getParameterNames();
		Map<String, Object> params = new TreeMap<String, Object>();
		if (prefix == null) {
			prefix = "";
		}
		while (paramNames != null && paramNames.hasMoreElements()) {
			String paramName = (String) paramNames.nextElement();
			// A null or empty prefix accepts every parameter. Keys are kept sorted by the TreeMap,
			// a multi-valued parameter is stored as its String array and a single one as a String,
			// and one with no values is skipped.
			if ("".equals(prefix) || paramName.startsWith(prefix)) {
				String unprefixed = paramName.substring(prefix.length());
				String[] values = request.getParameterValues(paramName);
				if (values == null || values.length == 0) {
				} else if (values.length > 1) {
					params.put(unprefixed, values);
				} else {
					params.put(unprefixed, values[0]);
				}
			}
		}
		return params;
	}
	
    /**
     * 视图地址前缀
     * @return
     */
    private String getPrefix() {
        return "seq/core/seq-";
    }
	protected ResultMsg getResultMsg(HttpServletRequest request, String msg) {
		request.getSession().setAttribute("formToken", request.getAttribute("formToken"));
		return new ResultMsg("F", msg);
	}
}
