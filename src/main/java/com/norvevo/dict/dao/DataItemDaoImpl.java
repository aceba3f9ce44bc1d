package com.norvevo.dict.dao;

import com.norvevo.database.db.DaoImpl;

public class DataItemDaoImpl extends DaoImpl{

	/**
	 * Code 1 lists items, 2 counts all, 3 counts by cateEname and fatherId, 4 by cateEname and
	 * itemValue, 5 counts children of fatherId, and 6 selects the item of a cateEname and
	 * itemValue. Other codes return an empty string.
	 */
	public String getSql(int code){

		String sql="";
		switch(code){
		case 1:
			sql = " from DataItem t where 1=1 ";
			break;
		case 2:
			sql = "select count(*) from DataItem t where 1=1 ";
			break;
		case 3:
			sql = "select count(*) from DataItem t where t.cateEname=:cateEname and fatherId=:fatherId";
			break;
		case 4:
			sql = "select count(*) from DataItem t where t.cateEname=:cateEname and t.itemValue=:itemValue";
			break;
		case 5:
			sql = "select count(*) from DataItem where fatherId=:fatherId";
			break;
		case 6:
			sql = " from DataItem t where t.cateEname=:cateEname and t.itemValue=:itemValue";
			break;
		default:
			sql = "";
			break;
		}

		return sql;
	}

	public void initSystemCache(){

	}

}
