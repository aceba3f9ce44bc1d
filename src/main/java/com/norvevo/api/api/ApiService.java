/*
 * Defines the single entry point that takes a call's ParamsVo and returns a ResultEntity, or
 * throws the unchecked ServiceException.
 */
package com.norvevo.api.api;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.exception.ServiceException;

/**
 * 对外服务接口，按methodKey分发到插件
 */
public interface ApiService {

	ResultEntity doService(ParamsVo vo) throws ServiceException;
}
