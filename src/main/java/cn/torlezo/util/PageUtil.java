/*
 * Turns a JSON object of field codes and values into an SQL condition fragment for list pages,
 * accepting only keys that, once uppercased, are app fields.
 */
package cn.torlezo.util;

import cn.torlezo.model.DynaBean;
import cn.torlezo.util.sql.SqlBuilder;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 列表页的查询条件
 */
public class PageUtil {

	/**
	 * 列表页过滤 P_LISTFILTER: {"字段编码":"值",...}; 只取模型中的字段, 字符串字段模糊匹配, 其它相等.
	 * 返回以 " AND " 开头的 SQL 片段(值按字面量引用)
	 */
	public static String getPageFilterSql(DynaBean appBean, String listFilter) {
		Map<String, DynaBean> columns = SqlBuilder.getColumnNameByApp(appBean);
		StringBuilder sql = new StringBuilder();
		for (Map.Entry<String, Object> e : JSONObject.parseObject(listFilter).entrySet()) {
			DynaBean column = columns.get(e.getKey().toUpperCase());
			// Backslashes and single quotes are doubled before the value goes inside quotes. Null
			// or empty values and unknown keys add nothing.
			String value = e.getValue() == null ? "" : e.getValue().toString().replace("\\", "\\\\").replace("'", "''");
			if (column == null || value.length() == 0) {
				continue;
			}
			sql.append(" AND ").append(column.getStr("COLUMNNAME"));
			// For example, {"name":"ab"} on a STR field with column NAME gives " AND NAME LIKE
			// '%ab%'".
			if ("STR".equals(column.getStr("DBTYPE"))) {
				sql.append(" LIKE '%").append(value).append("%'");
			} else {
				sql.append("='").append(value).append("'");
			}
		}
		return sql.toString();
	}
}
