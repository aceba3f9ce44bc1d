package com.norvevo.dict.manager;

import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.vo.ItemListVo;

import java.util.List;

/**
 * Keeps a dictionary cache in step with item changes. removeItem touches one value of a category,
 * while removeItems rebuilds the whole category.
 */
public interface CacheTacticsPlugin {
    void initItem();
    /**
     * 创建了栏目
     */
    void createItem(String cateEname, String itemValue);
    /**
     * 移除一个栏目下的某个具体栏目字典数据 同步缓存
     * (removeItems，重建一个栏目下的全部栏目字典)
     * @param cateEname
     * @param itemValue
     */
    void removeItem(String cateEname, String itemValue);
    /**
     * 重建一个栏目下的全部栏目字典
     * @param cateEname
     */
    void removeItems(String cateEname);
    /**
     * 按查询条件获取字典数据
     * @param vo
     */
    List<DataItem> getDataItems(ItemListVo vo);

}
