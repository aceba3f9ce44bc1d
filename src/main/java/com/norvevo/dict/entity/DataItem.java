/*
 * Entity that DaoImpl maps to table data_item, with each field becoming its snake_case column, for
 * example fatherValue → father_value and subCount → sub_count. Because edit sets every field
 * except itemId, an entity loaded only partly and then saved clears the columns it left null.
 * convert2Bean skips empty request values, so those fields keep whatever the bean already held.
 */
package com.norvevo.dict.entity;

import javax.persistence.Id;

/**
 * 数据字典条目
 */
public class DataItem {

	/**
	 * itemId is the key DaoImpl uses in update, delete and select-by-id conditions, and insert
	 * writes it as supplied by the caller.
	 */
	@Id
	private String itemId;	// 主键
	private String cateEname;	// 科目标识
	private String itemValue;	// 条目值
	private String itemText;	// 条目名称
	private String itemRemark;	// 备注
	private String itemStatus;	// 状态 0停用
	/**
	 * Together with fatherValue, this links an entry to its parent, with 0 used at the top level.
	 */
	private String fatherId;	// 父条目主键，顶级为0
	private String fatherValue;	// 父条目值，顶级为0
	private String fullEname;	// 主键路径
	private String fullCname;	// 名称路径
	private String treeLevel;	// 层级
	/**
	 * Boxed Integer, so a null column value can be held as null instead of a default number.
	 */
	private Integer subCount;	// 子条目数
	/**
	 * Both times are boxed Longs for the same reason.
	 */
	private Long createTime;	// 创建时间
	private Long updateTime;	// 修改时间

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCateEname() {
		return cateEname;
	}

	public void setCateEname(String cateEname) {
		this.cateEname = cateEname;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public String getItemRemark() {
		return itemRemark;
	}

	public void setItemRemark(String itemRemark) {
		this.itemRemark = itemRemark;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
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

	public String getFullEname() {
		return fullEname;
	}

	public void setFullEname(String fullEname) {
		this.fullEname = fullEname;
	}

	public String getFullCname() {
		return fullCname;
	}

	public void setFullCname(String fullCname) {
		this.fullCname = fullCname;
	}

	public String getTreeLevel() {
		return treeLevel;
	}

	public void setTreeLevel(String treeLevel) {
		this.treeLevel = treeLevel;
	}

	public Integer getSubCount() {
		return subCount;
	}

	public void setSubCount(Integer subCount) {
		this.subCount = subCount;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
}
