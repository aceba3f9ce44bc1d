/*
 * Returns dictionary item lists as JSON text from an injected PlatformService. execute needs
 * non-empty cateEname and fatherValue, then sends doCode (default "getList") to getList or
 * getTreeList. Each helper packs parameters into an ItemListVo, puts it and a method key on the
 * caller's ParamsVo, and calls doService. The result starts as a failure and turns to "true" only
 * when the service returns non-empty text.
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.api.PlatformService;
import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.vo.ItemListVo;
import com.norvevo.tools.StrUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包括各种列表获取
 *
 */
public class WsDictSelectPlugin implements PluginConnector {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private PlatformService<DataItem> dictInnerService;

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object execute(ParamsVo params) throws Exception {
        // These failure defaults stand for any path that does not overwrite them, including an
        // unrecognised doCode.
        ResultEntity result = new ResultEntity();
        result.setEntity(null);
        result.setMessage("\u67e5\u8be2\u5931\u8d25\uff01");
        result.setResult("false");

        // A missing doCode falls back to "getList" through StrUtil.doNull.
        String doCode = StrUtil.doNull(String.valueOf(params.getParams("doCode")), "getList");
        String cateEname = String.valueOf(params.getParams("cateEname"));
        String fatherValue = String.valueOf(params.getParams("fatherValue"));
        logger.info("cateEname=" + cateEname + ", fatherValue=" + fatherValue);
        // fatherValue is required here even though getTreeList does not pass it on.
        if (!Validator.isNull(cateEname) && !Validator.isNull(fatherValue)) {
            if ("getList".equals(doCode)) {
                this.getList(result, params);
            } else if ("getTreeList".equals(doCode)) {
                this.getTreeList(result, params);
            }

        } else {
            result.setMessage("\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570\uff1acateEname\u6216\u8005fatherValue\u4e3a\u7a7a\uff01");
            return result;
        }
        return result;
    }

    /**
     * 执行getList
     *
     * @param result
     * @param params
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void getList(ResultEntity result, ParamsVo params) {
        String cateEname = String.valueOf(params.getParams("cateEname"));
        String fatherValue = String.valueOf(params.getParams("fatherValue"));
        ItemListVo item = new ItemListVo();
        item.setCateEname(cateEname);
        item.setFatherValue(fatherValue);
        params.setMethodKey("getList");
        // Overwrites the method key and obj on the caller's ParamsVo, which is then passed whole
        // to the service.
        params.setObj(item);
        String jsonStr = dictInnerService.doService(params);
        // Empty service text leaves the failure defaults from execute in place.
        if (Validator.isNotNull(jsonStr)) {
            result.setEntity(jsonStr);
            result.setMessage("\u67e5\u8be2\u6210\u529f\uff01");
            result.setResult("true");
        }
    }

    /**
     * 执行getTreeList
     *
     * @param result
     * @param params
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void getTreeList(ResultEntity result, ParamsVo params) {
        String cateEname = String.valueOf(params.getParams("cateEname"));
        ItemListVo item = new ItemListVo();
        // Only cateEname goes into the tree query; fatherValue is left unset on the ItemListVo.
        item.setCateEname(cateEname);
        params.setMethodKey("getTreeList");
        params.setObj(item);
        String jsonStr = dictInnerService.doService(params);
        // As in getList, only non-empty text turns the result to success.
        if (Validator.isNotNull(jsonStr)) {
            result.setEntity(jsonStr);
            result.setMessage("\u67e5\u8be2\u6210\u529f\uff01");
            result.setResult("true");
        }
    }

    /**
     * Injects the service that both getList and getTreeList call.
     */
    public void setDictInnerService(PlatformService<DataItem> dictInnerService) {
        this.dictInnerService = dictInnerService;
    }

}
