/*
 * Turns database-dictionary tables into model records and rebuilds physical tables from those
 * records. It also serves generic list, detail, count, create, update and delete calls against a
 * model's main table. Each public method reads parameters from the request's param bean and works
 * through the MainDao reached via the base service. On failure it returns a ResponseModel with
 * code "-1" and a message. Model generation reads user_tab_comments and user_tab_columns through
 * getTableByDsid and getFieldsByTablenames, then inserts SYS_APP and SYS_APPFIELDS rows.
 * createTableByAppid checks field lengths before createTableByAppidOne creates a table, or
 * rebuilds it by renaming it to a backup, recreating it and copying rows back.
 */
package service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.controllor.util.MethodConstant;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.BeanUtils;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.LogUtil;
import cn.torlezo.util.ServiceUtil;
import cn.torlezo.util.StrUtil;
import cn.torlezo.util.sql.SqlBuilder;

import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class declares no fields, so its methods share no state beyond the inherited logger and
 * whatever the RequestModel and DAO carry between calls.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SysmodelService extends ParentService {

	/**
	 * 注释：根据 数据源dsid 获取表名称和注解。
	 * 
	 * @param dao
	 * @param dsId
	 *            数据源ID
	 * @param tablenames
	 *            可以为空，默认取全部表。多表之间用逗号隔开。
	 * @return 查询失败时返回 null
	 */
	private List<Map> getTableByDsid(MainDao dao, String dsId, String tablenames) {

		// The LIKE pattern has % on both sides, so every table whose name contains a dollar sign
		// anywhere is left out.
		String whereSql = "WHERE TABLE_NAME not like '%$%'";
		if (tablenames != null) {
			// With tablenames "A,B", toQuotedList gives A','B, and the clause becomes TABLE_NAME
			// in ('A','B'). A null argument adds no name filter, so every remaining table is
			// listed.
			whereSql = whereSql + " AND TABLE_NAME in ('" + toQuotedList(tablenames) + "')";
		}
		// The bean carries a complete statement under the SQL key instead of table-based WHERE
		// settings; the dictionary lookups further down build their beans the same way.
		DynaBean dynaBean = new DynaBean("");
		// The aliases MAINTABLE, TABLETYPE and APPNAME are the keys createSysappsByTableNames
		// reads back when it builds SYS_APP rows.
		dynaBean.set("SQL", "select TABLE_NAME MAINTABLE,TABLE_TYPE TABLETYPE,COMMENTS APPNAME from user_tab_comments "
				+ whereSql + " order by TABLE_NAME");
		try {
			// The query runs against the data source named by dsId, not the main one, so the
			// tables listed belong to that source's connected user.
			return dao.findWithQueryMap(dsId, dynaBean, null);
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug(e);
			// Callers treat null as the failure signal; findTableViewByDsid turns it into a "-1"
			// response.
			return null;
		}
	}

	// The order of replacements matters. Backslashes are doubled first and single quotes second,
	// so the quotes added by the final comma step are not doubled again. For example, A,O'B
	// becomes A','O''B, which fits inside the surrounding ('...').
	private String toQuotedList(String names) {
		return names.replace("\\", "\\\\").replace("'", "''").replace(",", "','");
	}

	/***
	 * 注释：按数据源查询导入模型的数据表
	 * 
	 * @param rq
	 * @return
	 */
	public ResponseModel findTableViewByDsid(RequestModel rq) {
		ResponseModel rs = ResponseModel.getInstance();
		// Passing null for the table names lists every table of the source, and a missing DSID is
		// sent as an empty string.
		List<Map> tableList = this.getTableByDsid(rq.getBaseService().getMainDao(),
				rq.getParamBean().getStr("DSID", ""), null);
		if (tableList == null) {
			rs.setCode("-1");
			// The message echoes the DSID parameter as received, so the caller can see which
			// source failed.
			rs.setMsg("请求异常，参考内容：DSID='" + rq.getParamBean().getStr("DSID") + "'");
			rs.setData(null);
		} else {
			rs.setData(tableList);
		}
		return rs;
	}

	/****
	 * 注释：根据 数据源dsid 和 表名称 获取字段名称和字段类型
	 * 
	 * @param dao
	 * @param dsId
	 * @param tables
	 *            Tablenames
	 * @return 查询失败时返回 null
	 */
	private List<Map> getFieldsByTablenames(MainDao dao, String dsId, String tables) {
		// Uses the same dollar-sign exclusion and name-list quoting as getTableByDsid, so both
		// queries cover the same set of tables for a given input.
		String whereSql = "where t.table_name not like '%$%' ";
		if (tables != null) {
			whereSql += " and t.table_name in ('" + toQuotedList(tables) + "')";
		}
		DynaBean dynaBean = new DynaBean("");
		// The correlated subquery yields FIELDNAME as the column comment, or null when there is
		// none. LENGTH is data_length halved, so a column with data_length 100 reports 50. Rows
		// are ordered by table and then column, and that order becomes the SORT numbering in
		// createSysappsByTableNames.
		dynaBean.set("SQL",
				"select table_name TABLENAME,column_name FIELDCODE,NULLABLE ISNULL, "
						+ "(select comments from user_col_comments s where s.table_name=t.table_name and s.column_name=t.column_name) FIELDNAME, "
						+ "data_length/2 LENGTH,data_type DSTYPE,data_scale SCALE from user_tab_columns t " + whereSql
						+ " order by TABLE_NAME,COLUMN_NAME");
		try {
			return dao.findWithQueryMap(dsId, dynaBean, null);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			// Unlike getTableByDsid, which logs at debug level, this failure is logged at error
			// level; both return null to the caller.
			return null;
		}
	}

	/****
	 * 注释：整理返回参数，按表名分组字段
	 * 
	 * @param mList
	 * @return
	 */
	private Map toHeader(List<Map> mList) {
		// Builds a map from each table name to the list of its field rows, keeping the original
		// row order inside each list.
		Map rmap = new HashMap();
		StringBuffer tableNames = new StringBuffer("");

		for (Map map : mList) {
			// tableNames holds every name followed by a comma. Putting a comma in front of both
			// sides makes the test match whole names only. With "AB," collected, ",A," is not
			// found in ",AB,", so A is still added.
			if (!(("," + tableNames.toString()).indexOf("," + map.get("TABLENAME") + ",") > -1)) {
				tableNames.append(map.get("TABLENAME")).append(",");
			}
		}
		// Trailing empty pieces are dropped by split. With an empty input list, the split yields
		// one empty string, so the result holds a single "" key with an empty list.
		String[] array = tableNames.toString().split(",");
		// Each distinct name rescans the whole row list, so the work grows with the number of
		// tables times the number of rows.
		for (String tableName : array) {
			List<Map> list = new ArrayList<>();
			for (Map map : mList) {
				if (tableName.equals(map.get("TABLENAME"))) {
					list.add(map);
				}
			}
			rmap.put(tableName, list);
		}
		return rmap;
	}

	/***
	 * 注释：按数据源和表名查询表字段
	 * 
	 * @param rq
	 * @return
	 */
	public ResponseModel findFieldByTablenames(RequestModel rq) {
		ResponseModel rs = ResponseModel.getInstance();
		List<Map> fieldList = this.getFieldsByTablenames(rq.getBaseService().getMainDao(),
				rq.getParamBean().getStr("DSID"), rq.getParamBean().getStr("TABLENAMES"));
		if (fieldList == null) {
			rs.setCode("-1");
			rs.setMsg("请求异常，参考内容：DSID='" + rq.getParamBean().getStr("DSID") + "',TABLESNAMES='"
					+ rq.getParamBean().getStr("TABLENAMES") + "'.");
		} else {
			// The response data is the grouped map, table name to field rows, rather than the flat
			// list.
			rs.setData(this.toHeader(fieldList));
		}
		return rs;
	}

	// Maps a dictionary column type to a model type of STR, NUM or DATE by exact string match.
	// Only "TIMESTAMP(6)" is listed among timestamp forms, so "TIMESTAMP(3)" and every other
	// unlisted type, including "null" from a missing value, fall to STR.
	private String getDbType(String dbType) {
		String rtnType = "";
		switch (dbType) {
		case "VARCHAR2":
			rtnType = "STR";
			break;
		case "VARCHAR":
			rtnType = "STR";
			break;
		case "NUMBER":
			rtnType = "NUM";
			break;
		case "FLOAT":
			rtnType = "NUM";
			break;
		case "DATETIME":
			rtnType = "DATE";
			break;
		case "TIMESTAMP(6)":
			rtnType = "DATE";
			break;
		case "DATE":
			rtnType = "DATE";
			break;
		default:
			rtnType = "STR";
			break;
		}
		return rtnType;
	}

	/****
	 * 注释：按数据源下的表生成模型及模型字段
	 * 
	 * @param rq
	 * @return
	 */
	public ResponseModel createSysappsByTableNames(RequestModel rq) {
		ResponseModel rs = ResponseModel.getInstance();
		MainDao dao = rq.getBaseService().getMainDao();

		// DSID defaults to an empty string, but TABLENAMES has no default. If it is null, the
		// split below throws, and the first catch answers with the model-query error message.
		String dsId = rq.getParamBean().getStr("DSID", "");
		String tablenames = rq.getParamBean().getStr("TABLENAMES");

		try {
			// App ids are table names with every underscore removed, the same rule used when the
			// rows are inserted, so SYS_USER becomes SYSUSER. The limit -1 keeps trailing empty
			// pieces, so "A," yields two ids.
			String[] appIds = tablenames.replaceAll("_", "").split(",", -1);
			StringBuilder marks = new StringBuilder();
			// Emits one placeholder per id, so three ids give "?,?,?" for the IN list.
			for (int k = 0; k < appIds.length; k++) {
				marks.append(k == 0 ? "?" : ",?");
			}
			List<Map> mapList = dao.findWithQueryMap("", new DynaBean("SYS_APP",
					"AND APPID in (" + marks.toString() + ")", appIds));
			// Any existing SYS_APP row with one of these ids rejects the whole request before
			// anything is inserted, even if only one of the named tables already has a model.
			if (mapList.size() != 0) {
				// 传入的表已经生成过模型
				StringBuffer existingTables = new StringBuffer("");
				for (Map map : mapList) {
					if (!(existingTables.toString().indexOf(map.get("MAINTABLE") + "") > -1)) {
						existingTables.append(map.get("MAINTABLE") + "").append(",");
					}
				}
				rs.setCode("-1");
				// The list is non-empty here because at least one row matched, so trimming the
				// final comma leaves only the joined MAINTABLE names.
				existingTables.setLength(existingTables.length() - 1);
				rs.setMsg("模型重复异常，参考参数DSID=’" + dsId + "‘;Tablenames=’" + tablenames + "‘;" + "原因：此数据源下的表”" + existingTables.toString()
						+ "“默认生成的模型；请取消后重试。");
				return rs;
			}
		} catch (Exception e) {
			rs.setCode("-1");
			rs.setMsg("查询模型异常，参考参数DSID=’" + dsId + "‘;Tablenames=’" + tablenames + "‘");
			e.printStackTrace();
			return rs;
		}
		try {
			// The second phase starts only after the duplicate check passes. It reads table
			// metadata from the dsId source and writes model rows through the main data source "".
			List<Map> tableMapList = this.getTableByDsid(dao, dsId, tablenames);
			List<DynaBean> tableBeanList = new ArrayList<DynaBean>();
			for (Map map : tableMapList) {
				DynaBean tableBean = new DynaBean("SYS_APP");
				// The id is derived with the same underscore-stripping rule as the duplicate
				// check, so a later request for the same table finds this row.
				tableBean.set("APPID", (map.get("MAINTABLE") + "").replaceAll("_", ""));
				// A table without a comment gets its APPID as display name, and that name also
				// fills REMARK and HELP.
				String appName = map.get("APPNAME") == null ? tableBean.getStr("APPID") : map.get("APPNAME") + "";
				tableBean.set("APPNAME", appName);
				tableBean.set("ENABLE", "Y");
				tableBean.set("APPURL", "");
				tableBean.set("APPMODEL", rq.getParamBean().getStr("PRODUCTID"));
				tableBean.set("APPTYPE", "APP");
				tableBean.set("DATASOURCE", dsId);
				tableBean.set("SOURCETYPE", "");
				tableBean.set("MAINTABLE", map.get("MAINTABLE") + "");
				tableBean.set("TABLETYPE", map.get("TABLETYPE") + "");
				tableBean.set("APPFILTER", "");
				// New models start with fixed defaults: 20 rows per page, 2 card columns, a view
				// size of 4, and logging and caching switched off.
				tableBean.set("PAGESIZE", "20");
				tableBean.set("LISTPAGE", "");
				tableBean.set("CARDPAGE", "");
				tableBean.set("CARDCOLS", "2");
				tableBean.set("SORTBY", "");
				tableBean.set("ENABLELOG", "N");
				tableBean.set("SERVICECLASS", "");
				tableBean.set("ENABLECACHE", "N");
				tableBean.set("REMARK", appName);
				tableBean.set("VIEWSIZE", "4");
				tableBean.set("CARDTITLE", "");
				tableBean.set("CARDCONTENT", "");
				tableBean.set("CARDFOOTER", "");
				tableBean.set("IMPLFIELDS", "");
				tableBean.set("PARENTFIELDCODE", "");
				tableBean.set("CHILDFIELDCODE", "");
				tableBean.set("HELP", appName);
				tableBeanList.add(tableBean);
			}
			// App rows are inserted as one batch before any field rows, so every field's APPID
			// already has its SYS_APP row when the fields go in.
			dao.insertBatList("", tableBeanList);
			tableBeanList = null;
			List<DynaBean> tableFieldsBeanList;
			// The counter is shared across all tables, so SORT keeps rising between tables. If the
			// first table has 5 columns, the second table's fields start at 6.
			int i = 0;
			List<Map> tableFieldsMapList = this.getFieldsByTablenames(dao, dsId, tablenames);
			tableFieldsBeanList = new ArrayList<DynaBean>();
			for (Map map : tableFieldsMapList) {
				i++;
				DynaBean fieldBean = new DynaBean("SYS_APPFIELDS");

				fieldBean.set("APPID", (map.get("TABLENAME") + "").replaceAll("_", ""));
				fieldBean.set("FIELDCODE", map.get("FIELDCODE") + "");
				fieldBean.set("COLUMNNAME", map.get("FIELDCODE") + "");
				// Falls back to the column code when the column has no comment; the chosen name
				// also feeds PLACEHOLDER and HELP.
				String fieldName = map.get("FIELDNAME") == null ? fieldBean.getStr("FIELDCODE")
						: map.get("FIELDNAME") + "";
				fieldBean.set("FIELDNAME", fieldName);
				fieldBean.set("FIELDDEFAULT", "");
				fieldBean.set("DICCODE", "");
				fieldBean.set("AUTOCODE", "");
				// A missing DSTYPE becomes the string "null" through concatenation, and getDbType
				// maps that to STR.
				fieldBean.set("DBTYPE", this.getDbType(map.get("DSTYPE") + ""));
				fieldBean.set("LENGTH", map.get("LENGTH") + "");
				fieldBean.set("SCALE", map.get("SCALE"));
				// ISNULL keeps the dictionary's NULLABLE flag, Y or N. createTableByAppidOne later
				// compares it with "N" to decide on NOT NULL.
				fieldBean.set("ISNULL", map.get("ISNULL") == null ? "" : map.get("ISNULL") + "");
				fieldBean.set("SORT", i);
				fieldBean.set("ENABLESEARCH", "N");
				fieldBean.set("ENABLELOG", "N");
				fieldBean.set("ENABLE", "Y");
				fieldBean.set("KEYSEQ", "N");
				fieldBean.set("SHOWLIST", "Y");
				fieldBean.set("SHOWCARD", "Y");
				fieldBean.set("INPUTLIMIT", "");
				fieldBean.set("INPUTTYPE", "text");
				fieldBean.set("LISTMAXLEN", "");
				fieldBean.set("ROWSPAN", 1);
				fieldBean.set("COLSPAN", 1);
				fieldBean.set("COLNUM", 20);
				fieldBean.set("TCLASS", "");
				fieldBean.set("STYLE", "");
				fieldBean.set("PLACEHOLDER", "请输入" + fieldName);
				fieldBean.set("ROWNO", 1);
				fieldBean.set("HELP", fieldName);
				fieldBean.set("GRPCODE", "");
				fieldBean.set("ENABLEWRITE", "Y");
				fieldBean.set("VIEWFORMAT", "");
				fieldBean.set("VIEWSUFFIX", "");
				fieldBean.set("VIEWPREFIX", "");
				fieldBean.set("ENABLELOCK", "N");
				tableFieldsBeanList.add(fieldBean);
			}
			dao.insertBatList("", tableFieldsBeanList);
			tableFieldsBeanList = null;
			// For each imported table, loads its model by app id, then puts a one-key object at
			// the head of the request JSON before invoking createinterfacebyappid on the system
			// service.
			for (Map map : tableMapList) {
				String appId = (map.get("MAINTABLE") + "").replaceAll("_", "");
				rq.getBaseService().findSysAppByCode("", appId);
				// createinterfacebyappid reads the app id from the first element of DATA
				rq.getParamJson().add(0, new JSONObject().fluentPut("APPID", appId));
				doServiceMethod(rq, "", "createinterfacebyappid", "SYSINTERFACE", "SYSTEM");
			}
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			rs.setCode("-1");
			rs.setMsg("插入数据库异常，参考参数DSID=’" + dsId + "‘;Tablenames=’" + tablenames + "‘");
			e.printStackTrace();
			return rs;
		}
	}

	// AID is a comma-separated list of app ids. Empty entries are skipped, and every id is checked
	// before any table is created.
	public ResponseModel createTableByAppid(RequestModel rq) throws Exception {
		ResponseModel rs = ResponseModel.getInstance();

		MainDao baseDao = rq.getBaseService().getMainDao();

		String dsid = rq.getParamBean().getStr("DSID", "");
		String[] aidS = rq.getParamBean().getStr("AID").split(",");
		// Without a DSID, the target stays the main source, typed ORACLE with an empty user name.
		String dstype = "ORACLE";
		String dbuser = "";

		if (!StrUtil.isEmpty(dsid)) {
			// 根据数据源ID取得出数据源类型
			DynaBean sourceBean = new DynaBean("SYS_DATASOURCE", "AND DSID=? ", new Object[] { dsid });
			Map sourceMap = baseDao.findOneWithQueryMap("", sourceBean);
			dstype = sourceMap.get("DSTYPE").toString();
			dbuser = sourceMap.get("USERNAME").toString();
		}

		DynaBean aidFieldBean = new DynaBean("SYS_APPFIELDS");
		aidFieldBean.set("SELECT", "FIELDCODE");
		for (String aid : aidS) {
			if (!StrUtil.isEmpty(aid)) {
				// Flags enabled, non-date fields whose LENGTH is 0, because the generated DDL
				// needs a length for VARCHAR and NUMBER columns.
				aidFieldBean.set("WHERE", "AND APPID=? AND ENABLE='Y' AND DBTYPE!='DATE' AND LENGTH=0 ");
				aidFieldBean.set("WHEREVALUE", new Object[] { aid });
				List<DynaBean> aidFieldList = baseDao.findWithQueryNoCache("", aidFieldBean);
				if (aidFieldList != null && aidFieldList.size() > 0) {
					String msg = "";
					for (DynaBean aidField : aidFieldList) {
						msg += "," + aidField.getStr("FIELDCODE");
					}
					// Fields NAME and CODE give the list ",NAME,CODE"; substring(1) drops the
					// leading comma, and the first app with such fields ends the request.
					rs.setMsg(new StringBuilder("模型属性[").append(msg.substring(1)).append("]长度未设置!").toString());
					rs.setCode("-1");
					return rs;
				}
			}
		}

		// Each app's result string is appended; an empty buffer after the loop means every table
		// was created or rebuilt.
		StringBuffer msg = new StringBuffer("");
		for (String aid : aidS) {
			if (!StrUtil.isEmpty(aid)) {
				msg.append(this.createTableByAppidOne(baseDao, aid, dsid, dstype, dbuser));
			}
		}

		if (msg.length() == 0) {
			rs.setMsg("创建物理表成功！");
		} else {
			rs.setCode("-1");
			rs.setMsg(msg.toString());
		}

		return rs;
	}

	private String createTableByAppidOne(MainDao baseDao, String aid, String dsid, String dstype, String dbuser)
			throws Exception {
		// Returns an empty string on success, or a message naming the app when the rebuild fails
		// or the model is not a table.
		String resultStr = "";

		/* ----------- 如果不存在ID字段则自动创建-------------------------------- */
		DynaBean idBean = new DynaBean("SYS_APPFIELDS");
		idBean.set("WHERE", "AND APPID=? AND ENABLE='Y' AND FIELDCODE='ID' ");
		idBean.set("WHEREVALUE", new Object[] { aid });
		// When no enabled ID field exists, one is added: a STR of length 40, not null, SORT 0,
		// hidden from list and card. SORT 0 places it before imported fields, which start at 1.
		long idCount = baseDao.findCountWithQuery("", idBean);
		if (idCount == 0) {
			idBean = new DynaBean("SYS_APPFIELDS");
			idBean.set("APPID", aid);
			idBean.set("FIELDCODE", "ID");
			idBean.set("FIELDNAME", "ID主键");
			idBean.set("DBTYPE", "STR");
			idBean.set("LENGTH", 40);
			idBean.set("ISNULL", "N");
			idBean.set("SORT", 0);
			idBean.set("ENABLESEARCH", "N");
			idBean.set("ENABLELOG", "N");
			idBean.set("ENABLE", "Y");
			idBean.set("KEYSEQ", "N");
			idBean.set("SHOWLIST", "N");
			idBean.set("SHOWCARD", "N");
			idBean.set("INPUTTYPE", "text");
			idBean.set("HELP", "ID主键");
			idBean.set("ENABLEWRITE", "N");
			idBean.set("ENABLELOCK", "N");
			baseDao.insertOne("", idBean);
		}

		DynaBean aidBean = new DynaBean("SYS_APP", "AND APPID=? ", new Object[] { aid });
		Map aidMap = baseDao.findOneWithQueryMap("", aidBean);
		// Only TABLETYPE "TABLE" leads to DDL. Any other value, such as a view, produces the "no
		// create for views" message instead.
		String aidType = aidMap.get("TABLETYPE").toString();
		String tableCode = aidMap.get("MAINTABLE").toString();
		// 获取全部启用的字段
		DynaBean aidFieldBean = new DynaBean("SYS_APPFIELDS");
		aidFieldBean.set("WHERE", "AND APPID=? AND ENABLE='Y' ");
		aidFieldBean.set("WHEREVALUE", new Object[] { aid });
		// Fields come back ordered by SORT, which sets the column order of the created table and
		// of the copy statements.
		aidFieldBean.set("ORDER", "SORT");
		List<DynaBean> aidFieldList = baseDao.findWithQueryNoCache("", aidFieldBean);

		StringBuffer creatSQL = new StringBuffer("");
		if ("TABLE".equals(aidType)) {
			// 判断表是否存在即：要刷新，还是要新建
			List<DynaBean> tableBeans = this.getDBTableByTableCode(baseDao, dsid, tableCode, dbuser, dstype);
			// An empty or null result means the table is absent, so it is created from scratch.
			// For a source type that is neither ORACLE nor MYSQL, the lookup always returns an
			// empty list.
			if (tableBeans == null || tableBeans.size() == 0) {
				// 无表则新建
				creatSQL = this.getCreateTableSql(tableCode, aidMap.get("APPNAME").toString(), aidFieldList, dstype);
				// The generated text holds the CREATE and the comment statements separated by
				// semicolons, and each one is executed on its own.
				for (String create : creatSQL.toString().split(";")) {
					baseDao.executeSql(dsid, create);
				}
			} else {
				// 表存在则刷新
				StringBuffer newfieldStr = new StringBuffer();
				// 要替换的字段
				for (DynaBean fieldMap : aidFieldList) {
					newfieldStr.append(fieldMap.getStr("FIELDCODE"));
					newfieldStr.append(",");
				}
				// The ID field ensured above is enabled, so the field list has at least one entry
				// and removing the trailing comma never runs past the start.
				newfieldStr.setLength(newfieldStr.length() - 1);

				// 获取物理表原字段
				Map<String, String> oldField = this.getDBFieldByTableCode(baseDao, dsid, tableCode, dbuser, dstype);

				String backupTable = "";
				// A name longer than 36 characters loses its first four characters before _BAK is
				// appended, so a 40-character name yields a 40-character backup name.
				if (tableCode.length() > 36) { 
					backupTable = tableCode.substring(4) + "_BAK";
				} else {
					backupTable = tableCode + "_BAK";
				}

				// The rebuild runs in this order: rename the table to the backup, create the new
				// table, fill required nulls in the backup, copy rows back, and drop the backup.
				String backupSQL = new StringBuilder("RENAME ").append(tableCode).append(" TO ").append(backupTable)
						.toString();
				// Used only during rollback, to remove a half-built new table before the backup is
				// renamed back.
				String dropSQL = new StringBuilder("DROP TABLE ").append(tableCode).toString();
				creatSQL = this.getCreateTableSql(tableCode, aidMap.get("APPNAME").toString(), aidFieldList, dstype);// 创建

				StringBuffer updateFieldSQL = new StringBuffer("");
				StringBuffer recoverSQL = new StringBuffer("");
				recoverSQL.append("INSERT INTO ");
				recoverSQL.append(tableCode + " (");
				recoverSQL.append(newfieldStr + ") ");
				recoverSQL.append("SELECT ");
				// Builds the SELECT list in step with the INSERT column list. A column that still
				// exists is copied by name, and a new column is filled with a constant or NULL.
				for (DynaBean fieldMap : aidFieldList) {
					// Upper-cased to match the keys read from USER_TAB_COLUMNS, where Oracle
					// stores unquoted identifiers in upper case.
					String newField = fieldMap.getStr("FIELDCODE").toUpperCase();
					// 原来的表的字段还存在
					if (oldField.containsKey(newField)) {
						recoverSQL.append(newField);
						// When a column was nullable and the model now marks it required, the
						// backup's null values are filled first. DATE gets 1970-01-01, NUM gets 0,
						// and anything else gets 's', so the copy into the NOT NULL column
						// succeeds.
						if (fieldMap.getStr("ISNULL").equals("N") && "Y".equals(oldField.get(newField))) {
							updateFieldSQL.append(new StringBuilder("UPDATE ").append(backupTable).append(" SET ")
									.append(newField).toString());
							if (fieldMap.getStr("DBTYPE").equals("DATE")) {
								updateFieldSQL
										.append(new StringBuilder("=TO_DATE('1970-01-01','yyyy-mm-dd') WHERE ")
												.append(newField).append(" IS NULL ;").toString());
							} else if (fieldMap.getStr("DBTYPE").equals("NUM")) {
								updateFieldSQL.append(
										new StringBuilder("=0 WHERE ").append(newField).append(" IS NULL ;").toString());
							} else {
								updateFieldSQL.append(
										new StringBuilder("='s' WHERE ").append(newField).append(" IS NULL ;").toString());
							}
						}
					} else {
						// 不存在字段，必填的添加默认值，非必填的为空
						if (fieldMap.getStr("DBTYPE").equals("DATE")) {
							// A column absent from the old table gets the same type-based
							// placeholder when required and NULL when optional, so every copied
							// row fits the new constraints.
							if (fieldMap.getStr("ISNULL").equals("N")) {
								recoverSQL.append("TO_DATE('1970-01-01','yyyy-mm-dd')");
							} else {
								recoverSQL.append("NULL");
							}
						} else if (fieldMap.getStr("DBTYPE").equals("NUM")) {
							if (fieldMap.getStr("ISNULL").equals("N")) {
								recoverSQL.append(0);
							} else {
								recoverSQL.append("NULL");
							}
						} else {
							if (fieldMap.getStr("ISNULL").equals("N")) {
								recoverSQL.append("'s'");
							} else {
								recoverSQL.append("NULL");
							}
						}
					}
					recoverSQL.append(",");
				}
				// Removes the comma after the last SELECT item; the list is never empty because
				// the ID field is always included.
				recoverSQL.setLength(recoverSQL.length() - 1);// 去掉最后的","
				recoverSQL.append(new StringBuilder(" FROM ").append(backupTable).toString());
				String dropBackupSQL = new StringBuilder("DROP TABLE ").append(backupTable).toString();

				logger.info(new StringBuilder("备份表:  ").append(backupSQL).toString());
				logger.info(new StringBuilder("删除物理表:  ").append(dropSQL).toString());
				logger.info(new StringBuilder("新建物理表:  ").append(creatSQL).toString());
				logger.info(new StringBuilder("补充非必填改为必填字段数据:  ").append(updateFieldSQL).toString());
				logger.info(new StringBuilder("恢复数据:  ").append(recoverSQL).toString());
				logger.info(new StringBuilder("删除备份表:  ").append(dropBackupSQL).toString());

				// Set from the rename's result. Rollback runs only when this is true, so a failure
				// at the rename itself leaves the original table where it was.
				boolean backupBoolean = false;
				try {
					backupBoolean = baseDao.executeSql(dsid, backupSQL);
					for (String create : creatSQL.toString().split(";")) {
						baseDao.executeSql(dsid, create);
					}
					if (updateFieldSQL.length() != 0) {
						// Each UPDATE was written with a trailing " ;", so splitting on semicolons
						// yields one statement per filled column.
						for (String updatefield : updateFieldSQL.toString().split(";")) {
							baseDao.executeSql(dsid, updatefield);
						}
					}
					baseDao.executeSql(dsid, recoverSQL.toString());
					// 删除备份表
					baseDao.executeSql(dsid, dropBackupSQL);

				} catch (Exception e) {
					// After a failure, the backup is renamed back, first dropping the new table if
					// it exists. The error is logged and not rethrown, so the caller receives a
					// failure message for this app.
					logger.error(e.getMessage());
					// 已备份则还原原表
					if (backupBoolean) {
						tableBeans = this.getDBTableByTableCode(baseDao, dsid, tableCode, dbuser, dstype);
						if (tableBeans != null && tableBeans.size() > 0) {
							baseDao.executeSql(dsid, dropSQL);
							baseDao.executeSql(dsid,
									new StringBuilder("RENAME ").append(backupTable).append(" TO ").append(tableCode)
											.toString());
						} else {
							baseDao.executeSql(dsid,
									new StringBuilder("RENAME ").append(backupTable).append(" TO ").append(tableCode)
											.toString());
						}
					}
					// 返回创建不成功的模型
					resultStr = aidMap.get("APPNAME").toString() + "创建物理表失败！";
				}
			}
		} else {
			// 视图不提供创建
			resultStr = new StringBuilder(aidMap.get("APPNAME").toString()).append("视图不提供创建功能").toString();
		}
		return resultStr;
	}

	// 创建 表的sql
	private StringBuffer getCreateTableSql(String tableCode, String tableName, List<DynaBean> aidFieldList,
			String dstype) {
		// Builds the full DDL as one semicolon-separated string. For example, on Oracle a required
		// STR field NAME of length 50 becomes "NAME VARCHAR2(50 CHAR) NOT NULL ", and a NUM of
		// length 10 with no SCALE becomes NUMBER(10,0).
		StringBuffer creatSQL = new StringBuffer("");
		creatSQL.append("CREATE TABLE ");
		creatSQL.append(tableCode);
		StringBuffer fieldSQL = new StringBuffer("");
		StringBuffer commentSQL = new StringBuffer("");
		if ("ORACLE".equals(dstype.toUpperCase())) {
			// Oracle table and column comments are separate COMMENT ON statements appended after
			// the CREATE; a field without FIELDNAME is commented with its code.
			commentSQL.append(
					new StringBuilder(" COMMENT ON TABLE ").append(tableCode).append(" IS '").append(tableName).append("';").toString());
			creatSQL.append(" (");
			for (DynaBean fieldMap : aidFieldList) {
				fieldSQL.append(fieldMap.get("FIELDCODE"));
				if (fieldMap.get("DBTYPE").toString().equals("DATE")) {
					fieldSQL.append(" DATE ");
				} else if (fieldMap.get("DBTYPE").toString().equals("NUM")) {
					fieldSQL.append(" NUMBER");
					fieldSQL.append(new StringBuilder("(").append(fieldMap.get("LENGTH")).append(",")
							.append(fieldMap.get("SCALE", 0)).append(")").toString());
				} else {
					fieldSQL.append(" VARCHAR2");
					fieldSQL.append(new StringBuilder("(").append(fieldMap.get("LENGTH")).append(" CHAR)").toString());
				}
				if (fieldMap.get("ISNULL").toString().equals("N")) {
					fieldSQL.append(" NOT NULL ");
				}
				fieldSQL.append(",");
				commentSQL.append(new StringBuilder(" COMMENT ON COLUMN ").append(tableCode).append(".")
						.append(fieldMap.get("FIELDCODE")).toString());
				if (fieldMap.get("FIELDNAME") == null) {
					commentSQL.append(new StringBuilder(" IS '").append(fieldMap.get("FIELDCODE")).append("';").toString());
				} else {
					commentSQL.append(new StringBuilder(" IS '").append(fieldMap.get("FIELDNAME")).append("';").toString());
				}
			}
		} else if ("MYSQL".equals(dstype.toUpperCase())) {
			// MySQL writes column comments inline in the column definition and sets the table
			// comment through a trailing ALTER TABLE.
			commentSQL.append(
					new StringBuilder(" ALTER TABLE ").append(tableCode).append(" COMMENT '").append(tableName).append("';").toString());
			creatSQL.append(" (");
			for (DynaBean fieldMap : aidFieldList) {
				fieldSQL.append(fieldMap.get("FIELDCODE") + " ");
				if (fieldMap.get("DBTYPE").toString().equals("DATE")) {
					fieldSQL.append("DATETIME ");
				} else if (fieldMap.get("DBTYPE").toString().equals("NUM")) {
					// DECIMAL takes LENGTH as precision and SCALE as scale, with SCALE defaulting
					// to 0, as in the Oracle NUMBER branch.
					fieldSQL.append("DECIMAL ");
					fieldSQL.append(new StringBuilder("(").append(fieldMap.get("LENGTH")).append(",")
							.append(fieldMap.get("SCALE", 0)).append(")").toString());
				} else {
					fieldSQL.append("VARCHAR");
					fieldSQL.append(new StringBuilder("(").append(fieldMap.get("LENGTH")).append(")").toString());
				}

				if (fieldMap.get("ISNULL").toString().equals("N")) {
					fieldSQL.append(" NOT NULL ");
				}

				if (fieldMap.get("FIELDNAME") == null) {
					fieldSQL.append(new StringBuilder(" COMMENT '").append(fieldMap.get("FIELDCODE")).append("'").toString());
				} else {
					fieldSQL.append(new StringBuilder(" COMMENT '").append(fieldMap.get("FIELDNAME")).append("'").toString());
				}
				fieldSQL.append(",");

			}
		}

		// Removes the comma after the last column; callers always pass at least the ID field.
		fieldSQL.setLength(fieldSQL.length() - 1); // 去掉最后的","
		// The "); " ending closes the CREATE so that splitting on semicolons separates it from the
		// comment statements.
		creatSQL.append(new StringBuilder(fieldSQL.toString()).append("); ").toString());
		creatSQL.append(commentSQL.toString());

		return creatSQL;
	}

	// 判断物理表是否存在
	private List<DynaBean> getDBTableByTableCode(MainDao baseDao, String dbkey, String tableCode, String dbuser,
			String dstype) throws Exception {
		// Returns the matching dictionary rows, and an empty list means no such table. Oracle
		// searches the connected user's tables, MySQL searches the schema named by dbuser, and any
		// other type returns the empty list unchanged.
		List<DynaBean> tableBeans = new ArrayList<DynaBean>();
		DynaBean queryBean = new DynaBean();
		if ("ORACLE".equals(dstype.toUpperCase())) {
			queryBean.set("SQL",
					new StringBuilder("SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME='").append(tableCode).append("' ")
							.toString());
			tableBeans = baseDao.findWithQueryNoCache(dbkey, queryBean, null);
		} else if ("MYSQL".equals(dstype.toUpperCase())) {
			queryBean.set("SQL",
					new StringBuilder("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA='")
							.append(dbuser).append("' AND TABLE_NAME = '").append(tableCode).append("' ")
							.toString());
			tableBeans = baseDao.findWithQueryNoCache(dbkey, queryBean, null);
		}
		return tableBeans;
	}

	// 获取物理表的字段及是否可空
	private Map<String, String> getDBFieldByTableCode(MainDao baseDao, String dbkey, String tableCode, String dbuser,
			String dstype) throws Exception {
		List<DynaBean> tableFieldList = new ArrayList<DynaBean>();
		// Column name to NULLABLE flag, Y or N, as Oracle reports them; only the Oracle branch
		// fills it.
		Map<String, String> oldField = new HashMap<String, String>();
		DynaBean queryFieldBean = new DynaBean();
		if ("ORACLE".equals(dstype.toUpperCase())) {
			queryFieldBean.set("SQL",
					new StringBuilder("SELECT COLUMN_NAME,NULLABLE FROM USER_TAB_COLUMNS WHERE TABLE_NAME='")
							.append(tableCode).append("' ").toString());
			tableFieldList = baseDao.findWithQueryNoCache(dbkey, queryFieldBean, null);
			for (DynaBean tableField : tableFieldList) {
				oldField.put(tableField.getStr("COLUMN_NAME"), tableField.getStr("NULLABLE"));
			}
		} else if ("MYSQL".equals(dstype.toUpperCase())) {

		}
		return oldField;
	}

	// 判断物理视图是否存在
	private List<DynaBean> getDBViewByTableCode(MainDao baseDao, String dbkey, String tableCode, String dbuser,
			String dstype) throws Exception {
		// Returns the view name, aliased as TABLE_NAME, together with its TEXT for an Oracle
		// source; other source types get an empty list.
		List<DynaBean> tableBeans = new ArrayList<DynaBean>();
		DynaBean queryBean = new DynaBean();
		if ("ORACLE".equals(dstype.toUpperCase())) {
			queryBean.set("SQL",
					new StringBuilder("SELECT VIEW_NAME TABLE_NAME,TEXT FROM USER_VIEWS WHERE VIEW_NAME='")
							.append(tableCode).append("' ").toString());
			tableBeans = baseDao.findWithQueryNoCache(dbkey, queryBean, null);
		} else if ("MYSQL".equals(dstype.toUpperCase())) {

		}
		return tableBeans;
	}

	public ResponseModel createStandardEvent(RequestModel rq) throws Exception {
		// First removes the fourteen standard action codes for the app named by AID, then inserts
		// the template buttons. The insert uses the SYSAPPBUTTONS model definition, and the cached
		// app definition is refreshed afterwards.
		String btnAppid = "SYSAPPBUTTONS";
		ResponseModel rp = ResponseModel.getInstance();
		// 先干掉可能存在的标准按钮
		rq.getBaseDao().deleteBean("", new DynaBean("SYS_APPBUTTONS", "APPID=? and ACTCODE in (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { rq.getParamBean().getStr("AID"), "cardAdd", "cardSave", "cardSaveNew", "cardSaveCopy", "cardSaveBack",
						"cardBack", "listOneView", "listEdit", "listOneDelete", "listAdd", "listDelete", "listHelp",
						"importexcel", "exportexcel" }));
		// 按模板添加按钮
		List<DynaBean> saveList = ServiceUtil.getSysAppButtonsByTempletModel(rq.getParamBean().getStr("AID"));
		rq.getBaseDao().insertBatList("", rq.getBaseService().findSysAppByCode("", btnAppid), saveList);
		// 更新缓存
		this.initSysapp(rq);
		return rp;
	}

	public ResponseModel initSysapp(RequestModel rq) throws Exception {
		ResponseModel rp = ResponseModel.getInstance();
		// Reads the SYS_APP row for AID without the cache and passes the first row to CacheUtil.
		// The call fails when no row exists, because get(0) runs on an empty list.
		List<DynaBean> appBeanList = rq.getBaseDao().findWithQueryNoCache("",
				new DynaBean("SYS_APP", " and APPID=?", new String[] { rq.getParamBean().getStr("AID") }));
		CacheUtil.initSysapp(rq.getBaseService().getMainDao().getWriteCache(), appBeanList.get(0),
				rq.getBaseService().getMainDao(),
				rq.getBaseService().getMainDao().getDataSource("").getConnection());
		return rp;
	}

	public ResponseModel dowloadModel(RequestModel rq) throws Exception {
		ResponseModel rp = ResponseModel.getInstance();
		MainDao baseDao = rq.getBaseService().getMainDao();
		rq.getParamBean().getStr("KEY");
		String appid = rq.getParamBean().getStr("AID");
		this.zipAppid(baseDao, appid);

		return rp;
	}

	private void zipAppid(MainDao baseDao, String appid) throws Exception {
		// 根据关联关系表 查询下级关系
		baseDao.findWithQueryMap("", new DynaBean("SYS_APPLINKS", " and MAINAPP=? and ENABLE='Y'", new Object[] { appid }));
	}

	public ResponseModel importModel(RequestModel rq) {
		ResponseModel rp = ResponseModel.getInstance();
		rq.getBaseService().getMainDao();
		rq.getParamBean().getStr("KEY");

		return rp;
	}

	public ResponseModel listinfo(RequestModel rm) throws Exception {
		// KEY names the data source used for the count and list queries, whereas system tables
		// elsewhere are read through the empty key.
		String dbkey = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		// 拼接查询条件
		DynaBean queryBean;
		// ApiUtil.queryMethod builds the filter from the request parameters, and TABLE_CODE then
		// points the query at the model's main table.
		queryBean = ApiUtil.queryMethod(rm.getBaseService().getMainDao(), rm.getParamBean(), rm.getProductBean(),
				rm.getAppBean());
		queryBean.set("TABLE_CODE", rm.getAppBean().getStr("MAINTABLE"));
		// 获取总数
		result.getResult().set("TOTALSIZE", rm.getBaseService().getBaseDao().findCountWithQuery(dbkey, queryBean));
		// Paging applies only when both values are positive. PAGENUM 2 with PAGESIZE 20 sets
		// P_COUNT 2 and P_SIZE 20; otherwise every matching row is returned.
		if (rm.getParamBean().getLong("PAGENUM", 0) > 0 && rm.getParamBean().getLong("PAGESIZE", 0) > 0) {
			long pageNum = rm.getParamBean().getLong("PAGENUM");
			long pageSize = rm.getParamBean().getLong("PAGESIZE");
			queryBean.set("P_COUNT", pageNum);
			queryBean.set("P_SIZE", pageSize);
		}
		// 排序优先级：参数>模型属性
		if (rm.getParamBean().getStr("ORDER", "").length() != 0) {
			// An ORDER parameter wins and is mapped through SqlBuilder.toColumns. Otherwise the
			// model's SORTBY is used as stored, and without either no order is set.
			queryBean.setStr("ORDER", SqlBuilder.toColumns(rm.getAppBean(), rm.getParamBean().getStr("ORDER"), true));
		} else if (rm.getAppBean().getStr("SORTBY", "").length() != 0) {
			queryBean.setStr("ORDER", rm.getAppBean().getStr("SORTBY"));
		}
		// 自定义字段拼接：默认所有，参数存在则用参数
		if (rm.getParamBean().getStr("SELECT", "").length() != 0) {
			queryBean.setStr("SELECT", SqlBuilder.toColumns(rm.getAppBean(), rm.getParamBean().getStr("SELECT"), false));
		}

		List<Map<String, Object>> resultList = rm.getBaseService().getBaseDao().findWithQueryNoCacheMap(dbkey,
				queryBean);
		result.getResult().set("LISTSIZE", resultList.size());
		// ACT is compared exactly as given here, while listdetail upper-cases it first.
		if (rm.getParamBean().getStr("ACT").equals(MethodConstant.ACT_LISTDETAIL)) {
			for (Map resultMap : resultList) {
				// ApiUtil.detailList receives each row map, and the same maps are returned in
				// DATA, so any entries it adds reach the caller.
				ApiUtil.detailList(rm.getBaseService(), rm.getProductBean(), rm.getAppBean(), rm.getParamBean(),
						resultMap);
			}
		}
		result.getResult().set("DATA", resultList);

		LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		return result;
	}
	
	// Runs the same filter, count, paging, order and column steps as listinfo. It upper-cases ACT
	// before testing for detail expansion.
	public ResponseModel listdetail(RequestModel rm) throws Exception {
		String dbkey = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		// 拼接查询条件
		DynaBean queryBean;
		queryBean = ApiUtil.queryMethod(rm.getBaseService().getMainDao(), rm.getParamBean(), rm.getProductBean(),
				rm.getAppBean());
		queryBean.set("TABLE_CODE", rm.getAppBean().getStr("MAINTABLE"));
		// 获取总数
		result.getResult().set("TOTALSIZE", rm.getBaseService().getBaseDao().findCountWithQuery(dbkey, queryBean));
		// 当前页 ，和分页数量不为空
		if (rm.getParamBean().getLong("PAGENUM", 0) > 0 && rm.getParamBean().getLong("PAGESIZE", 0) > 0) {
			long pageNum = rm.getParamBean().getLong("PAGENUM");
			long pageSize = rm.getParamBean().getLong("PAGESIZE");
			queryBean.set("P_COUNT", pageNum);
			queryBean.set("P_SIZE", pageSize);
		}
		// 排序优先级：参数>模型属性
		if (rm.getParamBean().getStr("ORDER", "").length() != 0) {
			queryBean.setStr("ORDER", SqlBuilder.toColumns(rm.getAppBean(), rm.getParamBean().getStr("ORDER"), true));
		} else if (rm.getAppBean().getStr("SORTBY", "").length() != 0) {
			queryBean.setStr("ORDER", rm.getAppBean().getStr("SORTBY"));
		}
		// 自定义字段拼接：默认所有，参数存在则用参数
		if (rm.getParamBean().getStr("SELECT", "").length() != 0) {
			queryBean.setStr("SELECT", SqlBuilder.toColumns(rm.getAppBean(), rm.getParamBean().getStr("SELECT"), false));
		}
		// 查询
		List<Map<String, Object>> resultList = rm.getBaseService().getBaseDao().findWithQueryNoCacheMap(dbkey,
				queryBean);
		// 返回信息处理
		result.getResult().set("LISTSIZE", resultList.size());
		if (rm.getParamBean().getStr("ACT").toUpperCase().equals(MethodConstant.ACT_LISTDETAIL)) {
			for (Map resultMap : resultList) {
				ApiUtil.detailList(rm.getBaseService(), rm.getProductBean(), rm.getAppBean(), rm.getParamBean(),
						resultMap);
			}
		}
		result.getResult().set("DATA", resultList);

		LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		return result;
	}

	public ResponseModel info(RequestModel rm) throws Exception {
		String key = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		List<Map<String, Object>> resultList;
		// When ApiUtil.checkInfoScene returns a map, it is used as the record and the database
		// lookup by ID is skipped.
		Map map = ApiUtil.checkInfoScene(rm.getBaseService(), rm.getBaseService().getMainDao().getReadCache(),
				rm.getAppBean(), rm.getParamBean());
		if (map == null) {
			DynaBean queryBean = new DynaBean(rm.getAppBean().getStr("MAINTABLE"));
			queryBean.set("WHERE", "ID=?");
			queryBean.set("WHEREVALUE", new Object[] { rm.getParamBean().getStr("ID") });
			if (rm.getParamBean().getStr("SELECT", "").length() != 0) {
				queryBean.setStr("SELECT", SqlBuilder.toColumns(rm.getAppBean(), rm.getParamBean().getStr("SELECT"), false));
			}
			resultList = rm.getBaseService().getBaseDao().findWithQueryNoCacheMap(key, queryBean);
			// With no matching row, an empty map is added, so DATA is an empty object rather than
			// missing.
			if (resultList.size() <= 0) {
				resultList.add(new HashMap());
			}
		} else {
			resultList = new ArrayList<Map<String, Object>>();
			resultList.add(map);
		}
		// Only the first row is returned, even if the ID matches more than one.
		result.getResult().set("DATA", resultList.get(0));
		LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		return result;
	}

	public ResponseModel infolist(RequestModel rm) throws Exception {
		String key = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		List<Map<String, Object>> resultList;
		Map map = ApiUtil.checkInfoScene(rm.getBaseService(), rm.getBaseService().getMainDao().getReadCache(),
				rm.getAppBean(), rm.getParamBean());
		if (map == null) {
			DynaBean queryBean = new DynaBean(rm.getAppBean().getStr("MAINTABLE"));
			queryBean.set("WHERE", "ID=?");
			queryBean.set("WHEREVALUE", new Object[] { rm.getParamBean().getStr("ID") });
			if (rm.getParamBean().getStr("SELECT", "").length() != 0) {
				queryBean.setStr("SELECT", SqlBuilder.toColumns(rm.getAppBean(), rm.getParamBean().getStr("SELECT"), false));
			}
			resultList = rm.getBaseService().getBaseDao().findWithQueryNoCacheMap(key, queryBean);
			// Detail expansion runs only for the first row and only when the upper-cased ACT
			// equals ACT_INFOLIST.
			if (resultList.size() > 0) {
				if (rm.getParamBean().getStr("ACT").toUpperCase().equals(MethodConstant.ACT_INFOLIST)) {
					ApiUtil.detailList(rm.getBaseService(), rm.getProductBean(), rm.getAppBean(), rm.getParamBean(),
							resultList.get(0));
				}
			} else {
				resultList = new ArrayList<Map<String, Object>>();
				resultList.add(new HashMap());
			}

		} else {
			resultList = new ArrayList<Map<String, Object>>();
			resultList.add(map);
		}
		result.getResult().set("DATA", resultList.get(0));
		LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		return result;
	}

	public ResponseModel count(RequestModel rm) throws Exception {
		String key = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		DynaBean queryBean = new DynaBean(rm.getAppBean().getStr("MAINTABLE"));
		// 查询条件
		if (rm.getParamBean().getStr("WHERE", "").length() != 0) {
			Map<String, Object> whereMap = SqlBuilder.getWhereSqlMap(rm.getAppBean(),
					rm.getParamBean().getStr("WHERE"), null);
			queryBean.set("WHERE", whereMap.get("WHERE"));
			queryBean.set("WHEREVALUE", whereMap.get("WHEREVALUE"));
		}
		// DATA is the bare count rather than a list or map.
		result.getResult().set("DATA", rm.getBaseService().getBaseDao().findCountWithQuery(key, queryBean));

		LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		return result;
	}

	public ResponseModel create(RequestModel rm) throws Exception {
		String dbkey = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		List<DynaBean> insertBeanList = ApiUtil.createMethod(rm.getRequest(), rm.getBaseService().getMainDao(),
				rm.getParamBean(), rm.getParamJson(), rm.getProductBean(), rm.getAppBean());
		// ApiUtil.checkKey validates the keys of the beans to insert. On failure the details are
		// left in the result body and the method returns before inserting.
		if (ApiUtil.checkKey(dbkey, rm.getBaseService().getBaseDao(), rm.getBaseService().getMainDao(),
				rm.getAppBean(), insertBeanList, result.getResult()) == false) {
			logger.info("插入数据异常:主键不合法,请参考:" + result.getResult().toJsonString());
			return result;
		}
		// The batch insert count fills both TOTALSIZE and LISTSIZE.
		long count = rm.getBaseService().getBaseDao().insertBatList(dbkey, rm.getAppBean(), insertBeanList);
		result.getResult().set("TOTALSIZE", count);
		result.getResult().set("LISTSIZE", count);

		LogUtil.logAppDetail(rm.getParamBean(), rm, result, insertBeanList);
		return result;
	}

	public ResponseModel remove(RequestModel rm) throws Exception {
		String dbkey = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		// CASCADELET 1 deletes without any link check, and 2 also deletes referencing child rows.
		// Any other value refuses deletion when a child row refers to a target row.
		int cascad = rm.getParamBean().getInt("CASCADELET");
		// 拼接删除条件
		DynaBean mainBean = ApiUtil.deleteMethod(rm.getParamBean(), rm.getParamJson(), rm.getAppBean());
		// The rows matching the delete condition are loaded first so that each one can be tested
		// against the link rules.
		List<Map<String, Object>> dataMapList = rm.getBaseDao().findWithQueryNoCacheMap(dbkey, mainBean);

		// 查询级联配置，判断是否能删除
		List<Map<String, Object>> linkMapList = rm.getBaseDao().findWithQueryNoCacheMap("",
				new DynaBean("SYS_APPLINKS", " and MAINAPP='" + rm.getAppBean().getStr("APPID") + "' and ENABLE='Y'"));
		// 级联删除时要删除的子数据
		List<DynaBean> delList = new ArrayList<DynaBean>();
		// 引用了待删数据的关联模型：ITEMAPP -> LINKNAME
		Map<String, String> delmap = new HashMap<String, String>();
		// Link checks run only when cascading is not skipped and there are both target rows and
		// enabled links.
		if (1 != cascad && (dataMapList.size() > 0 && linkMapList.size() > 0)) {
			for (Map<String, Object> linkMap : linkMapList) {
				String linkKey = linkMap.get("ITEMAPP").toString();
				// Links with an empty ITEMAPP name no child model and are passed over.
				if (linkKey.length() == 0) {
					continue;
				}
				// 查询关联从表 对象
				DynaBean childAppBean = null;
				List<DynaBean> childList = rm.getBaseService().getMainDao().findWithQueryNoCache("",
						new DynaBean("SYS_APP", "AND APPID='" + linkKey + "'"));
				if (childList == null || childList.size() == 0) {
					continue;
				} else {
					childAppBean = childList.get(0);
					// 遍历每条数据，
					for (Map<String, Object> dataMap : dataMapList) {
						// BeanUtils.getSqlWhereBy builds the child filter from the parent row and
						// the link's LINKFILTER, and the same filter is reused for the count and
						// the cascade delete.
						String linkFilter = BeanUtils.getSqlWhereBy(dataMap, linkKey, childAppBean,
								linkMap.get("LINKFILTER").toString());
						long childcount = rm.getBaseDao().findCountWithQuery(dbkey, new DynaBean(childAppBean.getStr("MAINTABLE"), linkFilter));
						if (childcount > 0) {
							// 级联则一并删除子数据，否则不能删除
							if (2 == cascad) {
								delList.add(new DynaBean(childAppBean.getStr("MAINTABLE"), linkFilter));
							} else {
								delmap.put(linkMap.get("ITEMAPP").toString(), linkMap.get("LINKNAME").toString());
								// One referenced row is enough to block this link, so the
								// remaining rows are not checked and the child app appears once in
								// the map.
								break;
							}
						}
					}
				}

			}

		}
		// In cascade mode, child rows are deleted before the target rows, and both deletions are
		// logged separately.
		if (2 == cascad) {
			if (delList.size() > 0) {
				for (DynaBean delBean : delList) {
					rm.getBaseDao().deleteBean(dbkey, delBean);
				}
				LogUtil.logAppDetail(rm.getParamBean(), rm, result, delList);
			}
			rm.getBaseDao().deleteBean(dbkey, mainBean);
			delList.clear();
			delList.add(mainBean);
			LogUtil.logAppDetail(rm.getParamBean(), rm, result, delList);
		} else if (1 != cascad && delmap.size() != 0) {
			if (delmap.size() > 0) {
				String relation = "";
				for (Map.Entry<String, String> entry : delmap.entrySet()) {
					relation += entry.getValue() + ";";
				}
				result.setCode("-1");
				result.setMsg("数据被引用：" + relation);
			}
			LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		} else {
			// Reached with CASCADELET 1, or when no link blocked the delete; the target rows are
			// deleted and logged.
			rm.getBaseDao().deleteBean(dbkey, mainBean);
			delList.clear();
			delList.add(mainBean);
			LogUtil.logAppDetail(rm.getParamBean(), rm, result, delList);
		}
		return result;
	}

	public ResponseModel update(RequestModel rm) throws Exception {
		String dbkey = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();

		List<DynaBean> saveList = ApiUtil.updateMethod(rm.getBaseDao(), rm.getParamBean(), rm.getParamJson(),
				rm.getProductBean(), rm.getAppBean());

		// A count of zero means no row matched. The error goes into the result body as CODE 40117,
		// with a message looked up through ApiUtil.getBackName plus a hint to check the
		// conditions.
		long count = rm.getBaseService().getBaseDao().updateBeanList(dbkey, rm.getAppBean(), saveList);
		if (count != 0) {
			result.getResult().set("TOTALSIZE", count);
			result.getResult().set("LISTSIZE", count);

			LogUtil.logAppDetail(rm.getParamBean(), rm, result, saveList);
			return result;
		} else {
			result.getResult().setStr("CODE", "40117");
			result.getResult()
					.set("MSG",
							ApiUtil.getBackName(rm.getBaseService().getMainDao(), rm.getBaseService().getBaseDao(),
									"40117") + ",请核验条件是否正确。");

			return result;
		}
	}

	public ResponseModel appdetail(RequestModel rm) throws SQLException, Exception {
		String dbkey = rm.getParamBean().getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		// APPCODE defaults to "*". A lone "*" is replaced by the apps on the menus of PRODUCTID,
		// plus the item apps linked from those apps.
		String[] appCode = rm.getParamBean().getStr("APPCODE", "*").split(",");
		// 自动查询
		if (appCode.length == 1 && appCode[0].equals("*")) {
			StringBuffer sb = new StringBuffer("");
			String productId = rm.getParamBean().getStr("PRODUCTID");
			List<DynaBean> appList = rm.getBaseService().findWithQueryNoCache(dbkey, new DynaBean("SYS_APP",
					"and (appid in (select appid from sys_menu where pid=?)"
							+ " or appid in(select itemapp from sys_applinks where mainapp in (select appid from sys_menu where pid=?)))",
					new String[] { productId, productId }));
			for (int i = 0; i < appList.size(); i++) {
				sb.append(appList.get(i).getStr("APPID")).append(",");
			}
			appCode = sb.toString().split(",");
		}

		// 确定查询模型详情的具体内容
		Map appMap = new HashMap();
		List<Map> appMapList = new ArrayList<Map>();
		for (String appcode : appCode) {
			// Codes are upper-cased for the cached lookup but stored under the code as given, and
			// codes with no cached app are left out.
			DynaBean appBean = rm.getBaseService().findCachedSysAppByCode(dbkey, appcode.toUpperCase());
			if (appBean != null) {
				appMapList.add(appBean.getValues());
				appMap.put(appcode, appBean.getValues());
			}
		}
		// DATA maps each requested code to its app definition values.
		result.getResult().set("DATA", appMap);
		
		LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
		return result;
	}

}
