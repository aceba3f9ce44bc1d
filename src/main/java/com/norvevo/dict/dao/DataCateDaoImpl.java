/*
 * Supplies HQL fragments for DataCate by numeric code: 1 gives the base from clause, 2 a total
 * count and 3 a count by cateEname, while every other code gives an empty string.
 */
package com.norvevo.dict.dao;

import com.norvevo.database.db.DaoImpl;

public class DataCateDaoImpl extends DaoImpl{

	public String getSql(int code){

		String sql="";
		switch(code){
		case 1:
			sql = " from DataCate t where 1=1 ";
			break;
		case 2:
			sql = "select count(*) from DataCate t where 1=1 ";
			break;
		case 3:
			sql = "select count(*) from DataCate t where t.cateEname =:cateEname ";
			break;
		case 4:
			sql = "";
			break;
		case 5:
			sql = "";
			break;
		case 6:
			sql = "";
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
