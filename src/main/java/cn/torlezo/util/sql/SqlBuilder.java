/*
 * Builds MariaDB SELECT, INSERT, UPDATE and DELETE statements from DynaBean commands, the model's
 * P_APPFIELDS configuration, or a table definition read from JDBC metadata. The private builders
 * collect ? placeholders and their values in one list, in statement order. The Map methods return
 * that pair as SQL and SQLVALUE; the String methods either keep the ? marks or pass both through
 * inline, which substitutes quoted literals. JSON conditions, SQL templates and requested
 * SELECT/ORDER names are also translated to column names here and checked against the model's
 * fields.
 */
package cn.torlezo.util.sql;

import cn.torlezo.model.DynaBean;
import cn.torlezo.util.StrUtil;
import cn.torlezo.util.SyConstant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL生成(MariaDB)。
 * Map系列(BaseDao用)返回 SQL(带?) 和 SQLVALUE(Object[]); String系列(MainDao用)返回值已内联的完整语句。
 * WHERE 是接在 "WHERE 1=1" 之后的片段, WHEREVALUE 是其 ? 的值(List 或 Object[])。
 */
public class SqlBuilder {

	/** 查询/命令bean中的控制键, 不是表的列 */
	private static final List<String> CONTROL_KEYS = Arrays.asList("TABLE_CODE", "WHERE", "WHEREVALUE", "SELECT",
			"ORDER", "P_COUNT", "P_SIZE", "SQL");

	/** 条件JSON的运算符 */
	private static final Map<String, String> OPERATORS = new HashMap<String, String>();
	static {
		// Keys are the uppercase operator names accepted in condition JSON; REGEX maps to
		// MariaDB's REGEXP.
		OPERATORS.put("EQ", "=");
		OPERATORS.put("NE", "<>");
		OPERATORS.put("GT", ">");
		OPERATORS.put("GTE", ">=");
		OPERATORS.put("LT", "<");
		OPERATORS.put("LTE", "<=");
		OPERATORS.put("LIKE", "LIKE");
		OPERATORS.put("REGEX", "REGEXP");
	}

	/**
	 * 参数值对应的 java.sql.Types
	 */
	public static int[] getTypesByValue(Object[] args) {
		// Returns one Types code per argument, index-aligned with args, for binding SQLVALUE; a
		// null array gives an empty result.
		if (args == null)
			return new int[0];
		int[] types = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			Object v = args[i];
			// Types are tested in order, and anything unlisted, such as a Character, is bound as
			// VARCHAR.
			if (v == null)
				types[i] = Types.NULL;
			else if (v instanceof Integer || v instanceof Short || v instanceof Byte)
				types[i] = Types.INTEGER;
			else if (v instanceof Long || v instanceof BigInteger)
				types[i] = Types.BIGINT;
			else if (v instanceof BigDecimal)
				types[i] = Types.DECIMAL;
			else if (v instanceof Double || v instanceof Float)
				types[i] = Types.DOUBLE;
			else if (v instanceof Boolean)
				types[i] = Types.BOOLEAN;
			else if (v instanceof java.util.Date)
				types[i] = Types.TIMESTAMP;
			else if (v instanceof byte[])
				types[i] = Types.VARBINARY;
			else // 字符串及其它: 按字符串(toString)绑定
				types[i] = Types.VARCHAR;
		}
		return types;
	}

	// ---------------- BaseDao: 参数化 ----------------

	public static Map<String, Object> getSelectSqlMap(DynaBean query) {
		// select appends the WHERE values in placeholder order, and sqlMap then copies them into
		// an array.
		List<Object> values = new ArrayList<Object>();
		return sqlMap(select(query, false, values), values);
	}

	public static Map<String, Object> getSelectCountSqlMap(DynaBean query) {
		List<Object> values = new ArrayList<Object>();
		// Same WHERE and values as getSelectSqlMap, but the statement selects COUNT(1) and has no
		// ORDER BY or LIMIT.
		return sqlMap(select(query, true, values), values);
	}

	/** DELETE: 按 WHERE, 没有 WHERE 时按 ID */
	public static Map<String, Object> getDeleteSqlMap(DynaBean bean) {
		List<Object> values = new ArrayList<Object>();
		return sqlMap(delete(bean, false, values), values);
	}

	/**
	 * UPDATE 程序主表: SET 程序字段中 updateBean 含有的列(不含ID), 条件取 updateBean 的 WHERE/WHEREVALUE, 没有时按 ID
	 */
	public static Map<String, Object> getUpdateSqlByAppBean(DynaBean appBean, DynaBean updateBean) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder sets = new StringBuilder();
		Map<String, Object> data = updateBean.getValues();
		for (DynaBean col : getColumnNameByApp(appBean).values()) {
			String column = col.getStr("COLUMNNAME");
			// A field's value is looked up by FIELDCODE first and by COLUMNNAME when the bean
			// lacks the code, so callers may pass either key. ID and fields absent from the bean
			// stay out of SET.
			String key = data.containsKey(col.getStr("FIELDCODE")) ? col.getStr("FIELDCODE") : column;
			if ("ID".equalsIgnoreCase(column) || !data.containsKey(key))
				continue;
			sets.append(sets.length() > 0 ? "," : "").append(column).append("=?");
			// SET values are added before the condition values, matching the order of the
			// placeholders.
			values.add(dbValue(data.get(key), col));
		}
		// TABLE_CODE is passed as the default for MAINTABLE.
		String table = appBean.getStr("MAINTABLE", updateBean.getStr("TABLE_CODE"));
		String sql = "UPDATE " + table + " SET " + sets + " WHERE 1=1" + condition(updateBean, false, values);
		return sqlMap(sql, values);
	}

	/** INSERT 程序主表, 每个 P_APPFIELDS 一个 ?, 按列表顺序 */
	public static String getInsertSqlByAppBean(DynaBean appBean) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// No values are returned, so the caller binds them in P_APPFIELDS order, the order in
		// which the columns are listed.
		for (Map field : appFields(appBean)) {
			names.append(names.length() > 0 ? "," : "").append(field.get("COLUMNNAME"));
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		return "INSERT INTO " + appBean.getStr("MAINTABLE") + " (" + names + ") VALUES (" + marks + ")";
	}

	// ---------------- MainDao: 完整语句 ----------------

	public static String getSelectSql(DynaBean query, DynaBean tableDef) {
		List<Object> values = new ArrayList<Object>();
		// The same statement as getSelectSqlMap, with each ? replaced by a literal.
		return inline(select(query, false, values), values);
	}

	public static String getSelectCountSql(DynaBean query, DynaBean tableDef) {
		List<Object> values = new ArrayList<Object>();
		return inline(select(query, true, values), values);
	}

	/**
	 * prepared=true: 表的全部列(ALL_FIELDS顺序)都是 ?; false: bean 中有的列, 值内联
	 */
	public static String getInsertSql(DynaBean bean, boolean prepared, DynaBean tableDef) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// Prepared mode lists every table column so one statement fits any row. Unprepared mode
		// lists only the columns present in the bean, or every non-control key when tableDef is
		// null. The values are used only when inlining.
		for (DynaBean col : columns(bean, tableDef, !prepared)) {
			names.append(names.length() > 0 ? "," : "").append(col.getStr("COLUMNNAME"));
			marks.append(marks.length() > 0 ? ",?" : "?");
			values.add(dbValue(bean.get(col.getStr("COLUMNNAME")), col));
		}
		String sql = "INSERT INTO " + bean.getStr("TABLE_CODE") + " (" + names + ") VALUES (" + marks + ")";
		return prepared ? sql : inline(sql, values);
	}

	/**
	 * 一条语句插入全部行; 列取各行出现过的列, 行中没有的列用 DEFAULT; 表有ID列而行没有ID时补UUID(同MainDao.insertOne)。
	 * prepared=true 时同 getInsertSql(第一行, true, tableDef)。
	 */
	@SuppressWarnings("unchecked")
	public static String getBatInsertSql(List<DynaBean> beans, boolean prepared, DynaBean tableDef) {
		if (prepared)
			return getInsertSql(beans.get(0), true, tableDef);
		Map<String, DynaBean> cols = new LinkedHashMap<String, DynaBean>();
		boolean hasId = false;
		if (tableDef != null)
			for (DynaBean field : (List<DynaBean>) tableDef.get("ALL_FIELDS"))
				hasId |= "ID".equals(field.getStr("FIELD_CODE"));
		for (DynaBean bean : beans) {
			// IDs are written into the caller's own beans, so the generated keys can be read from
			// them afterwards.
			if (hasId && StrUtil.isEmpty(bean.getStr("ID")))
				bean.setStr("ID", SyConstant.getUUID());
			// The LinkedHashMap keyed by column name gathers the union of all rows' columns in
			// first-seen order.
			for (DynaBean col : columns(bean, tableDef, true))
				cols.put(col.getStr("COLUMNNAME"), col);
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(beans.get(0).getStr("TABLE_CODE")).append(" (");
		sql.append(join(new ArrayList<String>(cols.keySet()), ",")).append(") VALUES ");
		for (int i = 0; i < beans.size(); i++) {
			Map<String, Object> data = beans.get(i).getValues();
			sql.append(i > 0 ? ",(" : "(");
			int n = 0;
			for (DynaBean col : cols.values()) {
				String column = col.getStr("COLUMNNAME");
				// Example: with A numeric and B text in tableDef, rows {A:1} and {A:2,B:x} give
				// (A,B) VALUES (1,DEFAULT),(2,'x').
				sql.append(n++ > 0 ? "," : "").append(data.containsKey(column) ? literal(dbValue(data.get(column), col)) : "DEFAULT");
			}
			sql.append(")");
		}
		return sql.toString();
	}

	/**
	 * UPDATE: SET bean 中有的列(不含ID)。prepared=true 时保留 ?(值依次为SET列、条件值); byId=true 时忽略 WHERE 只按 ID
	 */
	public static String getUpdateSql(DynaBean bean, boolean prepared, boolean byId, DynaBean tableDef) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder sets = new StringBuilder();
		for (DynaBean col : columns(bean, tableDef, true)) {
			String column = col.getStr("COLUMNNAME");
			// ID is skipped so that an update does not rewrite the key.
			if ("ID".equalsIgnoreCase(column))
				continue;
			sets.append(sets.length() > 0 ? "," : "").append(column).append("=?");
			values.add(dbValue(bean.get(column), col));
		}
		// condition adds its values after the SET values, so SET A=?,B=? WHERE 1=1 AND ID=? binds
		// [A, B, ID].
		String sql = "UPDATE " + bean.getStr("TABLE_CODE") + " SET " + sets + " WHERE 1=1" + condition(bean, byId, values);
		return prepared ? sql : inline(sql, values);
	}

	/**
	 * DELETE: 按 WHERE, 没有 WHERE 时按 ID。prepared/byId 同 getUpdateSql
	 */
	public static String getDeleteSql(DynaBean bean, boolean prepared, boolean byId, DynaBean tableDef) {
		List<Object> values = new ArrayList<Object>();
		String sql = delete(bean, byId, values);
		return prepared ? sql : inline(sql, values);
	}

	/**
	 * 从连接当前库的元数据读取表结构: TABLE_CODE, ALL_FIELDS(FIELD_CODE, FIELD_TYPE, FIELD_DEC, FIELD_DEFAULT); 表不存在时返回null
	 */
	public static DynaBean getTableDef(String tableCode, Connection conn) throws SQLException {
		ArrayList<DynaBean> fields = new ArrayList<DynaBean>();
		// The catalog argument limits the lookup to the connection's current database, and the
		// null schema and column patterns match everything.
		ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, tableCode, null);
		try {
			while (rs.next()) {
				// 表名里的 _ 是通配符, 只要同名的表
				if (!tableCode.equalsIgnoreCase(rs.getString("TABLE_NAME")))
					continue;
				DynaBean field = new DynaBean();
				// Codes are uppercased, so columns() matches bean keys only when they are
				// uppercase too.
				field.set("FIELD_CODE", rs.getString("COLUMN_NAME").toUpperCase());
				field.set("FIELD_TYPE", fieldType(rs.getInt("DATA_TYPE")));
				int dec = rs.getInt("DECIMAL_DIGITS");
				// wasNull tells a missing DECIMAL_DIGITS apart from 0. A missing value becomes "",
				// which scale() and ServiceUtil both read as 0.
				field.set("FIELD_DEC", rs.wasNull() ? "" : String.valueOf(dec));
				field.set("FIELD_DEFAULT", "");
				fields.add(field);
			}
		} finally {
			rs.close();
		}
		// A table without matching columns, including one that does not exist, yields null.
		if (fields.isEmpty())
			return null;
		DynaBean tableDef = new DynaBean(tableCode);
		tableDef.set("ALL_FIELDS", fields);
		return tableDef;
	}

	// ---------------- 条件JSON ----------------

	/**
	 * 条件JSON转SQL: {"FIELD":值, "FIELD":{"GT":..,"LT":..,"GTE","LTE","EQ","NE","LIKE","REGEX","EXISTS"}, "AND":[{..}], "OR":[{..}]}。
	 * 返回 WHERE(StringBuffer, 不带开头的AND) 和 WHEREVALUE(List); whereMap 不为空时追加到其中。字段不存在时抛异常。
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getWhereSqlMap(DynaBean appBean, String whereJson, Map<String, Object> whereMap)
			throws Exception {
		// Passing an earlier result back in as whereMap lets several JSON conditions build up in
		// one WHERE buffer and one value list.
		if (whereMap == null) {
			whereMap = new HashMap<String, Object>();
			whereMap.put("WHERE", new StringBuffer());
			whereMap.put("WHEREVALUE", new ArrayList<Object>());
		}
		if (StrUtil.isNotEmpty(whereJson) && whereJson.trim().length() > 0) {
			String cond = jsonWhere(appBean.getStr("APPNAME"), getColumnNameByApp(appBean),
					JSONObject.parseObject(whereJson), (List<Object>) whereMap.get("WHEREVALUE"));
			StringBuffer where = (StringBuffer) whereMap.get("WHERE");
			if (cond.length() > 0)
				where.append(where.length() > 0 ? " AND " : "").append(cond);
		}
		return whereMap;
	}

	/**
	 * 请求的SELECT/ORDER只能是模型属性(逗号隔开，ORDER可带ASC/DESC)，换成列名；不是模型属性时抛异常。
	 */
	public static String toColumns(DynaBean appBean, String names, boolean order) throws Exception {
		Map<String, DynaBean> columns = getColumnNameByApp(appBean);
		StringBuilder sb = new StringBuilder();
		for (String name : names.split(",")) {
			String[] words = name.trim().split("\\s+");
			DynaBean column = columns.get(words[0].toUpperCase());
			// A name is one word, or two when order is true and the second word is ASC or DESC in
			// any case. So "age desc" gives "<column> desc", keeping the word's original case,
			// while "age foo" and "a b c" throw.
			boolean sort = order && words.length == 2 && words[1].matches("(?i)ASC|DESC");
			if (column == null || words.length > (sort ? 2 : 1)) {
				throw new Exception(appBean.getStr("APPNAME") + " 不存在属性:" + name.trim());
			}
			sb.append(sb.length() == 0 ? "" : ",").append(column.getStr("COLUMNNAME")).append(words.length == 2 ? " " + words[1] : "");
		}
		return sb.toString();
	}

	/** SQL模板(SYS_SQLEXECUTE): ':{名}' 和 :{名} 换成 ?, 返回 SQL 和按出现顺序取自 values 的 SQLVALUE */
	public static Map<String, Object> getTemplateSqlMap(String sql, Map<String, ?> values) {
		List<Object> args = new ArrayList<Object>();
		// The quoted form is tried first, so the quotes are dropped. "A=':{a}' AND B=:{b}" becomes
		// "A=? AND B=?" with the values of a and b in that order; a name missing from values binds
		// null, and repeated names bind repeatedly.
		Matcher matcher = Pattern.compile("':\\{([^}]*)\\}'|:\\{([^}]*)\\}").matcher(sql);
		StringBuffer prepared = new StringBuffer();
		while (matcher.find()) {
			args.add(values.get(matcher.group(1) != null ? matcher.group(1) : matcher.group(2)));
			matcher.appendReplacement(prepared, "?");
		}
		matcher.appendTail(prepared);
		return sqlMap(prepared.toString(), args);
	}

	/** 程序字段: 大写FIELDCODE -> 字段bean(COLUMNNAME, DBTYPE, SCALE ...) */
	public static Map<String, DynaBean> getColumnNameByApp(DynaBean appBean) {
		Map<String, DynaBean> columns = new LinkedHashMap<String, DynaBean>();
		for (Map field : appFields(appBean)) {
			DynaBean col = new DynaBean();
			col.setValues(field);
			if (StrUtil.isEmpty(col.getStr("COLUMNNAME")))
				col.set("COLUMNNAME", col.getStr("FIELDCODE"));
			// Keys are uppercase FIELDCODEs; a later field with the same code replaces the earlier
			// one but keeps its position.
			columns.put(col.getStr("FIELDCODE", "").toUpperCase(), col);
		}
		return columns;
	}

	/** 按字段的 DBTYPE 转换值: NUM -> Long/Double(SCALE>0), DATE 不变, 其它 -> String */
	public static Object getValuesByType(Object value, DynaBean columnInfo) {
		if (value == null || value instanceof Boolean)
			return value;
		String type = columnInfo == null ? null : columnInfo.getStr("DBTYPE");
		// For NUM, blank text gives null, and a SCALE above 0 always gives Double. Otherwise
		// integer text gives Long and anything else Double, so "12" gives 12L, 12.0 gives 12.0,
		// and "12" with SCALE 2 gives 12.0. Non-numeric text throws NumberFormatException.
		if ("NUM".equals(type)) {
			String s = String.valueOf(value).trim();
			if (s.length() == 0)
				return null;
			if (scale(columnInfo) > 0)
				return Double.valueOf(s);
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				return Double.valueOf(s);
			}
		}
		if ("DATE".equals(type))
			return value;
		// Any other type, including a column without DBTYPE, yields String.valueOf of the value.
		return String.valueOf(value);
	}

	// ---------------- 内部 ----------------

	private static String select(DynaBean query, boolean count, List<Object> values) {
		// SELECT and ORDER are copied into the statement as given.
		String fields = query.getStr("SELECT", "").trim();
		StringBuilder sql = new StringBuilder("SELECT ").append(count ? "COUNT(1)" : fields.length() == 0 ? "*" : fields)
				.append(" FROM ").append(query.getStr("TABLE_CODE")).append(" WHERE 1=1").append(whereOf(query));
		// WHERE values are the only bound values in a SELECT.
		values.addAll(whereValues(query));
		if (count)
			return sql.toString();
		String order = query.getStr("ORDER", "").trim();
		if (order.length() > 0)
			sql.append(" ORDER BY ").append(order);
		// 分页: P_COUNT 从1开始的页号, P_SIZE 每页行数
		long size = query.getLong("P_SIZE", 0);
		if (size > 0) {
			long page = Math.max(query.getLong("P_COUNT", 1), 1);
			// For example, P_COUNT 3 with P_SIZE 20 gives LIMIT 40,20. A page below 1 is treated
			// as 1, and a P_SIZE of 0 or less adds no LIMIT.
			sql.append(" LIMIT ").append((page - 1) * size).append(",").append(size);
		}
		return sql.toString();
	}

	private static String delete(DynaBean bean, boolean byId, List<Object> values) {
		return "DELETE FROM " + bean.getStr("TABLE_CODE") + " WHERE 1=1" + condition(bean, byId, values);
	}

	/** 更新/删除的条件: WHERE(及WHEREVALUE), 没有WHERE或byId时按ID */
	private static String condition(DynaBean bean, boolean byId, List<Object> values) {
		// byId ignores any WHERE. Without a usable WHERE the bean's ID is bound, which is null
		// when the bean has none.
		String where = byId ? "" : whereOf(bean);
		if (where.length() > 0) {
			values.addAll(whereValues(bean));
			return where;
		}
		values.add(bean.get("ID"));
		return " AND ID=?";
	}

	/** WHERE片段(String或StringBuffer), 不以and/or开头时补 AND */
	private static String whereOf(DynaBean bean) {
		Object where = bean.get("WHERE");
		String s = where == null ? "" : String.valueOf(where).trim();
		if (s.length() == 0)
			return "";
		// A fragment starting with the word and/or, in any case, is kept, so "or A=1" stays " or
		// A=1"; "ORDERNO=1" has no word boundary after "or" and becomes " AND ORDERNO=1".
		return s.matches("(?is)(and|or)\\b.*") ? " " + s : " AND " + s;
	}

	/**
	 * WHEREVALUE becomes a new list: List and array elements are copied, another single object
	 * becomes a one-element list, and null becomes an empty list.
	 */
	private static List<Object> whereValues(DynaBean bean) {
		Object v = bean.get("WHEREVALUE");
		if (v == null)
			return new ArrayList<Object>();
		if (v instanceof List)
			return new ArrayList<Object>((List<?>) v);
		if (v instanceof Object[])
			return new ArrayList<Object>(Arrays.asList((Object[]) v));
		return new ArrayList<Object>(Arrays.asList(v));
	}

	/**
	 * 列描述(COLUMNNAME, DBTYPE, SCALE): 有表结构时取 ALL_FIELDS(presentOnly 时只取bean中有的), 否则取bean中除控制键外的键
	 */
	@SuppressWarnings("unchecked")
	private static List<DynaBean> columns(DynaBean bean, DynaBean tableDef, boolean presentOnly) {
		// With tableDef, columns follow ALL_FIELDS order and carry DBTYPE and SCALE for
		// conversion. Without it they follow the bean's key order and have no type, so non-null,
		// non-Boolean values become strings.
		List<DynaBean> cols = new ArrayList<DynaBean>();
		if (tableDef != null) {
			for (DynaBean field : (List<DynaBean>) tableDef.get("ALL_FIELDS")) {
				String code = field.getStr("FIELD_CODE");
				if (presentOnly && !bean.getValues().containsKey(code))
					continue;
				DynaBean col = new DynaBean();
				col.set("COLUMNNAME", code);
				col.set("DBTYPE", field.getStr("FIELD_TYPE"));
				col.set("SCALE", field.getStr("FIELD_DEC"));
				cols.add(col);
			}
		} else {
			for (String key : bean.getValues().keySet()) {
				if (CONTROL_KEYS.contains(key))
					continue;
				DynaBean col = new DynaBean();
				col.set("COLUMNNAME", key);
				cols.add(col);
			}
		}
		return cols;
	}

	/** 写入库的值: 数字/日期列的空串为NULL, 其余按类型转换 */
	private static Object dbValue(Object value, DynaBean col) {
		// A blank DATE value becomes null here and blank NUM text becomes null in getValuesByType,
		// while blank text in other columns stays an empty string.
		if (value != null && "DATE".equals(col.getStr("DBTYPE")) && String.valueOf(value).trim().length() == 0)
			return null;
		return getValuesByType(value, col);
	}

	private static int scale(DynaBean col) {
		try {
			// A missing or non-integer SCALE gives 0.
			return Integer.parseInt(col.getStr("SCALE", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<Map> appFields(DynaBean appBean) {
		List<Map> fields = new ArrayList<Map>();
		// Entries may be DynaBeans or plain Maps; a missing or non-List P_APPFIELDS gives an empty
		// list.
		Object list = appBean.get("P_APPFIELDS");
		if (list instanceof List) {
			for (Object field : (List<?>) list)
				fields.add(field instanceof DynaBean ? ((DynaBean) field).getValues() : (Map) field);
		}
		return fields;
	}

	private static String fieldType(int sqlType) {
		// BIT and BOOLEAN count as numeric, and unlisted JDBC types, including character types,
		// fall through to STR.
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.BIT:
		case Types.BOOLEAN:
			return "NUM";
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return "DATE";
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return "BLOB";
		default:
			return "STR";
		}
	}

	private static String jsonWhere(String appName, Map<String, DynaBean> columns, JSONObject json, List<Object> values)
			throws Exception {
		List<String> parts = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : json.entrySet()) {
			String key = entry.getKey().toUpperCase();
			// AND and OR hold arrays of nested objects. Each non-empty result is wrapped in
			// parentheses and the group is joined by the key, so {"OR":[{"A":1},{"B":2}]} gives
			// "((A = ?) OR (B = ?))", binding 1 and then 2.
			if ("AND".equals(key) || "OR".equals(key)) {
				JSONArray array = json.getJSONArray(entry.getKey());
				List<String> subs = new ArrayList<String>();
				for (int i = 0; i < array.size(); i++) {
					String sub = jsonWhere(appName, columns, array.getJSONObject(i), values);
					if (sub.length() > 0)
						subs.add("(" + sub + ")");
				}
				if (!subs.isEmpty())
					parts.add("(" + join(subs, " " + key + " ") + ")");
				continue;
			}
			DynaBean col = columns.get(key);
			if (col == null)
				throw new Exception(appName + " 不存在属性:" + entry.getKey());
			// Each operator in an object applies to the same column and the results are ANDed, so
			// {"AGE":{"GTE":18,"LT":60}} gives "AGE >= ? AND AGE < ?". A plain value means EQ.
			if (entry.getValue() instanceof JSONObject) {
				for (Map.Entry<String, Object> op : ((JSONObject) entry.getValue()).entrySet())
					parts.add(operation(col, op.getKey().toUpperCase(), op.getValue(), values));
			} else {
				parts.add(operation(col, "EQ", entry.getValue(), values));
			}
		}
		// Sibling keys are joined with AND, and an empty object gives an empty string.
		return join(parts, " AND ");
	}

	/** 单个字段条件; 未知运算符按相等处理 */
	private static String operation(DynaBean col, String op, Object value, List<Object> values) {
		String column = col.getStr("COLUMNNAME");
		// EXISTS skips type conversion: false, in any case, gives IS NULL, and any other value
		// gives IS NOT NULL.
		if ("EXISTS".equals(op))
			return column + ("false".equalsIgnoreCase(String.valueOf(value)) ? " IS NULL" : " IS NOT NULL");
		String sign = OPERATORS.containsKey(op) ? OPERATORS.get(op) : "=";
		// The value is converted to the column's type before binding.
		Object v = getValuesByType(value, col);
		// A value that is null after conversion (null, or blank on a NUM column) turns EQ or NE
		// into IS NULL or IS NOT NULL, since = NULL matches nothing in SQL; other operators bind
		// the null.
		if (v == null && ("=".equals(sign) || "<>".equals(sign)))
			return column + ("=".equals(sign) ? " IS NULL" : " IS NOT NULL");
		values.add(v);
		return column + " " + sign + " ?";
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
			sb.append(sb.length() > 0 ? separator : "").append(part);
		return sb.toString();
	}

	private static Map<String, Object> sqlMap(String sql, List<Object> values) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SQL", sql);
		// SQLVALUE is an array copy of the list at this point.
		map.put("SQLVALUE", values.toArray());
		return map;
	}

	/** 把引号外的 ? 依次换成值的字面量 */
	private static String inline(String sql, List<Object> values) {
		// With no values the SQL is returned without scanning.
		if (values.isEmpty())
			return sql;
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		int n = 0;
		for (char c : sql.toCharArray()) {
			// Each single quote toggles the quoted state, so a doubled '' leaves it unchanged, and
			// with [5], "A=? AND B='x?'" becomes "A=5 AND B='x?'". Any ? beyond the number of
			// values stays as it is.
			if (c == '\'')
				quoted = !quoted;
			if (c == '?' && !quoted && n < values.size())
				sb.append(literal(values.get(n++)));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** SQL字面量: 字符串加引号, 单引号和反斜杠双写(MariaDB默认反斜杠转义) */
	private static String literal(Object value) {
		if (value == null)
			return "NULL";
		// Numbers and Booleans go unquoted, and a Date is quoted in Timestamp's string form.
		// O'Brien becomes 'O''Brien', and a\b becomes 'a\\b'.
		if (value instanceof Number || value instanceof Boolean)
			return value.toString();
		if (value instanceof java.util.Date)
			return "'" + new Timestamp(((java.util.Date) value).getTime()) + "'";
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
	}
}
