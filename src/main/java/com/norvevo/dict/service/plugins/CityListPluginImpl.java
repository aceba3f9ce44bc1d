/*
 * Builds a nested three-level list of dictionary items for one category, starting from the
 * children of a given parent value. Each level is loaded through getItems, which asks the cache
 * tactics first and falls back to a DAO query. putCityList, getCities and getAreas nest one level
 * inside the next, and execute wraps the finished map in a ResultEntity. Only the full structure
 * is kept in the CacheManager, under "city_json_" plus the category. Both setters must run before
 * execute, because getItems uses cacheTactics and dataItemDao without a null check.
 */
package com.norvevo.dict.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.cache.service.CacheManager;
import com.norvevo.database.constant.SystemTools;
import com.norvevo.database.constant.Validator;
import com.norvevo.database.db.IDao;
import com.norvevo.database.model.MethodParam;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.CacheTacticsPlugin;
import com.norvevo.dict.vo.ItemListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CityListPluginImpl implements PluginConnector {

	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	private CacheTacticsPlugin cacheTactics;
	
	private CacheManager cache;
	
	private IDao dataItemDao;
	
	@Override
	public Object execute(ParamsVo vo) throws Exception {
		// Missing parameters fall back to defaults through Validator.getDefaultStr, so a bare
		// request asks for category "cty" from parent value "0".
		String cateEname = Validator.getDefaultStr(String.valueOf(vo.getParams("cateEname")),"cty");
		String fatherValue = Validator.getDefaultStr(String.valueOf(vo.getParams("fatherValue")),"0");
		logger.info("加载数据字典地区省市区县信息 start-->cateEname="+cateEname+",fatherValue="+fatherValue+";vo.getParams="+vo.getParams());
		
		ResultEntity result = new ResultEntity();
		// Returns a failure result with no entity.
		if(Validator.isNull(cateEname)){
			result.setMessage("查询失败！");
			result.setResult("false");
			return result;
		}
		Map cityJson = new HashMap();
		// Only the whole cascade (fatherValue "0") is cached under the category; the entry is
		// dropped when its items change.
		if("0".equals(fatherValue) && getCache().checkCacheObject("city_json_"+cateEname)){
			cityJson = (Map) getCache().getCacheObjectByKey("city_json_"+cateEname);
			logger.info("从缓存获取数据字典地区信息："+cityJson.size());
		}else{
			// Reached on a cache miss, or for any parent other than "0", which is always rebuilt
			// from items.
			List<DataItem> items = getItems(cateEname, fatherValue);
			putCityList(items,cityJson);
			logger.info("首次加载数据库获取数据字典地区信息：getItems size="+items.size()+",cityJson="+cityJson.size());
			// An empty map is never stored, so the next call tries the lookup again.
			if(!cityJson.isEmpty() && "0".equals(fatherValue)){
				getCache().createCacheObject("city_json_"+cateEname, cityJson);
			}
		}
		// A query that finds no top-level items also ends here as a failure, because putCityList
		// then adds no "citylist" key.
		if(!cityJson.isEmpty()){
			result.setMessage("查询成功！");
			result.setResult("true");
			result.setEntity(cityJson);
			return result;
		}else{
			result.setMessage("查询失败！");
			result.setResult("false");
			return result;
		}
	}

	/**
	 * Fills the first level: each item becomes a map whose "p" is "value:text", for example value
	 * 11 and text X give "11:X". The item's children go under "c".
	 */
	private void putCityList(List<DataItem> items, Map cityJson) {
		if(!Validator.isEmpty(items)){
			List list = new ArrayList();
			for(DataItem item:items){
				Map map = new HashMap();
				map.put("p", item.getItemValue()+":"+item.getItemText());
				
				List<DataItem> cityItems = getItems(item.getCateEname(),item.getItemValue());
				List cities = getCities(cityItems);
				// "c" is left out when an item has no children, so readers of the map must allow
				// for it missing.
				if(!Validator.isEmpty(cities)){
					map.put("c", cities);
				}
				list.add(map);
			}
			cityJson.put("citylist", list);
		}
	}

	/**
	 * Second level: each item's "n" holds "value:text", and its own children from one more
	 * getItems call go under "a". It returns an empty list, never null.
	 */
	private List getCities(List<DataItem> items) {
		List list = new ArrayList();
		if(!Validator.isEmpty(items)){
			
			for(DataItem item:items){
				Map map = new HashMap();
				map.put("n", item.getItemValue()+":"+item.getItemText());
				
				// Each entry costs one lookup, so a full build runs one getItems per first-level
				// item and one per second-level item.
				List<DataItem> areaItems = getItems(item.getCateEname(),item.getItemValue());
				List areas = getAreas(areaItems);
				if(!Validator.isEmpty(areas)){
					map.put("a", areas);
				}
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Innermost level: only "s" entries are made, with no further lookup.
	 */
	private List getAreas(List<DataItem> items) {
		List list = new ArrayList();
		if(!Validator.isEmpty(items)){
			for(DataItem item:items){
				Map map = new HashMap();
				map.put("s", item.getItemValue()+":"+item.getItemText());
				list.add(map);
			}
		}
		return list;
	}

	/**
	* 查询条目（先查缓存，缓存为空时查库）
	* @param cateEname
	* @param fatherValue
	* @return List
	*/
	private List<DataItem> getItems(String cateEname,String fatherValue) {
		ItemListVo item = new ItemListVo();
		item.setCateEname(cateEname);
		item.setFatherValue(fatherValue);
		// A null or empty list from the cache tactics sends the query to the DAO. The DAO query
		// filters only on the values that are not null and sorts by item value ascending.
		List<DataItem> items = cacheTactics.getDataItems(item);
		if(Validator.isEmpty(items)){
			MethodParam param = new MethodParam("ByProperty", "", "", DataItem.class.getName());
			
			if(Validator.isNotNull(cateEname)){
	            //添加查询条件
	            param.setParams("cateEname", cateEname);
            }
			if(Validator.isNotNull(fatherValue)){
	            //添加查询条件
	            param.setParams("fatherValue", fatherValue);
            }
			
			param.setParams("orderList",  " order by item_Value asc");
			return dataItemDao.select(param);
		}
		return items;
	}

	public void setCacheTactics(CacheTacticsPlugin cacheTactics) {
    	this.cacheTactics = cacheTactics;
    }
	
	/**
	 * Fetched from SystemTools on first use and then reused by later calls.
	 */
	private CacheManager getCache() {
	    if(null == cache){
	    	cache = SystemTools.getInstance().getCache("");
	    }
	    return cache;
    }

	public void setDataItemDao(IDao dataItemDao) {
    	this.dataItemDao = dataItemDao;
    }

	
}
