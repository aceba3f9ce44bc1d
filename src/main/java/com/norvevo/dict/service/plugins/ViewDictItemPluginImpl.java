/*
 * Looks up one dictionary item from a category name and an item value. When both parameters pass
 * this package's Validator, the method key "ByCateEnameAndItemValue" is set on the caller's
 * ParamsVo and the item manager's answer is returned as the entity; otherwise the result is
 * "false" with no manager call.
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.database.constant.Validator;
import com.norvevo.dict.manager.DataItemManager;

/**
 * 数据字典转换名称
 *
 */
public class ViewDictItemPluginImpl implements PluginConnector {

    private DataItemManager dataItemManager;

    @Override
    public Object execute(ParamsVo params) throws Exception {
        String cateEname = String.valueOf(params.getParams("cateEname"));
        String itemValue = String.valueOf(params.getParams("itemValue"));
        ResultEntity result = new ResultEntity();
        if (Validator.isNotNull(cateEname) && Validator.isNotNull(itemValue)) {
            params.setMethodKey("ByCateEnameAndItemValue");
            // Whatever the manager returns, null included, is stored as the entity under result
            // "true".
            Object obj = dataItemManager.execute(params);
            result.setMessage("\u67e5\u8be2\u6210\u529f\uff01");
            result.setResult("true");
            result.setEntity(obj);
        } else {
            result.setMessage("\u53c2\u6570\u4e3a\u7a7a\uff01");
            result.setResult("false");
        }
        return result;
    }

    public void setDataItemManager(DataItemManager dataItemManager) {
        this.dataItemManager = dataItemManager;
    }
}
