/*
 * Serves dictionary lookups under /dict/pub for other pages: item lists by parent value or parent
 * id, one tree level, a downloadable JSON file and a city list. Each handler fills a ParamsVo
 * whose methodKey names the operation and hands it to dictInnerService, which returns a string;
 * the .action variants parse that string into a JSONArray. When a request carries the fatherValue
 * parameter but it is blank, the flag ParameterMap=true is added to mark that case for the
 * service. doCityJson alone uses dictService and unwraps a ResultEntity.
 */
package com.norvevo.dict.controller;

import com.norvevo.api.api.ApiService;
import com.norvevo.api.api.PlatformService;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.vo.ItemListVo;

import java.util.Date;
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

@Controller
@RequestMapping("/dict/pub")
public class DictPubAction {
	/**
	 * Returns the serialized text for the getList, getTree and dictDownLoad operations.
	 */
	@Autowired
	PlatformService<DataItem> dictInnerService;
	/**
	 * Used only by doCityJson.
	 */
	@Autowired
	ApiService dictService;
	/**
	 * 按科目标识和父条目值获取字典条目列表
	 */
	@RequestMapping("dict-select")
	@ResponseBody
	public String doList(HttpServletRequest request,@RequestParam(value = "cateEname", required = false) String cateEname)  {
		ParamsVo vo = new ParamsVo();
		vo.setMethodKey("getList");
		// getParameter plus Validator.isNull cannot separate a missing fatherValue from an empty
		// one, so presence is checked in the raw map, e.g. ?fatherValue= sets ParameterMap while
		// omitting fatherValue does not.
		Map para = request.getParameterMap();
		String fatherValue = request.getParameter("fatherValue");
		request.setAttribute("cateEname",cateEname);
		if(para.containsKey("fatherValue") && Validator.isNull(fatherValue)){
			vo.setParams("ParameterMap", true); //fatherValue参数存在但为空
		}
		// The filters go both as named params and inside the ItemListVo, so the service can read
		// either.
		vo.setParams("cateEname", cateEname);
		vo.setParams("fatherValue", fatherValue);
		request.setAttribute("fatherValue", fatherValue);
		ItemListVo item = new ItemListVo();
		item.setCateEname(cateEname);
		item.setFatherValue(fatherValue);
		vo.setObj(item);
		return dictInnerService.doService(vo);
	}
	/**
	 * 以JSON数组形式返回字典条目列表
	 */
	@RequestMapping(value="dict-select.action")
	@ResponseBody
	public  JSONArray doListJson(HttpServletRequest request,@RequestParam(value = "cateEname",required = false)  String cateEname)  {
		// Calls doList directly, so both URLs share one query; JSONArray.fromObject parses the
		// returned string, which has to be JSON array text.
		return JSONArray.fromObject(doList(request,cateEname));
	}
	
	@RequestMapping(value="getFatherItem.action")
	@ResponseBody
	public  JSONArray getFatherItemJson(HttpServletRequest request,@RequestParam(value = "cateEname",required = false)  String cateEname)  {
		return JSONArray.fromObject(getFatherItem(request,cateEname));
	}
	
	@RequestMapping("getFatherItem")
	@ResponseBody
	public String getFatherItem(HttpServletRequest request,@RequestParam(value = "cateEname", required = false) String cateEname) {
		ParamsVo vo = new ParamsVo();
		vo.setMethodKey("getList");
		Map para = request.getParameterMap();
		String fatherId = request.getParameter("fatherId");
		request.setAttribute("cateEname", cateEname);
		// Presence is tested on fatherValue while blankness is tested on fatherId, so the flag
		// needs a fatherValue key together with a blank fatherId.
		if (para.containsKey("fatherValue") && Validator.isNull(fatherId)) {
			vo.setParams("ParameterMap", true);
		}
		vo.setParams("cateEname", cateEname);
		// Filters by parent id instead of parent value.
		vo.setParams("fatherId", fatherId);
		request.setAttribute("fatherId", fatherId);
		ItemListVo item = new ItemListVo();
		item.setCateEname(cateEname);
		item.setFatherId(fatherId);
		vo.setObj(item);
		return dictInnerService.doService(vo);
	}
	
	
	/**
	 * 以JSON数组形式返回字典树
	 */
	@RequestMapping("dict-tree.action")
	@ResponseBody
	public JSONArray doTreeJson(HttpServletRequest request,@RequestParam(value = "cateEname",required = false)  String cateEname){
		return JSONArray.fromObject(doTree(request,cateEname));
	}

	/**
	 * 返回字典树数据，未传id时从根节点"0"开始
	 */
	@RequestMapping("dict-tree")
	@ResponseBody
	public String doTree(HttpServletRequest request,@RequestParam(value="cateEname",required = true) String cateEname){
		ParamsVo vo = new ParamsVo();
		vo.setMethodKey("getTree");
		String id = request.getParameter("id");
		String value = request.getParameter("value");
		// A missing or blank id starts from the root "0"; value is forwarded unchanged, possibly
		// null.
		if(Validator.isNull(id)){id="0";}
		vo.setParams("id", id);
		vo.setParams("value", value);
		vo.setParams("cateEname",cateEname);
		return dictInnerService.doService(vo);
	}
	
	/**
	 * 以json文件形式下载字典数据
	 */
	@RequestMapping("dict-download")
	@ResponseBody
	public String dictDownLoad(HttpServletRequest request,HttpServletResponse response,@RequestParam(value = "cateEname",required = true) String cateEname) {
		String fatherId = request.getParameter("fatherId");
		String fatherValue = request.getParameter("fatherValue");
		// The file name is the category identifier, e.g. cateEname=area gives area.json; the
		// timestamp fallback applies only if cateEname is blank.
		String fileName = Validator.getDefaultStr(cateEname, String.valueOf(new Date().getTime()));
		// 去掉可破坏响应头的字符
		fileName = fileName.replaceAll("[\\r\\n\"]", "") + ".json";
		//以流的形式下载文件。  
		response.setContentType("application/x-download;charset=UTF-8"); 
		// Headers are set before doService so they are in place when the returned string is
		// written as the body.
		response.addHeader("Content-Disposition", "attachment;filename="+fileName);
		ParamsVo vo = new ParamsVo();
		// fatherId, fatherValue and cateEname travel as params only; no ItemListVo is set here.
		vo.setMethodKey("dictDownLoad");
		vo.setParams("fatherId", fatherId);
		vo.setParams("fatherValue", fatherValue);
		vo.setParams("cateEname", cateEname);
		Map para = request.getParameterMap();
		if(para.containsKey("fatherValue") && Validator.isNull(fatherValue)){
			vo.setParams("ParameterMap", true); //fatherValue参数存在但为空
		}
		return dictInnerService.doService(vo);
	}

	
	@RequestMapping("dict!city.action")
	@ResponseBody
	public JSONObject doCityJson(HttpServletRequest request,String cateEname,String fatherValue)  {
		ParamsVo vo=new ParamsVo();
		vo.setMethodKey("cityList");
		vo.setParams("cateEname", cateEname);
		vo.setParams("fatherValue", fatherValue);
		ResultEntity entity=dictService.doService(vo);
		// Only a result of "true" returns the entity as JSON; any other result yields an empty
		// object.
		if("true".equals(entity.getResult())){
			return JSONObject.fromObject(entity.getEntity());
		}else{
			return JSONObject.fromObject("{}");
		}

	}
	
}
