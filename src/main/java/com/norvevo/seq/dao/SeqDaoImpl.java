/*
 * Supplies query text for sequence records by type: 1 is the row count, 2 the list query, and any
 * other type falls back to the count.
 */
package com.norvevo.seq.dao;

import com.norvevo.database.db.DaoImpl;

/**
 * 序列
 * 类名称：SeqDaoImpl
 */
public class SeqDaoImpl extends DaoImpl {
	
	@Override
	public String getSql(int type) {
		String sql = "";
		switch (type) {
		case 1:// 获取列表--获取总数
			sql = "select count(*) from Seq where 1=1 ";
			break;
		case 2:// 获取列表--查询列表
			sql = " from Seq where 1=1 ";
			break;
		default:
			sql = "select count(*) from Seq where 1=1 ";
			break;
		}
		return sql;
	}
	
	@Override
	public void initSystemCache() {
	}
	
}
