/*
 * Turns MethodParam requests into SQL run through Spring's NamedParameterJdbcTemplate. insert,
 * edit and delete build their text from the entity class's fields by reflection. Reads assemble a
 * statement in statement, rewrite names in translate, and map rows back with
 * BeanPropertyRowMapper. A CacheManager from SystemTools is shared: writes with a cacheKey store
 * or drop the entity, and selectById answers from it first. setDataSource must run before any
 * other method.
 */
package com.norvevo.database.db;

import com.norvevo.cache.service.CacheManager;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.constant.SystemTools;
import com.norvevo.database.model.MethodParam;
import com.norvevo.database.model.Page;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Id;
import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 通用JDBC数据访问实现
 * 表名为实体类简单名的下划线形式(DataCate → data_cate)，列名为属性名的下划线形式，主键为标注@Id的属性；
 * 语句按实体名和属性名书写，执行前按同一规则转换，值一律以命名参数绑定
 */
public abstract class DaoImpl implements IDao {

	/** 单引号文本、命名参数或标识符 */
	private static final Pattern TOKEN = Pattern.compile("'[^']*'|:\\w+|[A-Za-z_][A-Za-z0-9_]*");
	/**
	 * The (?i) flag and \b on both sides make "ORDER BY" count, but not a word that merely
	 * contains "order".
	 */
	private static final Pattern ORDER_BY = Pattern.compile("(?i)\\border\\s+by\\b");

	/**
	 * Set only by setDataSource, and every query and update goes through it.
	 */
	private NamedParameterJdbcTemplate jdbc;

	public abstract String getSql(int type);

	public abstract void initSystemCache();

	public void setDataSource(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public boolean insert(MethodParam param) {
		Object value = param.getVaule();
		StringBuilder cols = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		// cols and vals grow in the same loop, so each column lines up with its :name parameter
		// whatever order getDeclaredFields returns. Only fields declared on the class itself are
		// written, not inherited ones. For example, DataCate gives insert into data_cate
		// (cate_id,cate_ename,...) values (:cateId,:cateEname,...).
		for (String name : propertyNames(value.getClass())) {
			cols.append(cols.length() == 0 ? "" : ",").append(column(name));
			vals.append(vals.length() == 0 ? "" : ",").append(':').append(name);
		}
		return write("insert into " + table(value.getClass()) + " (" + cols + ") values (" + vals + ")", param);
	}

	@Override
	public boolean edit(MethodParam param) {
		Object value = param.getVaule();
		String id = idName(value.getClass());
		StringBuilder sets = new StringBuilder();
		// Every field except the key is set, so a null property overwrites its column.
		for (String name : propertyNames(value.getClass())) {
			if (!name.equals(id)) {
				sets.append(sets.length() == 0 ? "" : ",").append(column(name)).append("=:").append(name);
			}
		}
		return write("update " + table(value.getClass()) + " set " + sets + " where " + column(id) + "=:" + id, param);
	}

	/**
	 * 以实体属性为参数执行写语句，写入成功且有缓存键时同时更新缓存
	 */
	private boolean write(String sql, MethodParam param) {
		// BeanPropertySqlParameterSource reads each :name through the entity's getter. Success
		// means at least one row changed.
		boolean mark = jdbc.update(sql, new BeanPropertySqlParameterSource(param.getVaule())) > 0;
		if (mark && Validator.isNotNull(param.getCacheKey())) {
			// The cache holds the caller's own entity object, so later changes to that object show
			// in cached reads.
			cache().createCacheObject(param.getCacheKey(), param.getVaule());
		}
		return mark;
	}

	@Override
	public boolean delete(MethodParam param) {
		Class<?> clazz = entityClass(param);
		String id = idName(clazz);
		Object key = param.getInfoId();
		// An entity, when given, wins over infoId, and its @Id property value becomes the key.
		if (param.getVaule() != null) {
			key = new BeanPropertySqlParameterSource(param.getVaule()).getValue(id);
		}
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(id, key);
		boolean mark = jdbc.update("delete from " + table(clazz) + " where " + column(id) + "=:" + id, args) > 0;
		if (mark && Validator.isNotNull(param.getCacheKey())) {
			cache().removeCacheObject(param.getCacheKey());
		}
		return mark;
	}

	@Override
	public Object selectById(MethodParam param) {
		// A hit returns the cached object without touching the database, and a miss does not fill
		// the cache.
		if (Validator.isNotNull(param.getCacheKey()) && cache().checkCacheObject(param.getCacheKey())) {
			return cache().getCacheObjectByKey(param.getCacheKey());
		}
		Class<?> clazz = entityClass(param);
		String id = idName(clazz);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(id, param.getInfoId());
		// BeanPropertyRowMapper matches snake_case columns back to camelCase properties.
		List<?> list = jdbc.query("select * from " + table(clazz) + " where " + column(id) + "=:" + id, args,
				new BeanPropertyRowMapper<>(clazz));
		// Extra rows are ignored, and no row gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List select(MethodParam param) {
		return jdbc.query(statement(param), param.getParams(), new BeanPropertyRowMapper<>(entityClass(param)));
	}

	@Override
	public Object selectSingle(MethodParam param) {
		List<?> list = select(param);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public long count(MethodParam param) {
		// sqlStr must already be a count query. Only name translation is applied, with no
		// conditions or ordering added.
		Long count = jdbc.queryForObject(translate(param.getSqlStr()), param.getParams(), Long.class);
		return count == null ? 0L : count;
	}

	@Override
	public Page pageSelect(MethodParam param) {
		String sql = statement(param);
		Page page = new Page();
		// The full statement, ordering included, is wrapped as a subquery so the total uses the
		// same filters as the page.
		page.setCount(jdbc.queryForObject("select count(*) from (" + sql + ") page_t", param.getParams(), Long.class));
		// Values of 0 or below fall back to 10 rows and page 1.
		int pageSize = param.getPageSize() > 0 ? param.getPageSize() : 10;
		int pageIndex = param.getPageIndex() > 0 ? param.getPageIndex() : 1;
		// The copy keeps pageOffset and pageRows out of the caller's map, where statement would
		// otherwise turn them into conditions on a later call.
		Map<String, Object> args = new HashMap<String, Object>(param.getParams());
		// The cast to long comes before the multiply so large pages cannot overflow int. For
		// example, page 3 of 20 rows gives offset 40.
		args.put("pageOffset", (long) (pageIndex - 1) * pageSize);
		args.put("pageRows", pageSize);
		// OFFSET … FETCH NEXT is the SQL-standard paging form, and it follows any order by that
		// statement appended.
		page.setPageObjects(jdbc.query(sql + " offset :pageOffset rows fetch next :pageRows rows only", args,
				new BeanPropertyRowMapper<>(entityClass(param))));
		return page;
	}

	/**
	 * 组装查询语句：有sqlStr时用之，否则按参数生成等值条件；语句自身无排序时追加orderList或orderby
	 */
	private String statement(MethodParam param) {
		Map<String, Object> params = param.getParams();
		StringBuilder sql = new StringBuilder();
		if (Validator.isNotNull(param.getSqlStr())) {
			sql.append(param.getSqlStr());
		} else {
			// where 1=1 lets every condition, the first included, start with " and ".
			sql.append("select * from ").append(table(entityClass(param))).append(" where 1=1");
			for (String name : params.keySet()) {
				if (!"orderList".equals(name) && !"orderby".equals(name)) {
					// Values are never inlined. For example, params {cateEname=sex} on DataItem
					// give select * from data_item where 1=1 and cate_ename = :cateEname.
					sql.append(" and ").append(column(name)).append(" = :").append(name);
				}
			}
		}
		// An order by already present, such as in sqlStr, is left alone. orderList is appended as
		// written, so it must carry its own order by words, while orderby has them added.
		if (!ORDER_BY.matcher(sql).find()) {
			Object orderList = params.get("orderList");
			if (!Validator.isEmpty(orderList)) {
				sql.append(' ').append(orderList);
			} else if (Validator.isNotNull(param.getOrderby())) {
				sql.append(" order by ").append(param.getOrderby());
			}
		}
		// Translation runs last, so property names in orderList or orderby are converted too, for
		// example createTime desc → create_time desc.
		return translate(sql.toString());
	}

	/**
	 * 把实体名、属性名转换为表名、列名，命名参数及单引号文本不变；以from开头的语句查询全部列
	 */
	private String translate(String sql) {
		Matcher m = TOKEN.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String token = m.group();
			boolean keep = token.startsWith("'") || token.startsWith(":");
			// quoteReplacement stops a $ or \ inside a quoted literal from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(keep ? token : column(token)));
		}
		m.appendTail(sb);
		String result = sb.toString().trim();
		// For example, from DataItem where itemStatus = :s becomes select * from data_item where
		// item_status = :s.
		return result.toLowerCase().startsWith("from ") ? "select * " + result : result;
	}

	private static String column(String name) {
		// A lower-case letter or digit followed by a capital gets an underscore, and then the
		// whole name is lower-cased: DataCate → data_cate, SELECT → select.
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}

	private static String table(Class<?> clazz) {
		return column(clazz.getSimpleName());
	}

	private static Class<?> entityClass(MethodParam param) {
		try {
			// spaceName must be a fully qualified class name visible to this class's loader.
			return Class.forName(param.getSpaceName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("未知实体：" + param.getSpaceName(), e);
		}
	}

	private static List<String> propertyNames(Class<?> clazz) {
		List<String> names = new ArrayList<String>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				names.add(field.getName());
			}
		}
		return names;
	}

	private static String idName(Class<?> clazz) {
		for (Field field : clazz.getDeclaredFields()) {
			// The first annotated field wins.
			if (field.isAnnotationPresent(Id.class)) {
				return field.getName();
			}
		}
		throw new IllegalArgumentException("实体未标注@Id：" + clazz.getName());
	}

	private CacheManager cache() {
		return SystemTools.getInstance().getCache("");
	}
}
