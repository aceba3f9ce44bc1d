/*
 * Keeps the dictionary in a shared cache. Each category's English name maps, under the
 * dataItemKey_ prefix, to a list of item keys, and each item is stored under "item_" plus its id.
 * initItem fills this from the database on a background thread. createItem, removeItem and
 * removeItems patch the key lists and drop the category's "city_json_" entry. getDataItems reads a
 * category's key list back, loads each item and filters it. Every method except removeItems uses
 * the CacheManager that getCache fetches once; removeItems fetches its own.
 */
package com.norvevo.dict.service.helper;

import com.norvevo.cache.service.CacheManager;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.constant.SystemTools;
import com.norvevo.database.model.MethodParam;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.CacheTacticsPlugin;
import com.norvevo.dict.service.AbstractBaseManager;
import com.norvevo.dict.vo.ItemListVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据字典缓存策略实现类
 */
public class CacheTacticsPluginImpl extends AbstractBaseManager implements CacheTacticsPlugin {

	private Logger log = LoggerFactory.getLogger("CacheTacticsPlugin");
	
	private static final String ITEM_KEY_PREFIX = "dataItemKey_";
	
	private CacheManager cache;
	
	public static boolean cacheMark = true;
	
	@Override
	public void initItem() {
		// Loading runs on a new thread, so the caller returns at once. Any exception is logged and
		// ends the load, and categories finished before it stay cached.
		new Thread(new Runnable() {
			public void run() {
				try {
					log.info("初始化缓存数据——数据字典 start...");
					long starTime1 = new Date().getTime();
					MethodParam param = new MethodParam("ByProperty", ""," from DataCate", DataCate.class.getName());
					param.setParams("orderList", " order by cate_ename asc");
					param.setResultCache(false);
					List<DataCate> list = (List<DataCate>) dataCateDao.select(param);
					int count = list.size();
					log.info("table [DataCate] query result size["+count+"] time："+(new Date().getTime()-starTime1)+"ms");
					// With no categories, nothing is loaded, not even items.
					if(Validator.isEmpty(list)){
						return;
					}					
					long starTime2 = new Date().getTime();
					param = new MethodParam("ByProperty", ""," from DataItem ", DataItem.class.getName());
					param.setParams("orderList", " order by cate_ename asc, item_value asc");
					param.setResultCache(false);
					List<DataItem> mlist = (List<DataItem>) dataItemDao.select(param);
					log.info("table [DataItem] query result size["+mlist.size()+"] time："+(new Date().getTime()-starTime2)+"ms");
					if(Validator.isEmpty(mlist) || mlist.isEmpty()){
						return;
					}
					CacheManager cache = getCache();
					// Both lists are sorted by cate_ename, and each match is removed from mlist,
					// so a category's scan starts near its own items. Example: with categories a,
					// b and items a1, a2, b1, the scan for a caches, lists and removes a1 and a2,
					// then caches b1 and breaks. The scan for b caches b1 again, lists it and
					// removes it.
					for(int i=0;i<count;i++){
						DataCate cate = list.get(i);
						log.info("初始化缓存数据——数据字典["+cate.getCateEname()+"]start");
						// A category whose key list is already cached is skipped, and its items
						// are cached only if another category's scan visits them.
						if(!cache.checkCacheObject(ITEM_KEY_PREFIX+cate.getCateEname())){
							long starTime3 = new Date().getTime();
							List<String> items = new ArrayList<String>();
							Iterator<DataItem> iter = mlist.iterator();
							boolean flag = false;
							while (iter.hasNext()) {
								DataItem item = iter.next();
								String key = "item_"+item.getItemId();
								// Every visited item is cached, matching or not, so items seen
								// before a break are written again by later scans.
								cache.createCacheObject(key, item);
								if(cate.getCateEname().equals(item.getCateEname())){
									items.add(key);
									iter.remove();
									flag = true;
								}
								if(flag && !cate.getCateEname().equals(item.getCateEname())){
									//因为集合已排序，当循环比较遇到不同字典Id时后面肯定没有该字典id的数据项了，不必过度循环，直接终止循环
									break;
								}
							}
							if(!items.isEmpty()){
								cache.createCacheObject(ITEM_KEY_PREFIX+cate.getCateEname(), items);
								log.info("初始化缓存数据——数据字典["+cate.getCateEname()+"]"+"[数据项条数"+items.size()+"个]["+(new Date().getTime()-starTime3)+"ms]");
							}
						}else{
							log.info("初始化缓存数据——数据字典["+cate.getCateEname()+"]缓存已加载过");
						}
					}
				} catch (Exception e) {
					log.error("异常", e);
				}
			}
		}).start();
	}

	@Override
	public void createItem(String cateEname ,String itemId) {
		CacheManager cache = getCache();
		List<String> list = (List<String>) cache.getCacheObjectByKey(ITEM_KEY_PREFIX+cateEname);
		if(Validator.isEmpty(list)) {
			list = new ArrayList<String>();
		}
		// There is no duplicate check, so adding the same id twice leaves two equal keys. Only the
		// key list changes here, and getDataItems skips keys whose item is not in the cache.
		list.add("item_"+itemId);
		cache.createCacheObject(ITEM_KEY_PREFIX+cateEname, list);
		cache.removeCacheObject("city_json_" + cateEname);
	}


	@Override
	public void removeItem(String cateEname, String itemId) {
		CacheManager cache = getCache();
		List<String> list = (List<String>) cache.getCacheObjectByKey(ITEM_KEY_PREFIX+cateEname);
		if(!Validator.isEmpty(list)) {
			// List.remove(Object) deletes only the first equal key.
			list.remove("item_"+itemId);
		}
		cache.createCacheObject(ITEM_KEY_PREFIX+cateEname, list);		
		cache.removeCacheObject("city_json_" + cateEname);
	}

	@Override
	public void removeItems(String cateEname) {
		CacheManager cache = SystemTools.getInstance().getCache("");
		cache.removeCacheObject(ITEM_KEY_PREFIX+cateEname);
		cache.removeCacheObject("city_json_" + cateEname);
	}

	@Override
	public List<DataItem> getDataItems(ItemListVo vo) {
		CacheManager cache = getCache();			
		List<String> list = (List<String>)cache.getCacheObjectByKey(ITEM_KEY_PREFIX+vo.getCateEname());	
		List<DataItem> result = new ArrayList<DataItem>();
		// Without a key list the result is an empty list, never null.
		if(!Validator.isEmpty(list)){
			int count = list.size();
			for(int i=0;i<count;i++){
				DataItem item = (DataItem)cache.getCacheObjectByKey(list.get(i));
				if(Validator.isEmpty(item)){
					continue;
				}										
				// Each filter left empty in vo is skipped. Text and value match as substrings, and
				// fatherId matches exactly.
				if(Validator.isNotNull(vo.getItemText()) 
						&& (Validator.isNull(item.getItemText()) || item.getItemText().indexOf(vo.getItemText()) == -1)){
					//按校验文本模糊查询
					continue;
				}
				if(Validator.isNotNull(vo.getItemValue()) 
						&& (Validator.isNull(item.getItemValue()) || item.getItemValue().indexOf(vo.getItemValue()) == -1)){
					//按校验值模糊查询
					continue;
				}
				if(Validator.isNotNull(vo.getFatherId()) && !vo.getFatherId().equals(item.getFatherId())){
					continue;
				}				
				if(Validator.isNotNull(vo.getFatherValue()) && !vo.getFatherValue().equals(item.getFatherValue())){
					// A fatherValue of "0" also matches items whose fatherValue is null. With vo
					// "0", an item with null is kept and an item with "5" is dropped.
					if(vo.getFatherValue().equals("0") && Validator.isNull(item.getFatherValue())){//当fatherValue字段存在,但值为null时,这里就偷懒直接写为字符串"0"
						
					}else{
						continue;
					}					
				}
				result.add(item);
			}
		}
		return result;
	}
	
	
	/**
	 * 获取缓存对象
	 * @return CacheManager
	 */
	private CacheManager getCache(){
		// Fetched on the first call and reused by every later call on this instance.
		if(null == cache){
			cache = SystemTools.getInstance().getCache("");
		}
		return cache;
	}
}
