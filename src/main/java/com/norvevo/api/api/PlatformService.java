/*
 * Like ApiService, it takes a ParamsVo, but it hands the outcome back as a String instead of a
 * ResultEntity.
 */
package com.norvevo.api.api;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.exception.ServiceException;

/**
 * 平台内部服务接口，返回JSON文本
 */
public interface PlatformService<E> {

	String doService(ParamsVo vo) throws ServiceException;
}
