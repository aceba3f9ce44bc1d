/*
 * Holds query-form values whose names match DataItem properties. ClassToolsUtil.convert2Bean sets
 * properties by name, so one request map can fill either class, and the same
 * camelCase-to-snake_case rule gives the matching data_item columns.
 */
package com.norvevo.dict.vo;

/**
 * 条目查询条件
 */
public class ItemListVo {

	private String cateEname;
	private String itemText;
	private String itemValue;
	private String fatherId;
	private String fatherValue;
	/**
	 * Kept as text, like DataItem.itemStatus.
	 */
	private String itemStatus;

	public String getCateEname() {
		return cateEname;
	}

	public void setCateEname(String cateEname) {
		this.cateEname = cateEname;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getFatherValue() {
		return fatherValue;
	}

	public void setFatherValue(String fatherValue) {
		this.fatherValue = fatherValue;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}
}
