/*
 * Produces default configuration records for a model: one SYS_APPFIELDS row per table column, one
 * SYS_APPBUTTONS row per entry of a fixed button template, and the values a new child record takes
 * from its parent through a link filter. Field and button records each get a fresh UUID as ID.
 */
package cn.torlezo.util;

import cn.torlezo.model.DynaBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 由表结构、关联条件和模板生成模型配置数据
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ServiceUtil {

	/** 标准按钮模板: ACTCODE, 名称, 位置 */
	private static final String[][] BUTTONS = { { "cardAdd", "新增", "CARD" }, { "cardSave", "保存", "CARD" },
			{ "cardSaveNew", "保存并新增", "CARD" }, { "cardSaveCopy", "保存并复制", "CARD" },
			{ "cardSaveBack", "保存并返回", "CARD" }, { "cardBack", "返回", "CARD" }, { "listOneView", "查看", "LIST" },
			{ "listEdit", "编辑", "LIST" }, { "listOneDelete", "删除", "LIST" }, { "listAdd", "新增", "LIST" },
			{ "listDelete", "批量删除", "LIST" }, { "listHelp", "帮助", "LIST" }, { "importexcel", "导入", "LIST" },
			{ "exportexcel", "导出", "LIST" } };

	/** 由表结构(ALL_FIELDS)生成模型字段 SYS_APPFIELDS */
	public static List<DynaBean> getFieldBeanByAppBean(DynaBean appBean, DynaBean tableDef) {
		List<DynaBean> list = new ArrayList<DynaBean>();
		if (tableDef == null) {
			return list;
		}
		// SORT follows the ALL_FIELDS order, starting at 0.
		int sort = 0;
		for (DynaBean def : (List<DynaBean>) tableDef.get("ALL_FIELDS")) {
			String code = def.getStr("FIELD_CODE");
			// The ID column is kept but hidden from the list and card views and made read-only.
			// Every other column is visible and writable, and each field is labelled with its own
			// code.
			boolean isId = "ID".equals(code);
			DynaBean field = new DynaBean("SYS_APPFIELDS");
			field.setStr("ID", SyConstant.getUUID());
			field.setStr("APPID", appBean.getStr("APPID"));
			field.setStr("FIELDCODE", code);
			field.setStr("COLUMNNAME", code);
			field.setStr("FIELDNAME", code);
			field.setStr("FIELDDEFAULT", def.getStr("FIELD_DEFAULT", ""));
			field.setStr("DBTYPE", def.getStr("FIELD_TYPE", "STR"));
			// An empty or missing FIELD_DEC becomes scale "0".
			field.setStr("SCALE", def.getStr("FIELD_DEC", "").length() == 0 ? "0" : def.getStr("FIELD_DEC"));
			field.set("SORT", sort++);
			field.setStr("ENABLE", "Y");
			field.setStr("ENABLESEARCH", "N");
			field.setStr("ENABLELOG", "N");
			field.setStr("KEYSEQ", "N");
			field.setStr("SHOWLIST", isId ? "N" : "Y");
			field.setStr("SHOWCARD", isId ? "N" : "Y");
			field.setStr("ENABLEWRITE", isId ? "N" : "Y");
			field.setStr("INPUTTYPE", "text");
			list.add(field);
		}
		return list;
	}

	/**
	 * 新增子记录的默认值: LINKFILTER 中 "子字段=':{父字段}'" 的子字段取父记录的值
	 */
	public static DynaBean getDefaultFieldValueByLinkFilter(DynaBean parentRow, String itemAppId,
			List<Map> childFields, String linkFilter) {
		DynaBean bean = new DynaBean();
		// Matches pairs such as B.PID=':{ID}': group 1 is the child column, which may be
		// qualified, and group 2 is the parent field; the quote before the colon is optional.
		Matcher m = Pattern.compile("([\\w.]+)\\s*=\\s*'?:\\{(\\w+)\\}").matcher(linkFilter);
		while (m.find()) {
			// The itemAppId qualifier is removed; any other qualifier stays, and the name then
			// matches no field.
			String child = m.group(1).replace(itemAppId + ".", "").toUpperCase();
			for (Map field : childFields) {
				if (child.equalsIgnoreCase((String) field.get("COLUMNNAME"))
						|| child.equalsIgnoreCase((String) field.get("FIELDCODE"))) {
					// The value is the parent's group-2 field, uppercased, or "" if it is absent.
					// It is stored under FIELDCODE even when the match was on COLUMNNAME, so with
					// itemAppId "B", "B.PID=':{id}'" copies the parent's ID to the field whose
					// code or column is PID.
					bean.set((String) field.get("FIELDCODE"), parentRow.getStr(m.group(2).toUpperCase(), ""));
				}
			}
		}
		return bean;
	}

	/** 模板按钮 SYS_APPBUTTONS */
	public static List<DynaBean> getSysAppButtonsByTempletModel(String appId) {
		List<DynaBean> list = new ArrayList<DynaBean>();
		for (int i = 0; i < BUTTONS.length; i++) {
			DynaBean btn = new DynaBean("SYS_APPBUTTONS");
			btn.setStr("ID", SyConstant.getUUID());
			btn.setStr("APPID", appId);
			btn.setStr("ACTCODE", BUTTONS[i][0]);
			btn.setStr("ACTNAME", BUTTONS[i][1]);
			btn.setStr("ACTTYPE", BUTTONS[i][2]);
			// SORT is 1-based and follows the template order.
			btn.set("SORT", i + 1);
			btn.setStr("ENABLE", "Y");
			list.add(btn);
		}
		return list;
	}
}
