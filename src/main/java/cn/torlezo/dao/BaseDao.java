/*
 * Data-access layer that runs SQL against the data source chosen by a dbkey, through
 * DynamicJdbcTemplate, and exposes the read and write caches. Query methods either take SQL
 * verbatim from a DynaBean's SQL key or have SqlBuilder generate the statement and parameter array
 * from the bean. JDBC parameter types are derived from the runtime values. Delete, list update and
 * batch insert then call mainDao.cached with an operation code (3, 2 and 1 respectively) so the
 * cache is refreshed after the write.
 */
package cn.torlezo.dao;

import cn.torlezo.dynamicdatasource.DynamicDataSource;
import cn.torlezo.dynamicdatasource.DynamicJdbcTemplate;
import cn.torlezo.model.Cache;
import cn.torlezo.model.DynaBean;
import cn.torlezo.model.JedisCache;
import cn.torlezo.model.MemaCache;
import cn.torlezo.util.BeanUtils;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.StrUtil;
import cn.torlezo.util.SyConstant;
import cn.torlezo.util.sql.SqlBuilder;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;

public class BaseDao {
	private final Log logger = LogFactory.getLog(BaseDao.class);

	/**
	 * Stored already quoted and comma-joined by setRunPid, not in the form it was passed in.
	 */
	private String runPid = ""; // 运行业务系统pid
	
	@Resource(name = "dynamicDataSource")
	private DynamicDataSource dynamicDataSource;

	/** spring注入jdbcTemplate */
	@Resource(name = "dynamicJdbcTemplate")
	private DynamicJdbcTemplate dynamicJdbcTemplate;

	/** 写入后由mainDao刷新缓存(MainDao.cached) */
	@Resource(name = "mainDao")
	private MainDao mainDao;

	/** 注入读取缓存 */
	private JedisCache rJedisCache;
	/** 注入写入缓存 */
	private JedisCache wJedisCache;
	/** 注入mem缓存 */
	private MemaCache memCached;

	public void setDynamicDataSource(DynamicDataSource dynamicDataSource) {
		this.dynamicDataSource = dynamicDataSource;
	}

	public void setDynamicJdbcTemplate(DynamicJdbcTemplate dynamicJdbcTemplate) {
		this.dynamicJdbcTemplate = dynamicJdbcTemplate;
	}

	public JdbcTemplate getJdbcTemplate(String key) {
		return dynamicJdbcTemplate.getJdbcTemplateByKey(key);
	}
	
	public DataSource getDataSource(String key){
		return dynamicDataSource.getDataSourceByKey(key);
	}

	public String getRunPid() {
		return runPid;
	}

	public void setRunPid(String runPid) {
		// SYSTEM is always included: "A，B" becomes "SYSTEM,A，B", then ASCII and full-width commas
		// both become quote-comma-quote, giving 'SYSTEM','A','B'. Empty input gives 'SYSTEM'. The
		// SYSTEM check is a substring test, so any value already containing SYSTEM is not
		// prefixed.
		if (StrUtil.isEmpty(runPid)) {
			runPid = "SYSTEM";
		} else if (runPid.indexOf("SYSTEM") == -1) {
			runPid = "SYSTEM," + runPid;
		}
		runPid = "'" + runPid.replaceAll("[，,]", "','") + "'";
		this.runPid = runPid;
	}

	/**
	 * 获取写入缓存
	 * 
	 * @return
	 */
	private JedisCache getWriteJedisCache() {
		return this.wJedisCache;
	}

	/**
	 * 获取读取缓存
	 * 
	 * @return
	 */
	private JedisCache getReadJedisCache() {
		return this.rJedisCache;
	}

	public void setWriteJedisCache(JedisCache jedis) {
		this.wJedisCache = jedis;
	}

	public void setReadJedisCache(JedisCache jedis) {
		this.rJedisCache = jedis;
	}

	/**
	 * 返回写入分布式缓存
	 * 
	 * @return
	 */
	public Cache getWriteCache() {
		// The write cache prefers the Jedis cache and otherwise returns the memcache instance,
		// which may itself be null.
		if (null != this.getWriteJedisCache()) {
			return this.wJedisCache;
		}
		return this.memCached;
	}

	/**
	 * 返回读取分布式缓存
	 * 
	 * @return
	 */
	public Cache getReadCache() {
		// Same preference as getWriteCache; returns null when neither cache has been injected, so
		// callers must handle a null cache.
		if (null != this.getReadJedisCache()) {
			return this.rJedisCache;
		}
		if (null != this.memCached) {
			return this.memCached;
		}
		return null;
	}

	/**
	 * memcache服务
	 * 
	 * @param memCached
	 */
	public void setMemCached(MemaCache memCached) {
		this.memCached = memCached;
	}
	
	public boolean executeSql(String dbkey,DynaBean dynaBean)throws Exception{
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		// Returns false without touching the database when the bean is null or has no SQL key;
		// otherwise it runs the statement as given, with no parameters.
		if (null != dynaBean && dynaBean.getValues().containsKey("SQL")) {
			logger.info(dynaBean.getStr("SQL"));
			jdbcTemplate.execute(dynaBean.getStr("SQL"));
			return true;
		} else {
			return false;
		}
		
		
	}
	
	public boolean executeSql(String dbkey,String executSql)throws Exception{
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		// String overload: returns false for empty SQL and true after execution; no result or row
		// count is reported.
		if (!StrUtil.isEmpty(executSql)) {
			logger.info(executSql);
			jdbcTemplate.execute(executSql);
			return true;
		} else {
			return false;
		}
		
		
	}
	
	/**
	 * 执行存储过程
	 * @param dbkey
	 * @param dynaBean
	 * @throws Exception 
	 */
	public void callProcedure(String dbkey,DynaBean dynaBean) throws Exception{
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		String sql="";
		// Unlike executeSql, a missing SQL key raises an exception here instead of returning
		// false.
		if (null != dynaBean && dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
			logger.info(sql);
			jdbcTemplate.execute(sql);
		} else {
			throw new Exception("缺少KEY_SQL关键值，无法执行存储过程。");
		}
	}
	
	public int callProcedureReturn(String dbkey, DynaBean dynaBean) throws Exception {
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		String sql = "";
		if (null != dynaBean && dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
			logger.info(sql);
			// Uses update rather than execute so that the affected-row count reported by the
			// driver is returned.
			return jdbcTemplate.update(sql);
		} else {
			throw new Exception("缺少KEY_SQL关键值，无法执行存储过程。");
		}
		
	}

	/**
	 * 执行更新、保存数据
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public long update(String dbkey,String sql, Object[] args) throws Exception {
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		logger.info(sql);
		// JDBC types are derived from the runtime values, so args must be given in the same order
		// as the placeholders in sql.
		int[] argTypes = SqlBuilder.getTypesByValue(args);
		return jdbcTemplate.update(sql, args, argTypes);
	}

	/**
	 * 查询表的行数
	 * 
	 * @param sql
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public long findCountWithQuery(String dbkey,String sql, Object[] args) throws Exception {
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		logger.info(sql);
		int[] argTypes = SqlBuilder.getTypesByValue(args);
		return jdbcTemplate.queryForLong(sql, args, argTypes);
	}
	
	/**
	 * 查询
	 * @param dynaBean
	 * @return
	 */
	public long findCountWithQuery(String dbkey,DynaBean dynaBean) throws Exception{
		Object[] paramArray = new Object[] {};
		String sql = "";
		// A bean carrying SQL is run verbatim with an empty parameter array; otherwise SqlBuilder
		// builds the count statement and its parameters from the bean.
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			Map<String, Object> map = SqlBuilder.getSelectCountSqlMap(dynaBean);
			sql = (String) map.get("SQL");
			paramArray = (Object[]) map.get("SQLVALUE");
		}
		return findCountWithQuery(dbkey,sql, paramArray);
	}
	
	/**
	 * 执行sql
	 * @param sql
	 * @param args
	 * @return
	 */
	public List<Map<String, Object>> findWithQueryNoCache(String dbkey,String sql, Object[] args){
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		logger.info(sql);
		int[] argTypes = SqlBuilder.getTypesByValue(args);
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, args, argTypes);
		// Never returns null: a null or empty result becomes a new empty list, so callers such as
		// SubThreadListDetail can call size() directly.
		if (null != list && list.size() > 0) {
			return list;
		}
		return new ArrayList<Map<String, Object>>();
	}
	
	public List<Map<String, Object>> findWithQueryNoCacheMap(String dbkey,DynaBean dynaBean){
		Object[] paramArray = new Object[] {};
		String sql = "";
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			Map<String, Object> map = SqlBuilder.getSelectSqlMap(dynaBean);
			sql = (String) map.get("SQL");
			paramArray = (Object[]) map.get("SQLVALUE");
		}
		return findWithQueryNoCache(dbkey,sql, paramArray);
		
	}
	
	public List<DynaBean> findWithQueryNoCache(String dbkey,DynaBean dynaBean)
			throws Exception {
		// Rows are converted to DynaBeans only when there are any; an empty result yields a new
		// empty list.
		List list = findWithQueryNoCacheMap(dbkey,dynaBean);
		if (null != list && list.size() > 0) {
			return BeanUtils.listMapToDynaBean(list);
		} else {
			return new ArrayList<DynaBean>();
		}
	}

	public long deleteBean(String dbkey,DynaBean dynaBean) throws Exception {
		Map<String, Object> map = SqlBuilder.getDeleteSqlMap(dynaBean);
		String sql = (String) map.get("SQL");
		Object[] paramArray = (Object[]) map.get("SQLVALUE");
		// The cache refresh runs only after the delete statement returns; if update throws,
		// mainDao.cached is skipped.
		long count = update(dbkey,sql, paramArray);
		mainDao.cached(3, dynaBean, dbkey);
		return count;
	}

	public long updateBean(String dbkey,DynaBean appBean, DynaBean updateBean) throws Exception {
		Map<String, Object> map = SqlBuilder.getUpdateSqlByAppBean(appBean, updateBean);
		String sql = (String) map.get("SQL");
		Object[] paramArray = (Object[]) map.get("SQLVALUE");
		// Unlike updateBeanList, no mainDao.cached call follows this single update.
		return update(dbkey,sql, paramArray);
	}
	
	/**
	 * 批量更新
	 * @param appBean
	 * @param beanList
	 * @return
	 * @throws Exception
	 */
	public long updateBeanList(String dbkey,DynaBean appBean, List<DynaBean> beanList)throws Exception{
		long updateCount=0;
		for (DynaBean updateBean:beanList) {
			Map<String, Object> map = SqlBuilder.getUpdateSqlByAppBean(appBean, updateBean);
			String sql = (String) map.get("SQL");
			Object[] paramArray = (Object[]) map.get("SQLVALUE");
			// Each bean runs as its own statement. The returned total sums the row counts, and
			// each bean's cache entry is refreshed right after its own update.
			updateCount+= update(dbkey,sql, paramArray);
			mainDao.cached(2, updateBean, dbkey);
		}
		return updateCount;
	}
	
	/**
	 * 批量插入
	 * @param dbkey
	 * @param appBean
	 * @param saveList
	 * @throws Exception 
	 */
	public long insertBatList(String dbkey,DynaBean appBean,List<DynaBean> saveList)throws Exception{
		
		// An empty list returns -1 rather than 0. For a non-empty list the result is the list
		// size, not the row counts reported by the driver.
		if (saveList.size() <= 0) {
			return -1;
		}
		String sql = SqlBuilder.getInsertSqlByAppBean(appBean);
		this.logger.info("BatSql:" + sql);
		
		// Placeholders are filled in P_APPFIELDS order, so parameter f maps to entry f-1 of this
		// list and must line up with the column order of the generated insert.
		final List<Map> tableFields = (ArrayList) appBean.get("P_APPFIELDS");
		// 批处理sql语句，每次向数据库提交5000条
		JdbcTemplate jdbcTemplate=dynamicJdbcTemplate.getJdbcTemplateByKey(dbkey);
		// The list is sent in batches of 5000, with setValues called once per bean; e.g. 12000
		// beans go as batches of 5000, 5000 and 2000.
		jdbcTemplate.batchUpdate(sql, saveList, 5000,new ParameterizedPreparedStatementSetter<DynaBean>() {
			@Override
			public void setValues(PreparedStatement ps, DynaBean dynaBean)
					throws SQLException {
				for (int f = 1; f <= tableFields.size(); f++) {
					Map tableField = tableFields.get(f - 1);
					String defValue=tableField.get("FIELDDEFAULT")==null?"":(String) tableField.get("FIELDDEFAULT");
					// Value lookup order is FIELDCODE first, then COLUMNNAME, then FIELDDEFAULT
					// (empty when unset). The result then has its &-prefixed full-width markers
					// turned back into ASCII characters, e.g. &： into a colon.
					String fieldValue=dynaBean.getStr((String) tableField.get("FIELDCODE"));
					if(StrUtil.isEmpty(fieldValue)){
						fieldValue=dynaBean.getStr((String) tableField.get("COLUMNNAME"),defValue);
					}
					/**转义字符*/
					fieldValue=fieldValue.replaceAll("&“", "\"").replaceAll("&：", ":").replaceAll("&，", ",").replaceAll("&；", ";").replaceAll("&＼", "\\\\").replaceAll("&＇", "'").replaceAll("&［", "[").replaceAll("&］", "]").replaceAll("&｛", "{").replaceAll("&｝", "}");
					
					// 主键为空时生成UUID
					if ("ID".equals(tableField
							.get("COLUMNNAME"))
							&& fieldValue.length() == 0) {
						// An empty ID column gets a fresh UUID; continue skips the type handling
						// below so the UUID is not overwritten.
						ps.setString(f, SyConstant.getUUID());
						continue;
					}
					if (tableField.get("DBTYPE").equals("NUM")) {
						if (fieldValue.length() == 0) {
							// Type code 0 is java.sql.Types.NULL, so an empty numeric value is
							// bound as SQL NULL.
							ps.setNull(f, 0);
						} else {
							// A SCALE that is neither null nor "0" means decimals: "3.5" with
							// SCALE "2" binds as double 3.5, while "12" with SCALE "0" binds as
							// long 12. Non-numeric text makes the parse throw, which fails the
							// batch.
							if (tableField.get("SCALE") != null
									&& !tableField.get("SCALE")
											.equals("0")) {
								ps
										.setDouble(f, Double
												.parseDouble(fieldValue));
							} else {
								ps.setLong(f, Long.parseLong(fieldValue));
							}
						}
					} else if (tableField.get("DBTYPE").equals("DATE")) {
						// 日期
						if (fieldValue.length() == 0) {
							ps.setNull(f, 0);
						} else {
							// Date text is turned into epoch milliseconds by
							// DateUtils.getDateSourceTime and bound as a Timestamp.
							long dateTime = DateUtils
									.getDateSourceTime(fieldValue);
							Timestamp sqlDateTime = new Timestamp(dateTime);
							ps.setTimestamp(f, sqlDateTime);
						}
					} else if (tableField.get("DBTYPE").equals(
							"BLOB")) {
						// LOB: 写入空LOB(即empty_blob()的值)
						ps.setBytes(f, new byte[0]);
					} else if (tableField.get("DBTYPE").equals(
							"STR")) {
						// 字符串
						ps.setString(f, fieldValue);
					} else {
						// 其它类型
						ps.setObject(f, fieldValue);
					}
				}
			}
		});
		// Cache entries are refreshed only after the whole batchUpdate returns, with one cached
		// call per bean.
		for (DynaBean dynaBean : saveList) {
			mainDao.cached(1, dynaBean, dbkey);
		}
		return saveList.size();
	}
}
