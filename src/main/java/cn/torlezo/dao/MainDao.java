/*
 * Runs generic inserts, updates, deletes, queries and raw statements against JDBC data sources
 * chosen by a key, taking SQL either from a bean's own "SQL" entry or from SqlBuilder fed a table
 * definition that getTableDef reads from the read cache or from database metadata. Every single
 * insert, update and delete, and the batch inserts that say so, then call cached. On a worker
 * thread, cached finds the SYS_APP rows whose MAINTABLE is the changed table and refreshes page
 * scenes, system-area entries and the per-ID row cache. Caches come from setters, with Jedis
 * caches preferred over the MemaCache fallback.
 */
package cn.torlezo.dao;

import cn.torlezo.model.Cache;
import cn.torlezo.model.DynaBean;
import cn.torlezo.model.JedisCache;
import cn.torlezo.model.MemaCache;
import cn.torlezo.util.BeanUtils;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.StrUtil;
import cn.torlezo.util.SyConstant;
import cn.torlezo.util.sql.SqlBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import redis.clients.jedis.Jedis;

/**
 * 通用操作DAO
 */
public class MainDao {
	/**
	 * Holds the single-quoted, comma-separated list that setRunPid builds, e.g. 'SYSTEM','A'; it
	 * stays an empty string until that setter runs.
	 */
	private String runPid ="";
	
	
	private final Log logger = LogFactory.getLog(MainDao.class);
	
	/**
	 * Supplies a JdbcTemplate and DataSource for each database key; the empty key is the one used
	 * here for SYS_* lookups and table metadata.
	 */
	@Resource(name = "baseDao")
	private BaseDao baseDao;
	/**
	 * Read and write Jedis caches are kept apart so reads and writes can use different pools;
	 * either one, when set, takes precedence over memCached.
	 */
	private JedisCache rJedisCache;
	private JedisCache wJedisCache;
	
	
	/**
	 * Fallback cache used by getReadCache and getWriteCache only when the matching Jedis cache is
	 * null.
	 */
	private MemaCache memCached;
	public void setBaseDao(BaseDao baseDao) {
		this.baseDao = baseDao;
	}
	
	public DataSource getDataSource(String key){
	    return baseDao.getDataSource(key);
	}
	

	private JedisCache getWriteJedisCache() {
		return wJedisCache;
	}
	
	private JedisCache getReadJedisCache() {
		return rJedisCache;
	}
	
	public void setWriteJedisCache(JedisCache jedis) {
		this.wJedisCache = jedis;
	}

	public void setReadJedisCache(JedisCache jedis) {
		this.rJedisCache = jedis;
	}
	
	/**
	 * Returns memCached whenever no write Jedis cache is set, so the result is null if neither was
	 * injected; callers below test for that.
	 */
	public Cache getWriteCache() {	
		if(getWriteJedisCache()!=null){
			return wJedisCache;
		}else{
		    return memCached;
		}
	}
	
	/**
	 * Same choice as getWriteCache, but for the read side, so the read and write caches can be
	 * different objects or one can be null while the other is not.
	 */
	public Cache getReadCache() {				
		if(getReadJedisCache()!=null){
			return rJedisCache;
		}else{
			if(memCached!=null){
				return memCached;
			}
			
		}
		return null;
	}
	public void setMemCached(MemaCache memCached) {
		this.memCached = memCached;
	}

	/**
	 * 根据SQL查询
	 * @param DBKEY
	 * @param dynaBean
	 * SQL和TABLE_CODE必须出现一个
	 * @return
	 * @throws SQLException
	 * @throws SQLException
	 */
	public long findCountWithQuery(String DBKEY, DynaBean dynaBean) throws Exception {
		{
			// A raw "SQL" entry wins; otherwise SqlBuilder builds a count statement from
			// TABLE_CODE's definition, and getTableDef throws a RuntimeException if that
			// definition can't be read.
			String sql = "";

			if (dynaBean.getValues().containsKey("SQL")) {
				sql = dynaBean.getStr("SQL");
			} else {
                sql = SqlBuilder.getSelectCountSql(dynaBean, getTableDef(DBKEY,dynaBean.getStr("TABLE_CODE")));
                 
			}
			logger.info(sql);
			JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
			// queryForLong expects exactly one row with one numeric column, which the built or
			// given SQL must produce.
			return jdbcTemplate.queryForLong(sql);
		}
	}
	
	public DynaBean findOneWithQuery(String DBKEY,String TABLE_CODE, String ID) throws Exception {
		List<DynaBean> dynaList = null;
		// The row is picked by the condition " and ID=?" with the ID as its value, and P_COUNT and
		// P_SIZE are both 1; whatever comes back, only the first row is returned, or null when
		// none matches.
		DynaBean dyBean = new DynaBean(TABLE_CODE, " and ID=?", new Object[] { ID });
		dyBean.set("P_COUNT", 1);
		dyBean.set("P_SIZE", 1);
		dynaList=findWithQueryNoCache(DBKEY,dyBean);
		if (dynaList.size() > 0) {
			return dynaList.get(0);
		}
		return null;
	}
	
	public Map findOneWithQueryMap(String DBKEY,String TABLE_CODE, String ID) throws Exception {
		List<Map> dynaList = null;
		// Same lookup as findOneWithQuery, but it returns the raw column map instead of converting
		// it to a DynaBean.
		DynaBean dyBean = new DynaBean(TABLE_CODE, " and ID=?", new Object[] { ID });
		dyBean.set("P_COUNT", 1);
		dyBean.set("P_SIZE", 1);
		dynaList = findWithQueryNoCacheMap(DBKEY,dyBean);
		if (dynaList.size() > 0) {
			return dynaList.get(0);
		}
		return null;
	}
	
	/**
	 * 查询Map
	 * @param DBKEY
	 * @param dynaBean
	 * @return
	 * @throws Exception
	 */
	public Map findOneWithQueryMap(String DBKEY,DynaBean dynaBean) throws Exception{
		
		// The table definition is fetched even when the bean carries its own SQL; a null or empty
		// result list yields null, otherwise only the first map is returned.
		List<Map> mapList = findWithQueryMap(DBKEY, dynaBean, getTableDef(DBKEY, dynaBean.getStr("TABLE_CODE")));
		if(mapList==null||mapList.size()==0){
			return null;
		}
		return mapList.get(0);
 
	}
	
	
	
	
	/**
	 * 根据SQL查询(不包含缓存)
	 * @param DBKEY
	 * @param dynaBean
	 * SQL和TABLE_CODE必须出现一个
	 * @return
	 * @throws SQLException
	 * @throws SQLException
	 */
	public List<DynaBean> findWithQueryNoCache(String DBKEY, DynaBean dynaBean) throws Exception {
		 
		// The definition is resolved before the "SQL" key is checked, so even a bean with raw SQL
		// causes a getTableDef lookup that can throw.
		return findWithQueryNoCache(DBKEY, dynaBean, getTableDef(DBKEY, dynaBean.getStr("TABLE_CODE")));
	}
	/**
	 * 包含表结构的
	 * @param DBKEY
	 * @param dynaBean
	 * @param tableDef
	 * @return
	 * @throws Exception
	 */
	public List<DynaBean> findWithQueryNoCache(String DBKEY, DynaBean dynaBean,DynaBean  tableDef) throws Exception {
		String sql = "";
 
		// Raw "SQL" in the bean overrides the table definition entirely; tableDef is only used
		// when SqlBuilder has to build the select.
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			sql = SqlBuilder.getSelectSql(dynaBean, tableDef);
		}
		logger.info(sql);
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		List list = jdbcTemplate.queryForList(sql);
		// Rows come back as column maps and are converted to DynaBeans; an empty result gives a
		// new empty list, never null.
		if (list != null && list.size() > 0) {
				return BeanUtils.listMapToDynaBean(list);
		}
		return new ArrayList<DynaBean>();
	}

	
	/**
	 * 查询Map
	 * @param DBKEY
	 * @param dynaBean
	 * @return
	 * @throws Exception
	 */
	public List<Map> findWithQueryMap(String DBKEY,DynaBean dynaBean) throws Exception {
		 
		// Resolves the definition from TABLE_CODE, then delegates; as with the other overloads,
		// this lookup runs even when "SQL" is present.
		return findWithQueryMap(DBKEY,dynaBean, getTableDef(DBKEY, dynaBean.getStr("TABLE_CODE")));
	}
	/**
	 * 包含表的结构
	 * @param DBKEY
	 * @param dynaBean
	 * @param tableDef
	 * @return
	 * @throws Exception
	 */
	public List<Map> findWithQueryMap(String DBKEY,DynaBean dynaBean,DynaBean tableDef) throws Exception {
		String sql = "";
 
		// Same SQL choice as findWithQueryNoCache, but the column maps from queryForList are
		// returned as they are.
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			sql = SqlBuilder.getSelectSql(dynaBean, tableDef);
		}
		logger.info(sql);
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		List list = jdbcTemplate.queryForList(sql);
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return new ArrayList<Map>();
		}		
	}	
	/**
	 * 查询Map
	 * @param DBKEY
	 * @param dynaBean
	 * @return
	 * @throws Exception
	 */
	public List<Map> findWithQueryNoCacheMap(String DBKEY,DynaBean dynaBean) throws Exception {
		 
		// Identical in behaviour to findWithQueryMap: raw maps, no cache read, and an empty list
		// when nothing matches.
		return findWithQueryNoCacheMap(DBKEY,dynaBean, getTableDef(DBKEY, dynaBean.getStr("TABLE_CODE")));
	}
	/**
	 * 包含表的结构
	 * @param DBKEY
	 * @param dynaBean
	 * @param tableDef
	 * @return
	 * @throws Exception
	 */
	public List<Map> findWithQueryNoCacheMap(String DBKEY,DynaBean dynaBean,DynaBean tableDef) throws Exception {
		String sql = "";
 
		// Same SQL choice and empty-list rule as findWithQueryMap above.
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			sql = SqlBuilder.getSelectSql(dynaBean, tableDef);
		}
		logger.info(sql);
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		List list = jdbcTemplate.queryForList(sql);
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return new ArrayList<Map>();
		}		
	}		
	
	
	
	/**
	 * 根据SQL查询
	 * @param DBKEY
	 * @param dynaBean
	 * SQL和TABLE_CODE必须出现一个
	 * @return
	 * @throws SQLException
	 * @throws SQLException
	 */
	public List<DynaBean> findWithQuery(String DBKEY, DynaBean dynaBean, DynaBean tableDef) throws Exception {
		
		// Queries always go straight to the database here; no cache is read on this path.
		return findWithQueryNoCache(DBKEY, dynaBean, tableDef);
	 
		 
	}	
	
	/**
	 * 逐条插入
	 * @param DBKEY
	 * @param dyBeanList
	 * @return
	 * @throws Exception
	 */
	 
	public long insertList(String DBKEY, List<DynaBean> dyBeanList) throws Exception {
		// Each bean goes through insertOne, so each gets its own UUID, SQL statement and cache
		// thread; the per-row update counts are summed in an int and widened on return.
		int count = 0;
		for (DynaBean dynaBean : dyBeanList) {
			count=(int) (count+insertOne(DBKEY, dynaBean));
		}
		return count;
	}
	
	/**
	 * 批量插入表数据
	 * @param DBKEY
	 * @param beanList
	 * @return
	 * @throws Exception
	 */
	public long insertBatList(final String DBKEY,final List<DynaBean> beanList ) throws Exception{
		// The first bean's TABLE_CODE fixes the definition for the whole list, so every bean must
		// belong to that table; with an empty list tableDef stays null.
		DynaBean tableDef = null;
		if(beanList.size()>0){
			tableDef= getTableDef(DBKEY,beanList.get(0).getStr("TABLE_CODE"));
		}
		int count =  0;
        String sql = SqlBuilder.getBatInsertSql(beanList, false, tableDef);
        logger.info(sql);	
        JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		// The whole list is written by one statement, so count is that statement's JDBC update
		// count, not a per-bean tally.
		count=jdbcTemplate.update(sql);
		//异步模式
		new Thread() {  
			 public void run() {					
					for(DynaBean dynaBean:beanList){
						cached(1,dynaBean,DBKEY);
					}
			 }
		}.start();
		
		
		return count;
	}	
	/**
	 * 批量插入并放入缓存
	 * @param DBKEY
	 * @param beanList
	 * @return
	 * @throws Exception
	 */
	public long insertBatListInCache(final String DBKEY,final List<DynaBean> beanList ) throws Exception{
	    
        DynaBean tableDef = null;
        // An empty list returns -1 before any SQL runs or any cache thread starts.
        if (beanList.size() <= 0) {
            return -1;
        }
        tableDef = getTableDef(DBKEY, beanList.get(0).getStr("TABLE_CODE"));
        // The parameterised insert is built from the first bean only, and the setter below binds
        // placeholder f to ALL_FIELDS entry f-1, so the SQL's placeholder order must follow
        // ALL_FIELDS.
        String sql = SqlBuilder.getInsertSql(beanList.get(0), true, tableDef);
        logger.info("BatSql:"+sql);
        JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);

		final List<DynaBean> tableFields = (ArrayList<DynaBean>)tableDef.get("ALL_FIELDS");
		final int fieldCount = tableFields.size();
		// Rows are sent in JDBC batches of at most 5000; for example, 12000 beans go out as
		// batches of 5000, 5000 and 2000.
		jdbcTemplate.batchUpdate(sql, beanList, 5000, 
				new ParameterizedPreparedStatementSetter<DynaBean>() {
			 
			@Override
			public void setValues(PreparedStatement ps, DynaBean bean)
					throws SQLException {
				 
				for (int f = 1; f <= fieldCount; f++) { //根据字段类型分别设值
					DynaBean tableField = tableFields.get(f-1);
					// When "ID" ends with the field code, as it does for the ID column, a fresh
					// UUID is bound and the bean's own value is never read.
					if("ID".endsWith(tableField.getStr("FIELD_CODE"))){
						ps.setObject(f, SyConstant.getUUID());
						continue;
					}
					String defValue=tableField.getStr("FIELD_DEFAULT","");
					// The value falls back to FIELD_DEFAULT and then to "", then each '&' plus
					// full-width mark becomes its ASCII mark, e.g. "a&，b" gives "a,b"; the "\\\\"
					// replacement yields one backslash because replaceAll treats backslash
					// specially.
					String fieldValue=bean.getStr(tableField.getStr("FIELD_CODE"),defValue).replaceAll("&“", "\"").replaceAll("&：", ":").replaceAll("&，", ",").replaceAll("&；", ";").replaceAll("&＼", "\\\\").replaceAll("&＇", "'").replaceAll("&［", "[").replaceAll("&］", "]").replaceAll("&｛", "{").replaceAll("&｝", "}");;  
                     // NUM binds SQL NULL for empty text, an int when FIELD_DEC is "0" (e.g. "12"
                     // gives 12), otherwise a double (e.g. "3.5"); non-numeric text throws
                     // NumberFormatException out of batchUpdate.
                     if(tableField.getStr("FIELD_TYPE").equals("NUM")){
                    	 if(fieldValue.length()==0){
                    		 ps.setNull(f, Types.NULL);  
                    	 }else{
                    		 if(tableField.getStr("FIELD_DEC","").equals("0")){
                    			 ps.setInt(f,Integer.parseInt(fieldValue));
                             }else{
                            	 ps.setDouble(f, Double.parseDouble(fieldValue));
                             } 
                    	 }
                        
                    	 continue;
                     }
                     // DATE binds NULL for empty text; otherwise DateUtils turns the text into
                     // epoch milliseconds, which are bound as a Timestamp.
                     if(tableField.getStr("FIELD_TYPE").equals("DATE")&&fieldValue.length()==0){
                    	     ps.setNull(f, Types.NULL);
                    	
                    	     continue; 
                     }                   
                     if(tableField.getStr("FIELD_TYPE").equals("DATE")&&fieldValue.length()>0){ // 如果字段的类型为 Date
                             long dateTime = DateUtils.getDateSourceTime(fieldValue);
                             java.sql.Timestamp sqlDate = new java.sql.Timestamp(dateTime);
                             ps.setTimestamp(f,sqlDate);  
                             continue;
                     }
                     // BLOB and PIC columns always get an empty byte array here; any value the
                     // bean holds for them is not written.
                     if(tableField.getStr("FIELD_TYPE").equals("BLOB")){ // 如果字段的类型为BLOB: 写入空LOB(即empty_blob()的值)
                    	 ps.setBytes(f, new byte[0]);	   
                    	 continue;
                     }  
                     if(tableField.getStr("FIELD_TYPE").equals("PIC")){ // 如果字段的类型为PIC: 写入空LOB(即empty_blob()的值)
                    	 ps.setBytes(f, new byte[0]);	   
                    	 continue;
                     }               
                     // STR binds through setString; every other type falls through to setObject
                     // with the same unescaped string.
                     if(tableField.getStr("FIELD_TYPE").equals("STR")){
                    	 ps.setString(f,fieldValue);  
                    	 continue;
                     }  
                     ps.setObject(f, fieldValue);  
					
				}
			} 
		});
        //异步模式
        new Thread() {          
             public void run() {                    
                    for(DynaBean dynaBean:beanList){
                        cached(1,dynaBean,DBKEY);
                    }
             }
        }.start();      
		// The result is the list size, not the JDBC update counts that batchUpdate reports.
		return beanList.size();
	}

		
	/**
	 * 批量插入表数据(不带缓存)
	 * @param DBKEY
	 * @param beanList
	 * @return
	 * @throws Exception
	 */
	public long insertBatListNoCache(final String DBKEY,final List<DynaBean> beanList ) throws Exception{
		DynaBean tableDef = null;
		// Same -1 result for an empty list as insertBatListInCache.
		if(beanList.size()<=0){
			return -1;
		}
		tableDef= getTableDef(DBKEY,beanList.get(0).getStr("TABLE_CODE"));
        String sql = SqlBuilder.getInsertSql(beanList.get(0), true, tableDef);
        logger.info("BatSql:"+sql);	
        JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		final List<DynaBean> tableFields = (ArrayList<DynaBean>)tableDef.get("ALL_FIELDS");
		final int fieldCount = tableFields.size();
		// Field binding matches insertBatListInCache exactly, so any change to one setter must be
		// mirrored in the other; no cache thread follows this batch.
		jdbcTemplate.batchUpdate(sql, beanList, 5000, 
				new ParameterizedPreparedStatementSetter<DynaBean>() {
			 
			@Override
			public void setValues(PreparedStatement ps, DynaBean bean)
					throws SQLException {
				for (int f = 1; f <= fieldCount; f++) { //根据字段类型分别设值
					DynaBean tableField = tableFields.get(f-1);
					// Same suffix test as above, so the ID column gets a new UUID for every row.
					if("ID".endsWith(tableField.getStr("FIELD_CODE"))){
						ps.setObject(f, SyConstant.getUUID());
						continue;
					}
					String defValue=tableField.getStr("FIELD_DEFAULT","");
					String fieldValue=bean.getStr(tableField.getStr("FIELD_CODE"),defValue).replaceAll("&“", "\"").replaceAll("&：", ":").replaceAll("&，", ",").replaceAll("&；", ";").replaceAll("&＼", "\\\\").replaceAll("&＇", "'").replaceAll("&［", "[").replaceAll("&］","]").replaceAll("&｛", "{").replaceAll("&｝", "}");;  

					 
                     if(tableField.getStr("FIELD_TYPE").equals("NUM")){
                    	 if(fieldValue.length()==0){
                    		 ps.setNull(f, Types.NULL);  
                    	 }else{
                    		 if(tableField.getStr("FIELD_DEC","").equals("0")){
                    			 ps.setInt(f,Integer.parseInt(fieldValue));
                             }else{
                            	 ps.setDouble(f, Double.parseDouble(fieldValue));
                             } 
                    	 }
                        
                    	 continue;
                     }
                     if(tableField.getStr("FIELD_TYPE").equals("DATE")&&fieldValue.length()==0){
                    	     ps.setNull(f, Types.NULL);
                    	
                    	     continue; 
                     }                   
                     if(tableField.getStr("FIELD_TYPE").equals("DATE")&&fieldValue.length()>0){ // 如果字段的类型为 Date
                             long dateTime = DateUtils.getDateSourceTime(fieldValue);
                             java.sql.Timestamp sqlDate = new java.sql.Timestamp(dateTime);
                             ps.setTimestamp(f,sqlDate);  
                             continue;
                     }
                     if(tableField.getStr("FIELD_TYPE").equals("BLOB")){ // 如果字段的类型为BLOB: 写入空LOB(即empty_blob()的值)
                    	 ps.setBytes(f, new byte[0]);	   
                    	 continue;
                     }  
                     if(tableField.getStr("FIELD_TYPE").equals("PIC")){ // 如果字段的类型为PIC: 写入空LOB(即empty_blob()的值)
                    	 ps.setBytes(f, new byte[0]);	   
                    	 continue;
                     }               
                     if(tableField.getStr("FIELD_TYPE").equals("STR")){
                    	 ps.setString(f,fieldValue);  
                    	 continue;
                     }  
                     ps.setObject(f, fieldValue);  
					
				}
			} 
		});
		return beanList.size();
	}


	
	


	
	/**
	 * 单个插入
	 * @param DBKEY
	 * @param dynaBean
	 * @return
	 * @throws SQLException 
	 * @throws SQLException 
	 * @throws Exception
	 */
	 
	
	public long insertOne(String DBKEY,DynaBean dynaBean) throws Exception {
		 
		// Fetches the definition from TABLE_CODE first, so this overload throws if it can't be
		// read, even when the bean carries raw SQL.
		return insertOne(DBKEY, dynaBean, getTableDef(DBKEY,dynaBean.getStr("TABLE_CODE")));
	}
/**
 * 插入一条数据
 * @param DBKEY
 * @param dynaBean
 * @param tableDef
 * @return
 * @throws Exception
 */	
	public long insertOne(String DBKEY,DynaBean dynaBean,DynaBean tableDef) throws Exception {
		
		String sql = "";
		// Without raw SQL, any ID already in the bean is overwritten with a new UUID, so after the
		// call the caller's bean holds the inserted row's ID; with raw SQL the ID is left as
		// given.
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			dynaBean.setStr("ID", SyConstant.getUUID());
			sql = SqlBuilder.getInsertSql(dynaBean, false, tableDef);
		}
		logger.info(sql);
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		// The statement's update count is returned; the cache refresh is only scheduled
		// afterwards, so a failing insert never reaches cached.
		long result=jdbcTemplate.update(sql);
		 //处理缓存
		cached(1,dynaBean,DBKEY);
		
		
	    return result;
	}
	/**
	 * 缓存处理
	 * @param type
	 * @param dynaBean
	 * @param DBKEY
	 */
	public void cached(int  type,final DynaBean dynaBean,final String DBKEY){
		// The outer instance is captured so that CacheUtil callbacks can run queries through this
		// DAO from the worker thread.
		final MainDao dao =this;
		// All cache work runs on this thread; every exception is printed or logged and swallowed,
		// so cache failures never reach the caller.
		final Thread thread=new Thread() {          
			 public void run() {	
					// Starts empty so a failed SYS_APP query leaves no apps to refresh.
					List<DynaBean> appList=new ArrayList<DynaBean>(); //查询失败时不处理
					// For updates with an ID, the stored row is re-read and merged into the
					// caller's bean on this thread; then SYS_APP rows are looked up, doubling
					// single quotes, e.g. O'X as 'O''X', and a null TABLE_CODE as the text null.
					try {
						if(type==2&&dynaBean.getStr("ID","").length()!=0){ //修改的行可能只有ID和改动的字段: 按ID补全整行
							DynaBean row=findOneWithQuery(DBKEY,dynaBean.getStr("TABLE_CODE"),dynaBean.getStr("ID"));
							if(row!=null){dynaBean.getValues().putAll(row.getValues());}
						}
						/**
						 * 查询跟当前表格设计有关的程序
						 */
						appList = findWithQueryNoCache("",new DynaBean("SYS_APP", new StringBuilder("and MAINTABLE='").append(String.valueOf(dynaBean.getStr("TABLE_CODE")).replace("'", "''")).append("'").toString()));
						 
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					for(DynaBean appBean:appList){
						// Page scenes are refreshed only for apps whose APPMODEL is not SYSTEM,
						// and only when some write cache exists.
						if(!appBean.getStr("APPMODEL","").equals("SYSTEM")&&getWriteCache()!=null){ //非系统程序才进行页面缓存处理(配置了缓存时)
							//更新页面
							List<Map> mapSceneList=new ArrayList<Map>(); //查询失败时不更新页面
							try {
								// Only enabled SYS_CACHE scenes of this app's APPID are loaded; a
								// failed query leaves the list empty, so no page is touched.
								mapSceneList = findWithQueryMap("",new DynaBean("SYS_CACHE", new StringBuilder("and ENABLE='Y' and APPID='").append(String.valueOf(appBean.getStr("APPID")).replace("'", "''")).append("'").toString()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Each scene borrows its own connection from the write pool and
							// returns it in finally; the cast requires getRealCache to yield a
							// Jedis.
							for(Map map:mapSceneList){
								Jedis jedis=null;
								try {
									jedis=(Jedis)getWriteCache().getRealCache(getWriteCache().getWritejedisPool()); 
									
									DynaBean sceneBean=new DynaBean();
									sceneBean.setValues(map);
									
									// An empty SQLFIELDS still yields one key, because
									// "".split(",") returns an array holding a single empty
									// string.
									String[] keys=sceneBean.getStr("SQLFIELDS","").split(",");//获取缓存区域的数据
									// Only enabled SYS_CACHELINK rows matching both the scene's
									// PID and SCENEID are passed on as linked caches.
									List<Map> cacheLinkList=findWithQueryMap("",new DynaBean("SYS_CACHELINK", new StringBuilder(" and PID='").append(String.valueOf(sceneBean.getStr("PID")).replace("'", "''")).append("' and ENABLE='Y' and SCENEID='").append(String.valueOf(sceneBean.getStr("SCENEID")).replace("'", "''")).append("'").toString())); //联动缓存
									// The scene row, the changed row's values and the keys are
									// handed over with both caches and the borrowed Jedis, which
									// CacheUtil uses before finally releases it.
									CacheUtil.initSceneData(getWriteCache(),getReadCache(),map, dynaBean.getValues(), keys, appBean, cacheLinkList,dao, jedis);
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									if(jedis!=null){
										getWriteCache().shutdown(getWriteCache().getWritejedisPool(),jedis);
									}
									
								}
							}	
						}
						// Row and system-area caching run for apps with ENABLECACHE "Y" or
						// APPMODEL "SYSTEM", independent of the page refresh above.
						if(appBean!=null&&(appBean.getStr("ENABLECACHE","N").equals("Y")||appBean.getStr("APPMODEL","").equals("SYSTEM"))){ //更新缓存
							if(appBean.getStr("APPMODEL","").equals("SYSTEM")){ //更新系统区的缓存
								  //处理缓存
								switch (type) {
								// Inserts and updates share one rebuild path, keyed on the APPID
								// of the SYS_APP row, not on the changed table.
								case 1: //insert
								case 2: //update
									// The connection is opened only in the SYSAPP branch; the
									// other branches leave it null, which finally checks before
									// closing.
									Connection conn=null;
									try { 
										switch (appBean.getStr("APPID")) { //程序数据
										case "SYSAPP":
											conn=baseDao.getDataSource("").getConnection(); //只在这里用: 各线程同时只占一个连接, 连接池不会用尽
											CacheUtil.initSysapp(getWriteCache(),dynaBean,dao,conn);
											
											break;
										case "SYSAPPFIELDS":
											// Field and button caches are rebuilt for the changed
											// row's APPID, while links below are keyed on its
											// MAINAPP.
											CacheUtil.initSysAppFields(getWriteCache(),dao,dynaBean.getStr("APPID"));
											break;
										case "SYSAPPBUTTONS":
											CacheUtil.initSysAppButtons(getWriteCache(),dao,dynaBean.getStr("APPID"));
											break;
										case "SYSAPPLINKS":
											CacheUtil.initSysAppLinks(getWriteCache(),dao,dynaBean.getStr("MAINAPP"));
											break;
										// All four dictionary tables rebuild through
										// initSysAppSysDic with the changed row's APPID; on delete
										// below the same rebuild takes the cached row's DICID.
										case "SYSDICAPPDETAIL":
											CacheUtil.initSysAppSysDic(getWriteCache(), dao, dynaBean.getStr("APPID"));
											break;
										case "SYSDICDETAIL":
											CacheUtil.initSysAppSysDic(getWriteCache(), dao, dynaBean.getStr("APPID"));
											break;
										case "SYSDIC":
											CacheUtil.initSysAppSysDic(getWriteCache(), dao, dynaBean.getStr("APPID"));
											break;
										case "SYSDICAPP":
											CacheUtil.initSysAppSysDic(getWriteCache(), dao, dynaBean.getStr("APPID"));
											break;
										default:
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
										logger.error(e.getMessage());
									}finally{
										try {
											if(conn!=null&&!conn.isClosed()){
												conn.close();
											}
										} catch (SQLException e) {
											e.printStackTrace();
											logger.error(e.getMessage());
										}
									}
									
									break;

								case 3: //delete
									// whereIds also yields fragments of SQL text, so each
									// candidate is first looked up in the read cache; a miss
									// simply skips it.
									for(String id:whereIds(dynaBean)){
										switch (appBean.getStr("APPID")) {
										case "SYSAPP":
											// A SYSAPP entry found under the candidate ID is
											// removed by its APPID, not by the candidate ID
											// itself.
											DynaBean child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSAPP", id);
											if(child!=null) {CacheUtil.removeSysapp(getWriteCache(),child.getStr("APPID"));}
											break;
										case "SYSDICDETAIL":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSDICDETAIL", id);
											if(child!=null){
												try {
													CacheUtil.initSysAppSysDic(getWriteCache(), dao, child.getStr("DICID"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;
										case "SYSDICAPPDETAIL":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSDICAPPDETAIL", id);
											if(child!=null){
												try {
													CacheUtil.initSysAppSysDic(getWriteCache(), dao, child.getStr("DICID"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;	
										case "SYSDIC":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSDIC", id);
											if(child!=null){
												try {
													CacheUtil.initSysAppSysDic(getWriteCache(), dao, child.getStr("DICID"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;	
										case "SYSDICAPP":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSDICAPP", id);
											if(child!=null){
												try {
													CacheUtil.initSysAppSysDic(getWriteCache(), dao, child.getStr("DICID"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;
										case "SYSROLE":
											// A SYSROLE delete removes the role entry by ROLEID
											// and also any SYSAPP entry cached under the same
											// candidate ID.
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSROLE", id);
											if(child!=null){CacheUtil.removeLocKeyTypeCache(getWriteCache(),"SYSROLE", child.getStr("ROLEID"));}
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSAPP", id);
											if(child!=null) {CacheUtil.removeSysapp(getWriteCache(),child.getStr("APPID"));}
											break;
										case "SYSMENU":
											// Menu and parameter entries are removed by their own
											// MENUID or PARAMID keys, taken from the cached copy.
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSMENU", id);
											if(child!=null){CacheUtil.removeLocKeyTypeCache(getWriteCache(),"SYSMENU", child.getStr("MENUID"));}
											break;
										case "SYSPARAM":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSPARAM", id);
											if(child!=null){CacheUtil.removeLocKeyTypeCache(getWriteCache(),"SYSPARAM", child.getStr("PARAMID"));}
											break;
										case "SYSAPPFIELDS":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSAPPFIELDS", id);
											// Field, button and link deletes rebuild the whole
											// app-level list from the cached row's APPID or
											// MAINAPP instead of removing one entry.
											if(child!=null){
												try {
													CacheUtil.initSysAppFields(getWriteCache(),dao,child.getStr("APPID"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;
										case "SYSAPPBUTTONS":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSAPPBUTTONS", id);
											if(child!=null){
												try {
													CacheUtil.initSysAppButtons(getWriteCache(),dao,child.getStr("APPID"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;
										case "SYSAPPLINKS":
											child= CacheUtil.getDynaBeanLocKeyTypeCache(getReadCache(),"SYSAPPLINKS", id);
											if(child!=null){
												try {
													CacheUtil.initSysAppLinks(getWriteCache(),dao,child.getStr("MAINAPP"));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											break;										
										default:
											break;
										}
									}
									break;
								default:
									break;
								}
							}

							// The per-ID row cache is written only when the write cache reports
							// getEnUsed; otherwise only the system-area work above happens.
							if(getWriteCache()!=null&&getWriteCache().getEnUsed()){
								//缓存
								switch (type) {
								case 1: //insert
								case 2: //update
									 // Beans without an ID are not cached; for inserts built by
									 // SqlBuilder the ID is the UUID that insertOne set, and for
									 // updates it is the row merged in at the top of run.
									 if(dynaBean.getStr("ID","").length()!=0){
										 
										  getWriteCache().setDynaBean(dynaBean.getStr("ID"), dynaBean);
									 }
									break;
								case 3://delete									 
									 // Each candidate ID is deleted from the write cache only if
									 // the read cache says it exists there.
									 for(String id:whereIds(dynaBean)){
										 if(getReadCache().isexist(id)){
											 getWriteCache().delete(id);
										 }
									 }
									break;
								default:
									break;
								}
							}
						}
		
					}			 
			 }
		  };
		//在事务中时提交后再刷新缓存, 否则读到的是提交前的数据
		if(TransactionSynchronizationManager.isSynchronizationActive()){
			// Spring calls afterCommit only on commit, so after a rollback the worker never starts
			// and the cache keeps its pre-transaction state.
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				public void afterCommit() {
					thread.start();
				}
			});
		}else{
			// Without an active transaction the refresh starts at once and runs alongside the
			// caller.
			thread.start();
		}
	}
	/**
	 * 删除条件里的ID: WHERE中引号里的值和WHEREVALUE的值
	 */
	private static List<String> whereIds(DynaBean dynaBean){
		// Splitting WHERE on single quotes keeps every piece, e.g. " and ID='a1' or ID='b2'" gives
		// " and ID=", "a1", " or ID=", "b2"; an empty WHERE gives one empty string.
		List<String> ids=new ArrayList<String>(Arrays.asList(dynaBean.getStr("WHERE","").split("'")));
		Object values=dynaBean.get("WHEREVALUE");
		// WHEREVALUE may be an array or a List; each element is added through String.valueOf, so a
		// null element becomes the text "null".
		if(values instanceof Object[]){values=Arrays.asList((Object[])values);}
		if(values instanceof List){for(Object value:(List)values){ids.add(String.valueOf(value));}}
		return ids;
	}
	/**
	 * 批量更新
	 * @param DBKEY
	 * @param dyBeanList
	 * @param tableDef
	 * @return
	 * @throws Exception
	 */
	public long updateBatList(String DBKEY,List<DynaBean> dyBeanList,DynaBean tableDef) throws Exception {
		
		// Each row goes through the two-argument updateOne, which fetches the definition itself
		// and starts its own cache thread; the update counts are summed in an int.
		int count = 0;
		for (DynaBean dynaBean : dyBeanList) {
			count=(int)(count+updateOne(DBKEY, dynaBean));
		}
		return count;
	}
	public long updateList(String DBKEY,List<DynaBean> dyBeanList) throws Exception {

		int count = 0;
		// Same per-row loop as updateBatList, so every row costs one definition lookup, one
		// statement and one cache thread.
		for (DynaBean dynaBean : dyBeanList) {
			count=(int)(count+updateOne(DBKEY, dynaBean));
		}
		return count;
	}
	
	public long updateOne(String DBKEY, DynaBean dynaBean,DynaBean tableDef) throws Exception{
		
		String sql = "";
		if (dynaBean.getValues().containsKey("SQL")) {
			sql = dynaBean.getStr("SQL");
		} else {
			 // Without raw SQL, SqlBuilder builds the update from the bean and definition; with
			 // raw SQL the bean still goes to cached, so its TABLE_CODE and ID decide which caches
			 // refresh.
			 sql = SqlBuilder.getUpdateSql(dynaBean, false, false, tableDef);
		}
		logger.info(sql);		
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		// Only the update count is returned; the type-2 refresh that follows re-reads the row by
		// ID so partial beans still cache a full row.
		int result=jdbcTemplate.update(sql);
        //处理缓存
		cached(2,dynaBean,DBKEY);
	
		return result;
	}
	
	/**
	 * 单个更新
	 * @param DBKEY
	 * @param dynaBean
	 * @return
	 * @throws Exception
	 */
	public long updateOne(String DBKEY, DynaBean dynaBean) throws Exception{
		// Like the other two-argument overloads, this throws if TABLE_CODE's definition can't be
		// read.
		return updateOne(DBKEY, dynaBean, getTableDef(DBKEY,dynaBean.getStr("TABLE_CODE")));
	}
    /**
     * 删除
     * @param DBKEY
     * @param dynaBean
     * @return
     * @throws Exception 
     */
	public long delete(String DBKEY, DynaBean dynaBean) throws Exception {
		 	 
		return delete(DBKEY, dynaBean, getTableDef(DBKEY,dynaBean.getStr("TABLE_CODE")));
	}
	 
	
	/**
	 * 删除表格
	 * @param DBKEY
	 * @param dynaBean
	 * @param tableDef
	 * @return
	 * @throws Exception
	 */
	public long delete(String DBKEY, DynaBean dynaBean,DynaBean tableDef) throws Exception {
		 
		// Delete SQL is always built by SqlBuilder and the "SQL" key is not consulted; cached
		// later reads WHERE and WHEREVALUE from this same bean to find the IDs to drop.
		String sql = SqlBuilder.getDeleteSql(dynaBean, false, false, tableDef);
		logger.info(sql);
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		long result=jdbcTemplate.update(sql);
		 //处理缓存
		cached(3,dynaBean,DBKEY);
		
		
		return result;
	}
	/**
	 * 执行存储过程
	 * @param DBKEY
	 * @param dynaBean
	 * @throws Exception 
	 */
	 
	public void callProcedure(String DBKEY,DynaBean dynaBean) throws Exception{
		
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		String sql="";
		// Any statement in "SQL" is run through execute with no result; a null bean or a missing
		// "SQL" entry throws instead of doing nothing.
		if (dynaBean != null&& dynaBean.getValues().containsKey("SQL")){ 
			sql=dynaBean.getStr("SQL");
			logger.info(sql);
			jdbcTemplate.execute(sql);
		}else{
			throw new Exception("缺少KEY_SQL关键值，无法执行存储过程。");
		}
				
	
	}
	public int callProcedureReturn(String DBKEY,DynaBean dynaBean) throws Exception{
			int result=0;
			JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
			String sql="";
			if (dynaBean != null&& dynaBean.getValues().containsKey("SQL")){ 
				sql=dynaBean.getStr("SQL");
				logger.info(sql);
				// Runs the statement as an update, so the returned int is the affected-row count,
				// not a procedure result value.
				result=jdbcTemplate.update(sql);
				return result;
			}else{
				throw new Exception("缺少KEY_SQL关键值，无法执行存储过程。");
			}
	}
	public boolean executeSql(String DBKEY,DynaBean dynaBean) throws Exception{
			JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
 
			// Unlike callProcedure, a null bean or a missing "SQL" entry returns false instead of
			// throwing.
			if (dynaBean != null&& dynaBean.getValues().containsKey("SQL")){ 
		 
				logger.info(dynaBean.getStr("SQL"));
				jdbcTemplate.execute(dynaBean.getStr("SQL"));
				return true;
			}else{
				return false;
			}
	}
	/**
	 * 执行SQL脚本
	 * @param DBKEY
	 * @param executSql
	 * @return
	 * @throws Exception
	 */
	public boolean executeSql(String DBKEY,String executSql) throws Exception{
		JdbcTemplate jdbcTemplate =   baseDao.getJdbcTemplate(DBKEY);
		// Returns false without touching the database when StrUtil.isEmpty reports the script
		// empty.
		if (!StrUtil.isEmpty(executSql)){ 
			logger.info(executSql);
			jdbcTemplate.execute(executSql);
			return true;
		}else{
			return false;
		}		
	}	
	
	/**
	 * 获取表格定义
	 * @param DBKEY
	 * @param tableName
	 * @return
	 */
    public DynaBean getTableDef(String DBKEY,String tableName){
		DynaBean tableDefBean = null;
		Connection conn=null;
		// The name is upper-cased before the try, so a null name throws here unwrapped rather than
		// as the RuntimeException below.
		final String tableCode=tableName.toUpperCase();
		try {
			Cache cache=getReadCache();
			//USE MEM
			if (cache!=null){
				// Looked up in the read cache under type "SYSTABLEDEF" and the upper-cased code; a
				// miss or no cache falls through to metadata.
				tableDefBean = (DynaBean) CacheUtil.getLocKeyTypeCache(cache,"SYSTABLEDEF", tableCode);
			}
			if (tableDefBean == null){
				// Metadata is always read through the empty-key data source; DBKEY plays no part
				// in the lookup.
				DataSource dataSource=baseDao.getDataSource("");
				conn=dataSource.getConnection();
				tableDefBean = SqlBuilder.getTableDef(tableCode, conn);
				if (cache!=null){
					// The fresh definition is stored under "SYSTABLEDEF" joined with the code,
					// e.g. SYSTABLEDEFUSERS, in the same cache it was read from.
					CacheUtil.setLocKeyCache(cache,new StringBuilder("SYSTABLEDEF").append(tableCode).toString(),tableDefBean);
				}
			}
		} catch (Exception e) {
			tableDefBean = null;
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new RuntimeException(e); //读不到表结构时不返回null: 调用方会拼出错误的SQL
		}finally{
			// The connection exists only after a cache miss; closing it here covers both success
			// and the rethrow path.
			try {
				if(conn!=null&&!conn.isClosed()){
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(e.getMessage());
			}
		}
		return tableDefBean;
	}
	public String getRunPid() {
		return runPid;
	}
	public void setRunPid(String runPid) {
		//必须包含SYSTEM
		if(StrUtil.isEmpty(runPid)){
			// An empty argument becomes just SYSTEM.
			runPid="SYSTEM";
		}else{
			// indexOf is a substring test, so any value already containing SYSTEM, even inside a
			// longer word, is not prefixed.
			if(runPid.indexOf("SYSTEM")==-1){
				runPid="SYSTEM,"+runPid;
			}
		}
		// ASCII and full-width commas both separate values and each is quoted, e.g. "A，B" gives
		// 'SYSTEM','A','B'.
		runPid ="'"+runPid.replaceAll("[，,]", "','")+"'";
		this.runPid = runPid;
	}	
}
