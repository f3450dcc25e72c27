/*
 * A string-keyed value map that also carries query control keys such as TABLE_CODE, WHERE,
 * WHEREVALUE and ORDER, which its constructors set. The typed getters convert on read: strings
 * come from toString, numbers from a Number or a parsed decimal string, and missing or blank
 * values give the default. The JSON output keeps null entries, and toString returns the same JSON.
 */
package cn.torlezo.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * 动态数据对象: 以字符串为键的值表, 同时承载数据列和控制键(TABLE_CODE、WHERE、SQL等)
 */
public class DynaBean implements Serializable, JSONAware {
	private static final long serialVersionUID = 1L;

	private Map<String, Object> values = new HashMap<String, Object>();

	public DynaBean() {
	}

	public DynaBean(String tableCode) {
		set("TABLE_CODE", tableCode);
	}

	public DynaBean(String tableCode, String where) {
		this(tableCode);
		set("WHERE", where);
	}

	/**
	 * This constructor and the one taking a String order differ only in the third parameter's
	 * type, so a literal null third argument does not compile without a cast.
	 */
	public DynaBean(String tableCode, String where, Object[] whereValues) {
		this(tableCode, where);
		set("WHEREVALUE", whereValues);
	}

	/** 自带条件和排序 */
	public DynaBean(String tableCode, String where, String order) {
		this(tableCode, where);
		set("ORDER", order);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Object get(String key, Object defaultValue) {
		Object value = values.get(key);
		return value == null ? defaultValue : value;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public String getStr(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String getStr(String key, String defaultValue) {
		String value = getStr(key);
		return value == null ? defaultValue : value;
	}

	public void setStr(String key, String value) {
		values.put(key, value);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		// The long is narrowed with a plain cast, so a value outside int range wraps around
		// instead of failing.
		return (int) getLong(key, defaultValue);
	}

	public void setInt(String key, int value) {
		values.put(key, value);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		Object value = values.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String str = value == null ? "" : value.toString().trim();
		// A string such as "12.9" becomes 12 because the double is truncated toward zero. A
		// non-numeric string throws NumberFormatException.
		return str.length() == 0 ? defaultValue : (long) Double.parseDouble(str);
	}

	public Map<String, Object> getValues() {
		return values;
	}

	@SuppressWarnings("unchecked")
	public void setValues(Map values) {
		this.values.putAll(values);
	}

	public String toJsonString() {
		return JSON.toJSONString(values, SerializerFeature.WriteMapNullValue);
	}

	// a DynaBean inside a reply (e.g. DATA = List<DynaBean>) is written as its values
	public String toJSONString() {
		return toJsonString();
	}

	@Override
	public String toString() {
		return toJsonString();
	}
}
