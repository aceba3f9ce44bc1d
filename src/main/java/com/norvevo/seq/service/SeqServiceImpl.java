/*
 * Routes each request to the plugin registered under its method key and returns that plugin's
 * ResultEntity. An unknown key gives a failed result, not an exception, while any plugin error is
 * logged and rethrown as ServiceException.
 */
package com.norvevo.seq.service;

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

public class SeqServiceImpl implements ApiService {

	private Logger							log		= LoggerFactory.getLogger(SeqServiceImpl.class);
	/**
	 * Keyed by method key, and replaced as a whole by setPlugins.
	 */
	private Map<String, PluginConnector>	plugins	= new HashMap<String, PluginConnector>();

	@SuppressWarnings("unchecked")
	@Override
	public ResultEntity doService(ParamsVo vo) throws ServiceException {
		ResultEntity result = new ResultEntity();
		result.setResult("false");

		if (Validator.isEmpty(plugins.get(vo.getMethodKey()))) {
			result.setMessage("没有确要执行的方法");
			return result;
		}

		try {
			// A plugin result that is not a ResultEntity fails the cast and is wrapped like any
			// other error.
			return (ResultEntity) plugins.get(vo.getMethodKey()).execute(vo);
		} catch (Exception e) {
			log.error("异常", e);
			throw new ServiceException("执行方法[" + vo.getMethodKey() + "]", e);
		}
	}

	public void setPlugins(Map<String, PluginConnector> plugins) {
		this.plugins = plugins;
	}

}
