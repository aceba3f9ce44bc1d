/*
 * Creates or updates dictionary categories and items. execute chooses one of four paths from
 * doCode ("dictCateSave" or "dictItemSave") and from whether cateId or itemId is present: an
 * absent id adds, a present id edits. Each path binds the request parameters onto a fresh entity
 * via ClassToolsUtil, hands it in a ParamsVo to the matching manager's saveInfo or editInfo, and
 * writes outcome, message and entity into the shared ResultEntity. A new category is first checked
 * with a "checkCateEname" manager call, and a false answer stops the save.
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.DataCateManager;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.tools.ClassToolsUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 创建或者更新数据字典
 *
 */
public class DictSavePluginImpl implements PluginConnector {

    private Logger log = LoggerFactory.getLogger(DictSavePluginImpl.class);

    private DataItemManager dataItemManager;
    private DataCateManager dataCateManager;

    /**
     * 执行方法
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Object execute(ParamsVo vo) throws Exception {
        // The result starts as "true" and only the branches below change it. Any exception is
        // logged and turns it into "false" with a generic message.
        ResultEntity result = new ResultEntity();
        try {
            result.setResult("true");
            // String.valueOf turns a missing parameter into the text "null", so the branch tests
            // below depend on how Validator treats that text.
            String doCode = String.valueOf(vo.getParams("doCode"));
            String cateId = String.valueOf(vo.getParams("cateId"));
            String itemId = String.valueOf(vo.getParams("itemId"));

            // The add-category test comes first; a "dictCateSave" with an empty cateId never
            // reaches the edit branch.
            if ("dictCateSave".equals(doCode) && Validator.isNull(cateId)) {    //新增目录
                String cateEname = String.valueOf(vo.getParams("cateEname"));
                ParamsVo<DataCate> dataCateVo = new ParamsVo<DataCate>();
                dataCateVo.setMethodKey("checkCateEname");
                dataCateVo.setParams("cateEname", cateEname);

                // The manager's answer is unboxed, so a null return throws and ends in the generic
                // failure in the catch block. A false answer logs, sets result "false" and returns
                // before anything is saved.
                boolean counts = (Boolean) dataCateManager.execute(dataCateVo);
                if (!counts) {
                    log.info("dictCateSave\u65f6\u53d1\u73b0\uff0c\u79d1\u76ee\u6807\u8bc6[" + cateEname
                            + "]\u5b58\u5728\u76f8\u540c\u8bb0\u5f55\u6570\uff1a" + counts);
                    result.setResult("false");
                    result.setMessage("\u6267\u884c\u5931\u8d25\uff1a\u6807\u8bc6[" + cateEname
                            + "]\u4e0d\u80fd\u91cd\u590d\uff01");
                    return result;
                }
                // Runs only after the name check has passed.
                addDictCate(result, vo);
            } else if ("dictItemSave".equals(doCode) && Validator.isNull(itemId)) { //新增科目字典
                addDictItem(result, vo);
            } else if ("dictCateSave".equals(doCode) && Validator.isNotNull(cateId)) {  //修改目录
                editDictCate(result, vo);
            } else if ("dictItemSave".equals(doCode) && Validator.isNotNull(itemId)) {  //修改科目字典
                editDictItem(result, vo);
            } else {
                // No matching doCode and id combination leaves result "true" and changes only the
                // message.
                result.setMessage("\u6ca1\u6709\u53ef\u7528\u65b9\u6cd5\u88ab\u6267\u884c\uff01");
            }
        } catch (Exception e) {
            log.error("\u6267\u884c\u5931\u8d25\uff01", e);
            result.setResult("false");
            result.setMessage("\u6267\u884c\u5931\u8d25\uff01");
        }
        return result;
    }

    /**
     * 添加字典目录
     *
     * @param result
     * @param params
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void addDictCate(ResultEntity result, ParamsVo params) {
        DataCate dataCate = new DataCate();

        // If binding yields null, nothing further is written, and the result stays "true" with no
        // message.
        dataCate = (DataCate) ClassToolsUtil.getInstance().convert2Bean(params.getParams(), dataCate);

        if (dataCate != null) {
            ParamsVo<DataCate> dataCateVo = new ParamsVo<DataCate>();
            dataCateVo.setObj(dataCate);
            String cateId = dataCateManager.saveInfo(dataCateVo);
            // An empty returned id gives result "false". On success the new id is the entity.
            if (Validator.isNull(cateId)) {
                result.setResult("false");
                result.setMessage("\u65b0\u589e\u5931\u8d25");
            } else {
                result.setEntity(cateId);
                result.setMessage("\u65b0\u589e\u6210\u529f");
            }
        }
    }

    /**
     * 添加数据字典内容（business）
     *
     * @param result
     * @param params
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void addDictItem(ResultEntity result, ParamsVo params) {
        DataItem dataItem = new DataItem();

        // Binds the item the same way addDictCate binds a category, then saves it through the item
        // manager.
        dataItem = (DataItem) ClassToolsUtil.getInstance().convert2Bean(params.getParams(), dataItem);

        if (dataItem != null) {
            ParamsVo<DataItem> dataItemVo = new ParamsVo<DataItem>();
            dataItemVo.setObj(dataItem);
            String itemId = dataItemManager.saveInfo(dataItemVo);
            // An empty returned id marks the add as failed; otherwise the new id becomes the
            // entity.
            if (Validator.isNull(itemId)) {
                result.setResult("false");
                result.setMessage("\u65b0\u589e\u5931\u8d25");
            } else {
                result.setEntity(itemId);
                result.setMessage("\u65b0\u589e\u6210\u529f");
            }
        }
    }

    /**
     * 执行字典目录更新
     *
     * @param result
     * @param params
     */
    private void editDictCate(ResultEntity result, ParamsVo params) {
        DataCate dataCate = new DataCate();

        dataCate = (DataCate) ClassToolsUtil.getInstance().convert2Bean(params.getParams(), dataCate);

        if (dataCate != null) {
            ParamsVo<DataCate> param = new ParamsVo<DataCate>();
            // The id checked is the bound bean's cateId, which comes from the same parameter map
            // that execute tested.
            if (Validator.isNotNull(dataCate.getCateId())) {
                param.setObj(dataCate);
                // editInfo's boolean alone decides the outcome; on success the edited id becomes
                // the entity.
                boolean flag = dataCateManager.editInfo(param);
                if (!flag) {
                    result.setResult("false");
                    result.setMessage("\u4fee\u6539\u5931\u8d25");
                } else {
                    result.setResult("true");
                    result.setMessage("\u4fee\u6539\u6210\u529f");
                    result.setEntity(dataCate.getCateId());
                }
            } else {
                // A missing id changes only the message, so the result keeps the "true" that
                // execute set.
                result.setMessage("\u552f\u4e00\u6807\u8bc6\u672a\u4f20\u9012\u6216\u4f20\u9012\u7684\u552f\u4e00\u6807\u8bc6\u4e0d\u5b58\u5728");
            }
        }
    }

    /**
     * 执行数据字典内容更新（business）
     *
     * @param result
     * @param params
     */
    private void editDictItem(ResultEntity result, ParamsVo params) {
        DataItem dataItem = new DataItem();

        dataItem = (DataItem) ClassToolsUtil.getInstance().convert2Bean(params.getParams(), dataItem);

        if (dataItem != null) {
            ParamsVo<DataItem> param = new ParamsVo<DataItem>();
            // Same id rule as editDictCate, applied to the item's itemId.
            if (Validator.isNotNull(dataItem.getItemId())) {
                param.setObj(dataItem);
                boolean flag = dataItemManager.editInfo(param);
                if (!flag) {
                    result.setResult("false");
                    result.setMessage("\u4fee\u6539\u5931\u8d25");
                } else {
                    result.setResult("true");
                    result.setMessage("\u4fee\u6539\u6210\u529f");
                    result.setEntity(dataItem.getItemId());
                }
            } else {
                // As with categories, a missing id leaves the result flag at "true".
                result.setMessage("\u552f\u4e00\u6807\u8bc6\u672a\u4f20\u9012\u6216\u4f20\u9012\u7684\u552f\u4e00\u6807\u8bc6\u4e0d\u5b58\u5728");
            }
        }
    }

    /**
     * 过滤参数为空的值
     *
     * @param params
     * @param attrName
     * @return
     */
    private String getParamStr(ParamsVo params, String attrName) {
        // Converts the parameter to text and substitutes "" wherever Validator.getDefaultStr picks
        // its default.
        return Validator.getDefaultStr(String.valueOf(params.getParams(attrName)), "");
    }

    /**
     * Injects the item manager used by the item add and edit paths.
     */
    public void setDataItemManager(DataItemManager dataItemManager) {
        this.dataItemManager = dataItemManager;
    }

    /**
     * Injects the category manager used for the name check and the category add and edit paths.
     */
    public void setDataCateManager(DataCateManager dataCateManager) {
        this.dataCateManager = dataCateManager;
    }
}
