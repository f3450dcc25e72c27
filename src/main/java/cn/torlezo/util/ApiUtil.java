/*
 * Builds the query, insert, update and delete beans for the generic API from the request and the
 * app definition, runs validations, and looks up reply texts. Request rows come from the DATA
 * array, or from the parameters themselves when that array is empty. record keeps only the keys
 * that match model fields and renames them to column names. Validators return true on success; on
 * failure they write CODE and MSG into the result bean through fail.
 */
package cn.torlezo.util;

import cn.torlezo.dao.BaseDao;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.Cache;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.util.sql.SqlBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 通用接口: 由请求参数生成查询、新增、修改、删除对象, 参数校验和返回码说明
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApiUtil {
	/** 返回码说明所在的字典: SYS_DICDETAIL.DICID */
	private static final String BACKCODE_DIC = "SYSBACKCODE";

	/** 返回码说明(SYS_DICDETAIL: DICVALUE=返回码, REMARK=说明), 没有时返回码本身 */
	public static String getBackName(MainDao dao, String code) throws Exception {
		// Queries through the main DAO with an empty database key. A missing row or a null REMARK
		// yields the code itself, so 40016 without a dictionary entry returns "40016".
		return backName(dao.findWithQueryNoCacheMap("", backCodeQuery(code)), code);
	}

	public static String getBackName(MainDao mainDao, BaseDao baseDao, String code) {
		return backName(baseDao.findWithQueryNoCacheMap("", backCodeQuery(code)), code);
	}

	private static DynaBean backCodeQuery(String code) {
		return new DynaBean("SYS_DICDETAIL", " AND DICID=? AND DICVALUE=?", new Object[] { BACKCODE_DIC, code });
	}

	private static String backName(List<? extends Map> rows, String code) {
		Object remark = rows.isEmpty() ? null : rows.get(0).get("REMARK");
		return remark == null ? code : remark.toString();
	}

	// Always returns false, so a validator can return "check || fail(...)" as a single expression.
	private static boolean fail(DynaBean result, String code, String msg) {
		result.setStr("CODE", code);
		result.setStr("MSG", msg);
		return false;
	}

	/** 手机号: 1 开头的 11 位数字 */
	public static boolean checkTel(MainDao dao, DynaBean paramBean, DynaBean productBean, DynaBean appBean,
			List<DynaBean> paramList, DynaBean result) throws Exception {
		String tel = paramBean.getStr("MOBILEPHONE", "");
		// For example, 10000000000 passes, while a 10- or 12-digit number fails with 40016 and the
		// number appended to the message. A missing MOBILEPHONE is checked as "" and fails.
		return tel.matches("1\\d{10}") || fail(result, "40016", getBackName(dao, "40016") + ":" + tel);
	}

	/** 短信验证码: 与该手机号最近一次保存的 SMSCODE 相同 */
	public static boolean checkTelsms(MainDao mainDao, BaseDao baseDao, DynaBean paramBean, DynaBean productBean,
			DynaBean appBean, List<DynaBean> paramList, DynaBean result) throws Exception {
		if (!checkTel(mainDao, paramBean, productBean, appBean, paramList, result)) {
			return false;
		}
		// Reads only the newest row for this phone: page 1, one row, from the app's main table, in
		// the database chosen by KEY.
		DynaBean query = new DynaBean(appBean.getStr("MAINTABLE"), " AND MOBILEPHONE=?",
				new Object[] { paramBean.getStr("MOBILEPHONE") });
		query.setStr("ORDER", "CREATETIME DESC");
		query.set("P_COUNT", 1);
		query.set("P_SIZE", 1);
		List<Map<String, Object>> rows = baseDao.findWithQueryNoCacheMap(paramBean.getStr("KEY", ""), query);
		Object code = rows.isEmpty() ? null : rows.get(0).get("SMSCODE");
		// The check fails when there is no row, no SMSCODE or no match; the comparison is exact
		// string equality.
		return code != null && code.toString().equals(paramBean.getStr("SMSCODE"))
				|| fail(result, "40017", getBackName(mainDao, baseDao, "40017"));
	}

	/** DATA 中的每一行; 没有 DATA 时请求参数本身作为一行 */
	private static List<JSONObject> rows(DynaBean paramBean, JSONArray paramJson) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; paramJson != null && i < paramJson.size(); i++) {
			rows.add(paramJson.getJSONObject(i));
		}
		if (rows.isEmpty()) {
			// The fallback row holds every request parameter, control keys such as ACT and KEY
			// included; record keeps only those that are model fields.
			rows.add(new JSONObject(paramBean.getValues()));
		}
		return rows;
	}

	/** 一行数据转成表记录: 只取模型字段, 字段编码换成列名 */
	private static DynaBean record(JSONObject row, Map<String, DynaBean> columns, String table) {
		DynaBean bean = new DynaBean(table);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			// Only the row key is upper-cased, so columns must be keyed in upper case: both "name"
			// and "NAME" find an entry "NAME".
			DynaBean column = columns.get(e.getKey().toUpperCase());
			if (column != null) {
				bean.set(column.getStr("COLUMNNAME"), e.getValue());
			}
		}
		return bean;
	}

	// For example, 3 gives "?,?,?"; any n below 2, zero included, still gives a single "?".
	private static String marks(int n) {
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < n; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	/** 查询条件: 请求的 WHERE(JSON 条件), 以及 ID */
	public static DynaBean queryMethod(MainDao mainDao, DynaBean paramBean, DynaBean productBean,
			DynaBean appBean) throws Exception {
		DynaBean query = new DynaBean(appBean.getStr("MAINTABLE"));
		StringBuilder where = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		if (paramBean.getStr("WHERE", "").length() != 0) {
			Map<String, Object> whereMap = SqlBuilder.getWhereSqlMap(appBean, paramBean.getStr("WHERE"), null);
			if (whereMap.get("WHERE").toString().length() != 0) {
				where.append(" AND ").append(whereMap.get("WHERE"));
				values.addAll((List) whereMap.get("WHEREVALUE"));
			}
		}
		// With both WHERE and ID given, the result is " AND <translated> AND ID=?", and the values
		// are listed in the same order.
		if (paramBean.getStr("ID", "").length() != 0) {
			where.append(" AND ID=?");
			values.add(paramBean.getStr("ID"));
		}
		// Without a usable WHERE or an ID, the bean carries no WHERE or WHEREVALUE key at all.
		if (where.length() != 0) {
			query.setStr("WHERE", where.toString());
			query.set("WHEREVALUE", values);
		}
		return query;
	}

	/** 新增: 每行一条记录, 没有 ID 时生成 */
	public static List<DynaBean> createMethod(HttpServletRequest request, MainDao mainDao, DynaBean paramBean,
			JSONArray paramJson, DynaBean productBean, DynaBean appBean) throws Exception {
		Map<String, DynaBean> columns = SqlBuilder.getColumnNameByApp(appBean);
		List<DynaBean> list = new ArrayList<DynaBean>();
		for (JSONObject row : rows(paramBean, paramJson)) {
			DynaBean bean = record(row, columns, appBean.getStr("MAINTABLE"));
			// With ID as a model field, DATA [{"NAME":"a"},{"ID":"x"}] yields two beans: the first
			// gets a new UUID and the second keeps "x".
			if (bean.getStr("ID", "").length() == 0) {
				bean.setStr("ID", SyConstant.getUUID());
			}
			list.add(bean);
		}
		return list;
	}

	/** 主键校验: 表中已有相同 ID 时返回 false */
	public static boolean checkKey(String dbkey, BaseDao baseDao, MainDao mainDao, DynaBean appBean,
			List<DynaBean> insertBeans, DynaBean result) throws Exception {
		List<Object> ids = new ArrayList<Object>();
		for (DynaBean bean : insertBeans) {
			ids.add(bean.getStr("ID"));
		}
		if (ids.isEmpty()) {
			return true;
		}
		DynaBean query = new DynaBean(appBean.getStr("MAINTABLE"), " AND ID IN (" + marks(ids.size()) + ")");
		query.set("WHEREVALUE", ids);
		query.setStr("SELECT", "ID");
		List<Map<String, Object>> found = baseDao.findWithQueryNoCacheMap(dbkey, query);
		if (found.isEmpty()) {
			return true;
		}
		List<Object> exist = new ArrayList<Object>();
		for (Map<String, Object> row : found) {
			exist.add(row.get("ID"));
		}
		// Fails with 40015 and appends every ID already present, e.g. "...:[a, b]".
		return fail(result, "40015", getBackName(mainDao, baseDao, "40015") + ":" + exist);
	}

	/** 修改: 每行一条记录, 由行中的 ID 确定; 没有 ID 或没有要改的字段的行不修改 */
	public static List<DynaBean> updateMethod(BaseDao baseDao, DynaBean paramBean, JSONArray paramJson,
			DynaBean productBean, DynaBean appBean) throws Exception {
		Map<String, DynaBean> columns = SqlBuilder.getColumnNameByApp(appBean);
		List<DynaBean> list = new ArrayList<DynaBean>();
		for (JSONObject row : rows(paramBean, paramJson)) {
			DynaBean bean = record(row, columns, appBean.getStr("MAINTABLE"));
			// TABLE_CODE、ID 之外还有字段
			if (bean.getStr("ID", "").length() != 0 && bean.getValues().size() > 2) {
				// For example, {"ID":"x","NAME":"b"} gives TABLE_CODE, ID and NAME, three entries,
				// so it is kept; {"ID":"x"} alone is skipped.
				list.add(bean);
			}
		}
		return list;
	}

	/** 删除条件: DATA 各行的 ID */
	public static DynaBean deleteMethod(DynaBean paramBean, JSONArray paramJson, DynaBean appBean) {
		List<Object> ids = new ArrayList<Object>();
		for (JSONObject row : rows(paramBean, paramJson)) {
			if (row.getString("ID") != null && row.getString("ID").length() != 0) {
				ids.add(row.getString("ID"));
			}
		}
		// 没有 ID 时不匹配任何行
		DynaBean bean = new DynaBean(appBean.getStr("MAINTABLE"),
				ids.isEmpty() ? " AND 1=0" : " AND ID IN (" + marks(ids.size()) + ")");
		bean.set("WHEREVALUE", ids);
		return bean;
	}

	/**
	 * 子表数据: paramBean.LISTDETAIL=[{"AID":..,"PAGESIZE":..,"PAGENUM":..,"ORDER":..}], 按主模型关联(P_APPLINKS)的
	 * LINKFILTER 查出 row 的子记录, 以 {TOTALSIZE, LISTSIZE, DATA} 放在 row 的子模型 AID 下
	 */
	public static void detailList(BaseService baseService, DynaBean productBean, DynaBean appBean,
			DynaBean paramBean, Map row) throws Exception {
		// Nothing happens when LISTDETAIL is absent or empty; otherwise its value must parse as a
		// JSON array.
		String detail = paramBean.getStr("LISTDETAIL", "");
		if (detail.length() == 0) {
			return;
		}
		String dbkey = paramBean.getStr("KEY", "");
		MainDao mainDao = baseService.getMainDao();
		BaseDao baseDao = baseService.getBaseDao();
		JSONArray details = JSONArray.parseArray(detail);
		for (int i = 0; i < details.size(); i++) {
			JSONObject item = details.getJSONObject(i);
			String aid = item.getString("AID");
			DynaBean childApp = CacheUtil.getSysapp(mainDao.getReadCache(), aid, mainDao);
			DynaBean link = baseService.getLinkItemBeanBy(appBean, aid);
			// A child AID that is unknown or has no link from the parent app is skipped without
			// error.
			if (childApp == null || link == null) {
				continue;
			}
			DynaBean query = new DynaBean(childApp.getStr("MAINTABLE"),
					BeanUtils.getSqlWhereBy(row, aid, childApp, link.getStr("LINKFILTER", "")));
			Map<String, Object> child = new HashMap<String, Object>();
			// The count runs before the paging keys are added, so TOTALSIZE counts every match
			// while LISTSIZE counts only the page.
			child.put("TOTALSIZE", baseDao.findCountWithQuery(dbkey, query));
			query.set("P_COUNT", item.containsKey("PAGENUM") ? item.getLong("PAGENUM") : 1L);
			// Defaults are page 1 and the child app's PAGESIZE, or 10 without one;
			// {"AID":"c","PAGENUM":2} fetches the second page of that size.
			query.set("P_SIZE", item.containsKey("PAGESIZE") ? item.getLong("PAGESIZE") : childApp.getLong("PAGESIZE", 10));
			if (item.containsKey("ORDER")) {
				query.setStr("ORDER", SqlBuilder.toColumns(childApp, item.getString("ORDER"), true));
			} else if (childApp.getStr("SORTBY", "").length() != 0) {
				query.setStr("ORDER", childApp.getStr("SORTBY"));
			}
			List<Map<String, Object>> list = baseDao.findWithQueryNoCacheMap(dbkey, query);
			child.put("LISTSIZE", list.size());
			child.put("DATA", list);
			// Results are stored under the child AID, so a later item with the same AID replaces
			// an earlier one.
			row.put(aid, child);
		}
	}

	/** 启用缓存的模型按 ID 取缓存中的记录, 没有时返回 null(由调用者查库) */
	public static Map checkInfoScene(BaseService baseService, Cache readCache, DynaBean appBean, DynaBean paramBean) {
		String id = paramBean.getStr("ID", "");
		// Returns null unless a read cache in use exists, the app has ENABLECACHE "Y" and an ID is
		// given.
		if (readCache == null || !"Y".equals(appBean.getStr("ENABLECACHE")) || id.length() == 0
				|| !readCache.getEnUsed()) {
			return null;
		}
		DynaBean cached = readCache.getDynaBean(id);
		if (cached == null) {
			return null;
		}
		Map<String, Object> row = new HashMap<String, Object>(cached.getValues());
		// Returns a new map without the control keys, so the caller can change it without touching
		// the cached bean.
		row.keySet().removeAll(Arrays.asList("TABLE_CODE", "WHERE", "WHEREVALUE"));
		return row;
	}
}
