/*
 * Loads one dictionary category by id when doCode is "dictCateInfo" and a cateId is present.
 * Otherwise it only sets a message. The result is marked "T" up front, and any exception is logged
 * and reported as "false".
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.manager.DataCateManager;
import com.norvevo.dict.manager.DataItemManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictInfoPluginImpl implements PluginConnector {

    private Logger log = LoggerFactory.getLogger(DictInfoPluginImpl.class);

    private DataItemManager dataItemManager;

    private DataCateManager dataCateManager;

    @Override
    public Object execute(ParamsVo vo) throws Exception {
        ResultEntity result = new ResultEntity();
        try {
            result.setResult("T");
            String doCode = String.valueOf(vo.getParams("doCode"));// 方法代码
            String cateId = String.valueOf(vo.getParams("cateId"));// 科目标识
            // Both conditions must hold. Otherwise nothing is looked up and the entity stays
            // unset.
            if("dictCateInfo".equals(doCode) && Validator.isNotNull(cateId)){
                dictCateInfo(result, vo);
            }else{
                result.setMessage("没有可用方法被执行！");
            }
        } catch (Exception e) {
            result.setResult("false");
            log.error("执行机构查询失败 ", e);
            result.setMessage("机构查询失败！");
        }
        return result;
    }

    private void dictCateInfo(ResultEntity result, ParamsVo vo) {
        // The id is read again through getParamStr, which defaults to an empty string.
        String cateId = getParamStr(vo, "cateId");
        if (Validator.isNotNull(cateId)) {
            ParamsVo<DataCate> dataCateVo = new ParamsVo();
            dataCateVo.setInfoId(cateId);
            dataCateVo.setMethodKey("ById");
            Object obj = dataCateManager.getInfoById(dataCateVo);
            // Whatever getInfoById returns becomes the entity, even null, and the message still
            // reports success.
            result.setEntity(obj);
            result.setMessage("查询成功");
        }
    }

    private String getParamStr(ParamsVo vo, String attrName) {
        return Validator.getDefaultStr(String.valueOf(vo.getParams(attrName)), "");
    }

    public void setDataItemManager(DataItemManager dataItemManager) {
        this.dataItemManager = dataItemManager;
    }

    public void setDataCateManager(DataCateManager dataCateManager) {
        this.dataCateManager = dataCateManager;
    }

}
