package com.norvevo.dict.controller;

import com.norvevo.api.api.ApiService;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.api.vo.ResultMsg;
import com.norvevo.database.constant.Validator;
import com.norvevo.exception.ServiceException;
import com.norvevo.rpc.common.FormBodyRequest;
import com.norvevo.rpc.common.JsonEntityParese;
import com.norvevo.rpc.common.XMLMapParse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Exposes the dictionary ApiService over HTTP. Replies are XML by default, JSON when ParamType is
 * "json", or a JSONP call when a valid callback is given.
 */
@Controller
@RequestMapping("dict/service/")
public class RestfullDictAction {

	private Logger log = LoggerFactory.getLogger(RestfullDictAction.class);

	@Autowired
	private ApiService dictService;

	/**
	 * The whole request arrives as an XML string in "params". Its head supplies MethodCode, and
	 * its body becomes the call parameters. An unreadable params answers as a call with no method:
	 * result "false".
	 */
	@RequestMapping("doService.action")
	public void doService(HttpServletRequest request,HttpServletResponse response) {
		try{
			String paramStr = request.getParameter("params");
			Map<String,Object> headMap = new HashMap<String,Object>();
			Map<String,Object> bodyMap = new HashMap<String,Object>();
			XMLMapParse.instance().xmlGetData(paramStr,headMap,bodyMap);
			ParamsVo vo = new ParamsVo();
			vo.setMethodKey(String.valueOf(headMap.get("MethodCode")));
			vo.setParams(bodyMap);
			getResultInfo(vo,request,response);
		}catch(Exception e){
			log.warn("请求报文解析失败", e);
			getResultInfo(new ParamsVo(),request,response);
		}
	}

	@RequestMapping(value = "/doService/",method = RequestMethod.POST)
	public void doServiceForRf(HttpServletRequest request,HttpServletResponse response) {
		restfulRequest(request,response);
	}
	
	@RequestMapping(value = "/doService/",method = RequestMethod.GET)
	public void serviceForRf(HttpServletRequest request,HttpServletResponse response) {
		restfulRequest(request,response);
	}

	/**
	 * Shared by POST and GET. Sources are tried in order: the raw body as XML, then "params" as
	 * XML, then plain parameters with MethodCode passed on its own. A url-encoded form body (not
	 * XML) gives its fields as those parameters. Without MethodCode in an XML head the key is
	 * "null", which no plugin has.
	 */
	private void restfulRequest(HttpServletRequest request,HttpServletResponse response){
		ParamsVo vo = new ParamsVo();
		String reqMsg = null;
		try {
			// The body is read before any parameter lookup, since for form posts the container
			// parses parameters from the same input stream.
			reqMsg = IOUtils.toString(request.getInputStream(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} 
		if(Validator.isNotNull(reqMsg) && !reqMsg.trim().startsWith("<")){//表单请求体
			request = new FormBodyRequest(request, reqMsg);
			reqMsg = null;
		}
		if(Validator.isNull(reqMsg)){//请求体为空，判定客户是否使用xml字符串参数请求
			String paramStr = request.getParameter("params");
			if(Validator.isNotNull(paramStr)){
				Map<String,Object> headMap = new HashMap<String,Object>();
				Map<String,Object> bodyMap = new HashMap<String,Object>();
				XMLMapParse.instance().xmlGetData(paramStr,headMap,bodyMap);
				vo.setMethodKey(String.valueOf(headMap.get("MethodCode")));
				vo.setParams(bodyMap);
			}else{
				String methodCode = request.getParameter("MethodCode");
				Map<String,Object> bodyMap = getRequestParam(request);
				vo.setMethodKey(methodCode);
				vo.setParams(bodyMap);
			}
		}else{//获取请求体成功
			Map<String,Object> headMap = new HashMap<String,Object>();
			Map<String,Object> bodyMap = new HashMap<String,Object>();
			XMLMapParse.instance().xmlGetData(reqMsg,headMap,bodyMap);
			vo.setMethodKey(String.valueOf(headMap.get("MethodCode")));
			vo.setParams(bodyMap);
		}
		getResultInfo(vo,request,response);
	}

	/**
	 * A null or empty service result, or a failed service call, is replaced by result "false" with
	 * a failure message, so the client always gets a reply; a reply that cannot be written is
	 * logged and answered with status 500.
	 */
	private void getResultInfo(ParamsVo vo,HttpServletRequest request,HttpServletResponse response){
		String result = "";
		try {
			ResultEntity entity = null;
			try {
				entity = dictService.doService(vo);
			} catch (ServiceException e) {
				// 服务已记录异常，下面按调用失败返回
			}
			if(Validator.isEmpty(entity)){
				entity = new ResultEntity();
				entity.setResult("false");
				entity.setMessage("接口调用失败！");
			}

			String callback = request.getParameter("callback");
			//只接受合法的JS函数名作为回调，防止脚本注入
			if(Validator.isNotNull(callback) && !callback.matches("[A-Za-z_$][\\w.$]*")){
				callback = null;
			}
			response.setCharacterEncoding("UTF-8");
			PrintWriter out = response.getWriter();
			if(Validator.isNull(callback)){
				String paramType = request.getParameter("ParamType");
				if("json".equalsIgnoreCase(paramType)){
					result = JsonEntityParese.instance().beanToJson(entity);
				}else{
					result = JsonEntityParese.instance().toXml(entity);
				}
				response.setContentType("text/html; charset=UTF-8");
				out.print(result);
			}else{
				response.setContentType("application/javascript");
				// In JSONP mode an empty entity payload is answered with a ResultMsg coded "F"
				// rather than with the entity.
				if(Validator.isEmpty(entity.getEntity())){
					ResultMsg msg = new ResultMsg("F", "操作失败");
					JSONObject json = JSONObject.fromObject(msg);
					result = json.toString();
				}else{
					JSONObject json = JSONObject.fromObject(entity);
					result = json.toString();
				}
				out.print(callback+"("+result+")");
			}
			out.flush();
		} catch (Exception e) {
			log.error("返回服务调用结果失败", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}


	/**
	 * 获取请求参数
	 * @param request
	 * @return 取html参数
	 */
	private Map<String,Object> getRequestParam(HttpServletRequest request){
		// Copies every parameter except ParamType, callback and MethodCode into the map and into
		// request attributes. Only the first value of a multi-valued parameter is kept.
		Map<String,Object> bodyMap = new HashMap<String, Object>();

		Set entrySet = request.getParameterMap().entrySet();
		Iterator itr = entrySet.iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			String key = String.valueOf(entry.getKey());
			if (!"ParamType".equals(key) && !"callback".equals(key) && !"MethodCode".equals(key)) {
				Object paramValue = entry.getValue();
				String[] value = new String[1];
				if (paramValue instanceof String[]) {
					value = (String[]) paramValue;
				} else {
					value[0] = paramValue.toString();
				}
				// A parameter with an empty value array is skipped.
				if (value.length > 0) {
					bodyMap.put(key, value[0]);
					request.setAttribute(key, value[0]);
				}
			}
		}
		return bodyMap;
	}

}
