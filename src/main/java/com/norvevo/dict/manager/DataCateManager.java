/*
 * Category manager contract that adds nothing to DictBaseManager for DataCate.
 */
package com.norvevo.dict.manager;

import com.norvevo.dict.entity.DataCate;

public interface DataCateManager extends DictBaseManager<DataCate>{

}
