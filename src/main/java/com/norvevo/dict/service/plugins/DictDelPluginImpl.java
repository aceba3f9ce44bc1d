/*
 * Deletes either a whole dictionary category or a single item, chosen by the "doCode" parameter.
 * The result starts as "true", and the chosen branch overwrites it with its own outcome and
 * message. Any exception thrown inside either branch is turned into a "false" result with a
 * generic message. A category is deleted only when it has no top-level items. An item is deleted
 * by its id with no check for children.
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
import com.norvevo.dict.vo.ItemListVo;
import com.norvevo.tools.ClassToolsUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictDelPluginImpl implements PluginConnector {

	private Logger log = LoggerFactory.getLogger(DictDelPluginImpl.class);

	private DataItemManager dataItemManager;

	private DataCateManager dataCateManager;

	@Override
	public Object execute(ParamsVo vo) throws Exception {
		ResultEntity result = new ResultEntity();
		result.setResult("true");
		try {
			// Codes are matched exactly. An unknown code returns the initial "true" result with no
			// message or entity.
			String doCode = String.valueOf(vo.getParams("doCode"));
			if(Validator.isNotNull(doCode)){
				if("dictCateDel".equals(doCode)){
					//1、DICT_CATE 删除父目录
					delDictCate(result,vo);
				}
				if("dictItemDel".equals(doCode)){
					//2、DICT_ITEM 删除子项数据
					delDictItem(result,vo);
				}
			}
		} catch (Exception e) {
			result.setResult("false");
			result.setMessage("执行失败！");
		}
		return result;
	}

	/**
	 * Copies the request params into a DataCate and loads the stored category by id to learn its
	 * cateEname. It then lists that category's items and deletes only when the list is empty.
	 */
	private void delDictCate(ResultEntity result, ParamsVo vo) {
		DataCate dataCate = new DataCate();
		dataCate = (DataCate) ClassToolsUtil.getInstance().convert2Bean(vo.getParams(), dataCate);
		if (dataCate != null) {
			ParamsVo<DataCate> dataCateVo = new ParamsVo<DataCate>();
			if (Validator.isNotNull(dataCate.getCateId())) {
				dataCateVo.setInfoId(dataCate.getCateId());
				Object obj = dataCateManager.getInfoById(dataCateVo);
				if (obj != null) {
					DataCate dataCateInfo = (DataCate) obj;
					String cateEname = dataCateInfo.getCateEname();
					log.info("删除科目标识[" + cateEname + "]");
					// 判断是否存在子项数据，如果存在则不能删除。
					ItemListVo itemvo = new ItemListVo();
					ParamsVo voItemsParams = new ParamsVo();
					itemvo.setCateEname(cateEname);
					// fatherId "0" limits the check to the category's top-level items.
					itemvo.setFatherId("0");
					voItemsParams.setObj(itemvo);
					List<DataItem> list = dataItemManager.getList(voItemsParams);
					if (list != null && list.size() > 0) {
						log.info("存在[" + list.size() + "]条子项数据，暂时不能直接删除！");
						result.setResult("false");
						result.setMessage("存在子项数据，暂时不能直接删除！");
					} else {
						boolean flag = dataCateManager.deleteInfo(dataCateVo);
						log.info("科目标识[" + cateEname + "]删除完成：" + flag);
						if (!flag) {
							result.setResult("false");
							result.setMessage("删除失败");
						} else {
							result.setResult("true");
							result.setMessage("删除成功");
							// The deleted category id is returned as the entity.
							result.setEntity(dataCate.getCateId());
						}
					}
				} else {
					result.setResult("false");
					result.setMessage("唯一标识未传递或传递的唯一标识不存在");
				}
			} else {
				result.setMessage("唯一标识未传递或传递的唯一标识不存在");
			}
		}
	}

	/**
	 * Copies the params into a DataItem and deletes by itemId through the manager. Success also
	 * returns the id as the entity.
	 */
	private void delDictItem(ResultEntity result, ParamsVo vo) {
		DataItem dataItem = new DataItem();
		dataItem = (DataItem) ClassToolsUtil.getInstance().convert2Bean(vo.getParams(), dataItem);
		if (dataItem != null) {
			ParamsVo<DataItem> dataItemVo = new ParamsVo<DataItem>();
			if (Validator.isNotNull(dataItem.getItemId())) {
				dataItemVo.setInfoId(dataItem.getItemId());
				boolean flag = dataItemManager.deleteInfo(dataItemVo);
				if (!flag) {
					result.setResult("false");
					result.setMessage("删除失败");
				} else {
					result.setResult("true");
					result.setMessage("删除成功");
					result.setEntity(dataItem.getItemId());
				}
			} else {
				result.setMessage("唯一标识未传递或传递的唯一标识不存在");
			}
		}
	}
	
	public void setDataItemManager(DataItemManager dataItemManager) {
		this.dataItemManager = dataItemManager;
	}

	public void setDataCateManager(DataCateManager dataCateManager) {
		this.dataCateManager = dataCateManager;
	}

}
