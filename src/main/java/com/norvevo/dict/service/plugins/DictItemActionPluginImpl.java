/*
 * Handles item actions chosen by the "exeType" parameter, matched without regard to case. Insert
 * and update go to saveItemInfo, "del" to delDataItem, "view" to viewItem, and "initCache" reloads
 * the cache tactics. Any other value lists child items as a tree. The request params are first
 * copied into a DataItem that every branch shares. The result is always "true" at the end, so
 * whether a write worked shows only in the entity and the message.
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.util.Validator;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.CacheTacticsPlugin;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.dict.vo.ItemListVo;
import com.norvevo.tools.ClassToolsUtil;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DictItemActionPluginImpl implements PluginConnector {

    private DataItemManager dataItemManager;

    private CacheTacticsPlugin cacheTactics;

    @Override
    public Object execute(ParamsVo param) throws Exception {
        String exeType = String.valueOf(param.getParams("exeType"));// 标识 执行方式 例如 insert update
        DataItem item = new DataItem();
        // Copying the params before dispatch gives every branch the same bean.
        item = (DataItem) ClassToolsUtil.getInstance().convert2Bean(param.getParams(), item);//将参数转换  成  对应的 类
        ResultEntity result = new ResultEntity();
        boolean mark = false;
        if ("insert".equalsIgnoreCase(exeType) || "update".equalsIgnoreCase(exeType)) {
            mark = saveItemInfo(item, result);
        } else if ("del".equalsIgnoreCase(exeType)) {
            mark = delDataItem(item, result);
        } else if ("view".equalsIgnoreCase(exeType)) {
            viewItem(item, result);
        } else if("initCache".equalsIgnoreCase(exeType)){
            cacheTactics.initItem();
            mark = true;
        } else {
            // In the default branch, the "id" param becomes the parent only when the bean has no
            // fatherId, so a request carrying only "id" lists that node's children.
            String fatherId = String.valueOf(param.getParams("id"));
            if(Validator.isNull(item.getFatherId()))
                item.setFatherId(fatherId);
            treeItems(item, result);
        }
        // The entity is replaced by true only on success. On failure it keeps the value the branch
        // set, such as the string "false".
        if (mark) {
            result.setEntity(mark);
        }
        result.setResult("true");
        return result;
    }

    /**
     * 查询树形条目
     * @param item
     * @param result
     */
    private void treeItems(DataItem item, ResultEntity result) {

        ItemListVo itemvo = new ItemListVo();
        ParamsVo vo = new ParamsVo();
        itemvo.setCateEname(item.getCateEname());
        if (Validator.isNotNull(item.getFatherId()))
            itemvo.setFatherId(item.getFatherId());
        else if (Validator.isNotNull(item.getFatherValue()))
            itemvo.setFatherValue(item.getFatherValue());
        else
            itemvo.setFatherId("0");
        if (Validator.isNotNull(item.getItemText()))
            itemvo.setItemText(item.getItemText());
        if (Validator.isNotNull(item.getItemValue()))
            itemvo.setItemValue(item.getItemValue());
        vo.setObj(itemvo);
        List<DataItem> list = dataItemManager.getList(vo);
        JSONArray jary = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            DataItem ditem = list.get(i);
            JSONObject jvo = JSONObject.fromObject(ditem);
            // A null or zero subCount gives "opened", and a count above zero gives "closed",
            // marking the node as having children.
            if(null != ditem.getSubCount() && ditem.getSubCount()>0){
                jvo.put("state", "closed");
            }else{
                jvo.put("state", "opened");
            }
            jary.add(jvo);
        }
        result.setMessage("查询成功！");
        result.setEntity(jary);
    }

    /**
     * 保存信息
     * @param item
     * @param result
    */
    private boolean saveItemInfo(DataItem item, ResultEntity result) {
        ParamsVo vo = new ParamsVo();
        String itemId = item.getItemId();
        result.setEntity("false");
        if (Validator.isNull(itemId)) {
            ParamsVo<DataItem> pvo = new ParamsVo<DataItem>();
            pvo.setMethodKey("checkCateEnameAndItemValue");
            pvo.setParams("cateEname", item.getCateEname());
            pvo.setParams("itemValue", item.getItemValue());
            Object obj = dataItemManager.execute(pvo);
            // The manager's answer is compared by its string form, so only an answer that prints
            // as "true" counts as a duplicate.
            if ("true".equals(obj.toString())) {
                result.setMessage("新增条目值已经存在！");
                return false;
            }
            
            vo.setObj(item);
            itemId = dataItemManager.saveInfo(vo);
            if (Validator.isNull(itemId)) {
                result.setMessage("新增条目失败，请重试！");
                return false;
            }
            
            return true;
        } else {
            // subCount passes through its string form with a default of "0" before the update.
            item.setSubCount(Integer.parseInt(Validator.getDefaultStr(item.getSubCount() + "", "0")));
            vo.setObj(item);
            boolean mark = dataItemManager.editInfo(vo);

            if (!mark) {
                result.setMessage("修改条目失败，请重试！");
            }
            return mark;
        }
    }

    /**
     * 删除信息
     * @param item
     * @param result
     * @return
    */
    private boolean delDataItem(DataItem item, ResultEntity result) {
        result.setEntity("false");
        if (Validator.isNotNull(item.getItemId()) && Validator.isNotNull(item.getCateEname())) {
            ParamsVo<DataItem> itemvo = new ParamsVo<DataItem>();
            itemvo.setMethodKey("checkDataItemByFatherId");
            itemvo.setParams("cateEname", item.getCateEname());
            itemvo.setParams("fatherId", item.getItemId());

            Object obj = dataItemManager.execute(itemvo);
            if ("true".equals(obj.toString())) {
                result.setMessage("请先删除该科目下的子条目数据！");
                return false;
            }
        }
        if (Validator.isNotNull(item.getItemId())) {
            ParamsVo<DataItem> vo = new ParamsVo<DataItem>();
            vo.setInfoId(item.getItemId());
            boolean mark = dataItemManager.deleteInfo(vo);

            // The delete flag becomes the entity.
            result.setEntity(mark);
            return mark;
        } else {
            result.setMessage("请先选择要删除的条目信息！");
            return false;
        }
    }

    /**
     * 查看条目信息
     * @param item
     * @param result
    */
    private void viewItem(DataItem item, ResultEntity result) {
        ParamsVo<DataItem> vo = new ParamsVo<DataItem>();
        if (Validator.isNotNull(item.getCateEname()) && Validator.isNotNull(item.getItemValue())) {
            vo.setMethodKey("ByCateEnameAndItemValue");
            vo.setParams("cateEname", item.getCateEname());
            vo.setParams("itemValue", item.getItemValue());
            Object obj = dataItemManager.execute(vo);
            result.setMessage("查询成功！");
            result.setResult("true");
            result.setEntity(obj);
        } else if (Validator.isNotNull(item.getItemId())) {
            vo.setInfoId(item.getItemId());
            Object obj = dataItemManager.getInfoById(vo);
            result.setMessage("查询成功！");
            result.setResult("true");
            result.setEntity(obj);
        } else {
            result.setMessage("查询失败！");
            result.setEntity("false");
        }
    }

    public void setDataItemManager(DataItemManager dataItemManager) {
        this.dataItemManager = dataItemManager;
    }

    public void setCacheTactics(CacheTacticsPlugin cacheTactics) {
        this.cacheTactics = cacheTactics;
    }

}
