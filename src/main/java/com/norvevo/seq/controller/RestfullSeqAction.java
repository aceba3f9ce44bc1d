/*
 * Receives sequence service calls over HTTP and turns each one into a ParamsVo that holds a method
 * key and a parameter map. It runs that object through the injected ApiService and writes the
 * outcome back. Calls enter through doService.action or through the doService/ path for POST and
 * GET, and the last two share restfulRequest to pick where the method key comes from. Every path
 * ends in getResultInfo, which renders XML, JSON or a JSONP call depending on the ParamType and
 * callback parameters.
 */
package com.norvevo.seq.controller;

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
 * 序列服务接口
 * 项目名称：RestfullSeqAction
 */
@Controller
@RequestMapping("seq/service/")
public class RestfullSeqAction {
	private Logger log = LoggerFactory.getLogger(RestfullSeqAction.class);
	@Autowired
	private ApiService seqService;

	/**
	 * 获取服务调用请求
	 */
	@RequestMapping("doService.action")
	public void doService(HttpServletRequest request,HttpServletResponse response){
		try {
			String paramStr = request.getParameter("params");
			Map<String,Object> headMap = new HashMap<String,Object>();
			Map<String,Object> bodyMap = new HashMap<String,Object>();
			// The parser is handed empty head and body maps, MethodCode is read from the head
			// afterwards, and the body becomes the call's parameters; a parse that throws ends in
			// the catch below.
			XMLMapParse.instance().xmlGetData(paramStr, headMap, bodyMap);
			// 组装调用服务的内部vo---start
			ParamsVo vo = new ParamsVo();
			vo.setMethodKey(String.valueOf(headMap.get("MethodCode")));
			vo.setParams(bodyMap);
			// 组装调用服务的内部vo---end
			getResultInfo(vo, request, response);
		} catch (Exception e) {
			// An unreadable params answers as a call with no method: result "false".
			log.warn("请求报文解析失败", e);
			getResultInfo(new ParamsVo(), request, response);
		}
	}
	
	@RequestMapping(value = "/doService/", method = RequestMethod.POST)
	public void doServiceForRf(HttpServletRequest request,HttpServletResponse response) {
		restfulRequest(request, response);
	}

	@RequestMapping(value = "/doService/", method = RequestMethod.GET)
	public void serviceForRf(HttpServletRequest request,HttpServletResponse response) {
		restfulRequest(request, response);
	}

	/**
	 * 将客户端请求入口统一
	 * @param request
	 * @param response
	 */
	private void restfulRequest(HttpServletRequest request,HttpServletResponse response){
		ParamsVo vo = new ParamsVo();
		// 获取请求的字符串
		String reqMsg = null;
		try {
			// Reading the whole stream as UTF-8 consumes it, so the body is taken once here and
			// later handed to FormBodyRequest rather than read again.
			reqMsg = IOUtils.toString(request.getInputStream(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The raw request body takes precedence. Only when it is empty, or could not be read, is
		// the "params" XML used, and failing that the plain request parameters. A url-encoded form
		// body (not XML) gives its fields as those parameters.
		if (Validator.isNotNull(reqMsg) && !reqMsg.trim().startsWith("<")) {
			request = new FormBodyRequest(request, reqMsg);
			// Clearing reqMsg sends control to the parameter branch, which now reads the wrapped
			// request.
			reqMsg = null;
		}
		if (Validator.isNull(reqMsg)) {
			String paramStr = request.getParameter("params");
			if (Validator.isNotNull(paramStr)) {// params参数为xml格式
				Map<String,Object> headMap = new HashMap<String,Object>();
				Map<String,Object> bodyMap = new HashMap<String,Object>();
				XMLMapParse.instance().xmlGetData(paramStr, headMap, bodyMap);
				// Without MethodCode in the XML head the key is "null", which no plugin has.
				vo.setMethodKey(String.valueOf(headMap.get("MethodCode")));
				vo.setParams(bodyMap);
			} else {// 普通请求参数
				String methodCode = request.getParameter("MethodCode");
				Map<String, Object> bodyMap = getRequestParam(request);
				vo.setMethodKey(methodCode);
				vo.setParams(bodyMap);
			}
		} else {// xml格式适配
			Map<String,Object> headMap = new HashMap<String,Object>();
			Map<String,Object> bodyMap = new HashMap<String,Object>();
			XMLMapParse.instance().xmlGetData(reqMsg, headMap, bodyMap);
			vo.setMethodKey(String.valueOf(headMap.get("MethodCode")));
			vo.setParams(bodyMap);
		}
		// When a wrapper was made it is the request passed on, so callback and ParamType can also
		// come from the form body.
		getResultInfo(vo, request, response);
	}

	/**
	 * 返回服务调用结果信息
	 * @param vo
	 * @param request
	 * @param response
	 */
	private void getResultInfo(ParamsVo vo,HttpServletRequest request,HttpServletResponse response){
		String result = "";
		try {
			// 调用服务，服务失败时按无返回值处理
			ResultEntity entity = null;
			try {
				// A ServiceException leaves entity null, so it becomes the default failure entity
				// below; any other exception reaches the outer catch.
				entity = seqService.doService(vo);
			} catch (ServiceException e) {
				// 服务已记录异常，下面按调用失败返回
			}
			// 判断是否有值返回
			if(Validator.isEmpty(entity)){
				entity = new ResultEntity();
				entity.setResult("false");
				entity.setMessage("接口调用失败！");
			}
			// 返回请求
			String callback = request.getParameter("callback");
			// 回调函数名只允许标识符字符
			if (Validator.isNotNull(callback) && !callback.matches("[\\w.$]+")) {
				callback = null;
			}
			response.setCharacterEncoding("UTF-8");
			PrintWriter out = response.getWriter();
			if (Validator.isNull(callback)) {
				// 判断请求类型，默认为xml
				String paramType = request.getParameter("ParamType");
				// Only ParamType "json", in any letter case, gives JSON; a missing or other value
				// gives XML.
				if("json".equalsIgnoreCase(paramType)){// 返回json格式
					result = JsonEntityParese.instance().beanToJson(entity);
				}else{
					result = JsonEntityParese.instance().toXml(entity);
				}

				response.setContentType("text/html; charset=UTF-8");
				out.print(result);
			} else {
				response.setContentType("application/javascript");
				// 当entity未空的时候认为请求都服务失败了
				if(Validator.isEmpty(entity.getEntity())){
					ResultMsg msg = new ResultMsg("F", "操作失败");
					JSONObject json = JSONObject.fromObject(msg);
					result = json.toString();
				}else{
					JSONObject json = JSONObject.fromObject(entity);
					result = json.toString();
				}

				out.print(callback + "(" + result + ")");
			}
			out.flush();
		} catch (Exception e) {
			log.error("返回服务调用结果失败", e);
			// Status 500 is set only when rendering throws; a failed service call still answers
			// normally with a failure body.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * 获取请求参数
	 * @param request
	 * @return
	 */
	private Map<String, Object> getRequestParam(HttpServletRequest request) {
		Map<String, Object> bodyMap = new HashMap<>();
		Set entrySet = request.getParameterMap().entrySet();
		for (Iterator itr = entrySet.iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			String key = String.valueOf(entry.getKey());
			// Control keys are skipped so they never become service parameters.
			if ("ParamType".equals(key) || "callback".equals(key) || "MethodCode".equals(key)) {
				continue;
			}
			Object paramValue = entry.getValue();
			// Only the first value of each parameter is kept, so a=1&a=2 gives a → "1"; a
			// non-array value is wrapped in a one-element array, and an empty array adds nothing.
			String[] value = new String[1];
			if (paramValue instanceof String[]) {
				value = (String[]) paramValue;
			} else {
				value[0] = paramValue.toString();
			}
			if (value.length > 0) {
				bodyMap.put(key, value[0]);
				// Each kept value is also set as a request attribute under the same name.
				request.setAttribute(key, value[0]);
			}
		}
		return bodyMap;
	}

}
