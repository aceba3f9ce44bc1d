/*
 * Routes a call to the PluginConnector registered under its method key and returns that plugin's
 * ResultEntity. The plugin map starts empty and is replaced as a whole by setPlugins.
 */
package com.norvevo.dict.service;

import com.norvevo.api.api.ApiService;
import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.exception.ServiceException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictApiServiceImpl implements ApiService{

	private Logger log = LoggerFactory.getLogger(DictApiServiceImpl.class);

	private Map<String,PluginConnector> plugins = new HashMap<String, PluginConnector>();

	@Override
	public ResultEntity doService(ParamsVo vo) throws ServiceException {
		ResultEntity result = new ResultEntity();
		result.setResult("false");
		// A key with no registered plugin gets result "false" and a message rather than an
		// exception. A plugin failure is logged and rethrown as a ServiceException naming the key,
		// which the controller turns into a failure reply.
		if(Validator.isEmpty(plugins.get(vo.getMethodKey()))){
			result.setMessage("没有确要执行的方法");
			return result;
		}
		try {
			result = (ResultEntity)plugins.get(vo.getMethodKey()).execute(vo);
			return result;
		} catch (Exception e) {
			log.error("异常", e);
			throw new ServiceException("执行方法["+vo.getMethodKey()+"]",e);
		}
	}

	public void setPlugins(Map<String, PluginConnector> plugins) {
		this.plugins = plugins;
	}

}
