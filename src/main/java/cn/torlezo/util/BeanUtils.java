/*
 * Converts between DynaBean and maps, JSON objects and JSON text, with null values kept in the
 * JSON output. It also applies app settings to records: it fills field defaults into new records
 * and builds child filters from link conditions.
 */
package cn.torlezo.util;

import cn.torlezo.model.DynaBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DynaBean 与 Map/JSON 的转换, 以及按模型设置处理字段值
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BeanUtils {

	public static DynaBean jsonToDynaBean(JSONObject json) {
		DynaBean bean = new DynaBean();
		if (json != null) {
			// A null JSON object gives an empty bean.
			bean.setValues(json);
		}
		return bean;
	}

	public static List<DynaBean> listMapToDynaBean(List rows) {
		List<DynaBean> beans = new ArrayList<DynaBean>();
		// Each element must be a Map, otherwise the cast throws ClassCastException.
		for (Object row : rows) {
			DynaBean bean = new DynaBean();
			bean.setValues((Map) row);
			beans.add(bean);
		}
		return beans;
	}

	public static String listBeanToJson(List<DynaBean> beans) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (DynaBean bean : beans) {
			rows.add(bean.getValues());
		}
		return JSON.toJSONString(rows, SerializerFeature.WriteMapNullValue);
	}

	/**
	 * 按模型字段的默认值(FIELDDEFAULT)回填空字段; 只在新增时进行回填:
	 * isNew 为 true, 或记录还没有 ID(将被新增)
	 */
	public static void setDefaultValueByAppFieldSetting(DynaBean appBean, DynaBean bean, boolean isNew) {
		// Skipped only for an existing record, that is, isNew false and an ID present. Only empty
		// fields are filled, so a blank "" also gets the default.
		if (!isNew && bean.getStr("ID", "").length() != 0) {
			return;
		}
		List<Map> fields = (List<Map>) appBean.get("P_APPFIELDS");
		if (fields == null) {
			return;
		}
		for (Map field : fields) {
			String code = (String) field.get("FIELDCODE");
			Object def = field.get("FIELDDEFAULT");
			if (code != null && def != null && def.toString().length() != 0 && bean.getStr(code, "").length() == 0) {
				bean.set(code, def.toString());
			}
		}
	}

	/**
	 * 由关联条件 LINKFILTER 生成子表条件: :{FIELD} 取父记录的值, 去掉 "子模型ID." 前缀, 并加上子模型的 APPFILTER
	 */
	public static String getSqlWhereBy(Map<String, Object> parentRow, String itemAppId, DynaBean childAppBean,
			String linkFilter) {
		String prefix = itemAppId + ".";
		StringBuilder sb = new StringBuilder(" ");
		// Example: the filter "c.PID=':{ID}'" with item app "c" and a parent ID of 7 gives "
		// PID='7'". The text before ":{" loses the "c." prefix, "ID" is read from the parent row,
		// and the text after "}" is appended.
		for (String part : linkFilter.split(":\\{")) {
			int end = part.indexOf('}');
			if (end == -1) {
				sb.append(part.replace(prefix, ""));
				continue;
			}
			String name = part.substring(0, end);
			Object value = parentRow.get(name.toUpperCase());
			if (value == null) {
				value = parentRow.get(name);
			}
			// A missing parent value becomes ""; backslashes and single quotes in the value are
			// doubled.
			sb.append(value == null ? "" : value.toString().replace("\\", "\\\\").replace("'", "''"))
					.append(part.substring(end + 1).replace(prefix, ""));
		}
		if (childAppBean.getStr("APPFILTER", "").length() != 0) {
			sb.append(" ").append(childAppBean.getStr("APPFILTER").replace(prefix, ""));
		}
		return sb.toString();
	}
}
