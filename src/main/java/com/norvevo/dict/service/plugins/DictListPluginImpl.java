/*
 * Serves dictionary queries through the plugin contract. A doCode of "dictCateList" lists or pages
 * dictionary categories through the category manager. With no doCode, the items of one category
 * are queried through the item manager under method key "ByService", and the answer is wrapped as
 * a JSON object with "total" and "rows" keys. Both managers come in through setters and must be
 * set before execute runs, and every branch writes into the one ResultEntity that execute returns.
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.manager.DataCateManager;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.tools.ClassToolsUtil;
import com.norvevo.tools.StrUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 分页或者列表
 *
 */
public class DictListPluginImpl implements PluginConnector {

    /**
     * Injected through the setters below, and null until then.
     */
    private DataItemManager dataItemManager;
    private DataCateManager dataCateManager;

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Object execute(ParamsVo params) throws Exception {
        ResultEntity result = new ResultEntity();
        String doCode = String.valueOf(params.getParams("doCode"));
        // Any non-empty doCode other than "dictCateList" returns the result with nothing set on
        // it.
        if (Validator.isNotNull(doCode)) {
            if("dictCateList".equals(doCode)){
                this.dictCateList(result, params);
            }
        } else {
            String cateEname = String.valueOf(params.getParams("cateEname"));
            String fatherValue = String.valueOf(params.getParams("fatherValue"));
            if (Validator.isNotNull(cateEname)) {
                String pageSize = String.valueOf(params.getParams("pageSize"));
                // Records whether the item manager will return a Page rather than a List, because
                // the casts further down depend on it.
                boolean isPage = false;
                if (Validator.isNotNull(pageSize)) {
                    String pageIndex = String.valueOf(params.getParams("pageIndex"));
                    // A paged query with no pageIndex starts at page "1".
                    params.setParams("pageIndex", StrUtil.doNull(pageIndex, "1"));
                    isPage = true;
                }
                // Writes the method key and defaults straight onto the caller's ParamsVo, which is
                // then passed whole to the item manager.
                params.setMethodKey("ByService");
                params.setParams("fatherValue", StrUtil.doNull(fatherValue, "0"));
                Object obj = dataItemManager.execute(params);
                result.setMessage("\u67e5\u8be2\u6210\u529f\uff01");
                result.setResult("true");
                // An empty answer still reports result "true", but no entity is set.
                if (!Validator.isEmpty(obj)) {
                    JSONObject json;
                    Map<String, Object> data = new HashMap<String, Object>();
                    // For pageSize 10 the total is page.getCount() while rows holds only that
                    // page's objects; an unpaged list of 3 items gives total 3 and rows of all 3.
                    if (isPage) {
                        Page page = (Page) obj;
                        data.put("total", page.getCount());
                        data.put("rows", page.getPageObjects());
                    } else {
                        List list = (List) obj;
                        data.put("total", list.size());
                        data.put("rows", list);
                    }
                    json = JSONObject.fromObject(data);      //将结果转化为json格式
                    result.setEntity(json);
                }
            } else {
                result.setMessage("\u53c2\u6570\u4e3a\u7a7a\uff01");
                result.setResult("false");
            }
        }
        return result;
    }

    /**
     * 分页or列表模式
     */
    private void dictCateList(ResultEntity result, ParamsVo params) {
        DataCate dataCate = new DataCate();

        // Binds the request parameters onto a fresh DataCate, but only its three name fields are
        // passed on, each defaulting to "".
        dataCate = (DataCate) ClassToolsUtil.getInstance().convert2Bean(params.getParams(), dataCate);
        ParamsVo<DataCate> vo = new ParamsVo<DataCate>();
        vo.setParams("cateEname", Validator.getDefaultStr(dataCate.getCateEname(), ""));
        vo.setParams("cateCname", Validator.getDefaultStr(dataCate.getCateCname(), ""));
        vo.setParams("sysEname", Validator.getDefaultStr(dataCate.getSysEname(), ""));
        vo.setMethodKey("ByProperty");

        // "rows" doubles as the page size: absent or "0" returns the full list. For example,
        // rows=20 and page=2 become pageSize "20" and pageIndex "2".
        String rows = Validator.getDefaultStr(String.valueOf(params.getParams("rows")), "0");
        if ("0".equals(rows)) {   //0为列表，非0为分页
            List list = dataCateManager.getList(vo);
            result.setEntity(list);
        } else {    //分页
            String page = Validator
                    .getDefaultStr(String.valueOf(params.getParams("page")), "1");
            vo.setParams("pageIndex", page);
            vo.setParams("pageSize", rows);
            Page pageList = dataCateManager.getPageInfo(vo);
            result.setEntity(pageList);
        }
        // The result flag is never set on this path, only the entity and the message.
        result.setMessage("\u67e5\u8be2\u6210\u529f");
    }

    /**
     * Injects the item manager used by the item query branch.
     */
    public void setDataItemManager(DataItemManager dataItemManager) {
        this.dataItemManager = dataItemManager;
    }

    /**
     * Injects the category manager used by dictCateList.
     */
    public void setDataCateManager(DataCateManager dataCateManager) {
        this.dataCateManager = dataCateManager;
    }
}
