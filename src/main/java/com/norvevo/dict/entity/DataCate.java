/*
 * Entity that DaoImpl maps to table data_cate, with each non-static field becoming a snake_case
 * column, for example cateEname → cate_ename. Because edit writes every field but the key, a field
 * left null here clears its column.
 */
package com.norvevo.dict.entity;

import javax.persistence.Id;

/**
 * 数据字典科目
 */
public class DataCate {

	@Id
	private String cateId;	// 主键
	private String cateEname;	// 科目标识
	private String cateCname;	// 科目名称
	private String cateStatus;	// 状态 1生效
	private String sysEname;	// 所属系统
	/**
	 * Boxed Long, so an unset or null column value is held as null.
	 */
	private Long createTime;	// 创建时间
	private Long updateTime;	// 修改时间

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateEname() {
		return cateEname;
	}

	public void setCateEname(String cateEname) {
		this.cateEname = cateEname;
	}

	public String getCateCname() {
		return cateCname;
	}

	public void setCateCname(String cateCname) {
		this.cateCname = cateCname;
	}

	public String getCateStatus() {
		return cateStatus;
	}

	public void setCateStatus(String cateStatus) {
		this.cateStatus = cateStatus;
	}

	public String getSysEname() {
		return sysEname;
	}

	public void setSysEname(String sysEname) {
		this.sysEname = sysEname;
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
