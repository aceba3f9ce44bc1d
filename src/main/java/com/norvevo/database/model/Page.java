/*
 * Filled by pageSelect with the total number of matching rows and one page of mapped entities.
 * count covers all pages, not just the size of pageObjects.
 */
package com.norvevo.database.model;

import java.util.List;

/**
 * 分页结果：count为总条数，pageObjects为当前页数据
 */
public class Page {

	private long count;
	private List<?> pageObjects;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public List<?> getPageObjects() {
		return pageObjects;
	}

	public void setPageObjects(List<?> pageObjects) {
		this.pageObjects = pageObjects;
	}
}
