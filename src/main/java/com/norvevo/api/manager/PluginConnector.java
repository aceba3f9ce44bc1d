/*
 * A plugin receives the whole ParamsVo and may throw any checked Exception.
 */
package com.norvevo.api.manager;

import com.norvevo.api.vo.ParamsVo;

/**
 * 服务插件接口，按方法代码注册到服务中
 */
public interface PluginConnector {

	Object execute(ParamsVo vo) throws Exception;
}
