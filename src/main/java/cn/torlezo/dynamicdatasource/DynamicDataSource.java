/*
 * Routes JDBC connections to a data source chosen by a per-thread key in DynamicDataSourceHolder.
 * Unknown keys are loaded on demand from enabled SYS_DATASOURCE rows, read through the default
 * data source. On first load, a DBCP pool is built from the row and registered three times over
 * the same DataSource: in the routing map inherited from Spring's AbstractRoutingDataSource, as a
 * JdbcTemplate in DynamicJdbcTemplate, and as a DataSourceTransactionManager kept here. The key
 * "dataSource" names the default beans. Lookups and registrations synchronize on this instance,
 * and the lock is reentrant, so loading a key can route through the default source on the same
 * thread.
 */
package cn.torlezo.dynamicdatasource;

import cn.torlezo.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 功能描述：数据源动态切换 
 */
public class DynamicDataSource extends AbstractRoutingDataSource{

    private final Log logger = LogFactory.getLog(DynamicDataSource.class);
    
    /**
     * Same map object handed to the parent; new keys are put into it and the whole map is passed
     * back, so the parent's resolved lookup is rebuilt each time.
     */
    private Map<Object, Object> _targetDataSources;

    /**
     * Key to DataSourceTransactionManager for non-default keys; it stays null until
     * setTargetTransactionManagers is called, and both registration paths put into it directly.
     */
    private Map<Object, Object> _targetTransactionManagers;
    
    /**
     * Receives a JdbcTemplate for each data source loaded here; DynamicJdbcTemplate in turn holds
     * a reference back to this bean.
     */
    @Resource(name = "dynamicJdbcTemplate")
    private DynamicJdbcTemplate dynamicJdbcTemplate;
    
    /**
     * Key of the default target; the checks below compare the trimmed key against the same literal
     * "dataSource".
     */
    private String DEFAULT_DATA_SOURCE_NAME = "dataSource";
    
    /**
     * Returned as is for the default key by selectTransactionManager; it is never put into the
     * transaction manager map.
     */
    @Resource(name = "transactionManager")
    private DataSourceTransactionManager defaultTransactionManager;
    
    /**
     * Returned as is for the default key by getDataSourceByKey, instead of a lookup in the routing
     * map.
     */
    @Resource(name = "dataSource")
    private DataSource defaultDataSource;
    
    @Override
    public Logger getParentLogger() {
        // The parent's logger field is a commons-logging Log, not a JDK Logger: answer the global one.
        return Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
    }

    @Override
    protected synchronized DataSource determineTargetDataSource() {
        // Registering a new source rebuilds the routing map under this lock; look it up under the same lock.
        return super.determineTargetDataSource();
    }

    /**
     * The parent calls this on each getConnection; a non-default key is loaded here on first use,
     * so the first connection for a new key also runs the SYS_DATASOURCE query.
     */
    @Override
    protected Object determineCurrentLookupKey() {
        // 根据数据源的KEY配置，选择
        String dataSourceKey = DynamicDataSourceHolder.getDataSourceKey();
        // No key on this thread routes to "dataSource" without touching the registry.
        if (dataSourceKey == null) {
        	dataSourceKey = DEFAULT_DATA_SOURCE_NAME;
        }else {
        	// 创建数据源  dataSourceKey 存放于表中
        	selectDataSource(dataSourceKey);        	
        }
        
        logger.debug("--------> use datasource "+ dataSourceKey);
        return dataSourceKey;

    }
    
    /**
     * @title: selectDataSource
     * @descrption: 选择数据源
     * @param dataSourceKey    
     * @return void    返回类型 
     */
    private synchronized void selectDataSource(String dataSourceKey) {
    	// Reads the holder again, so currentKey is the key current on this thread, normally equal to
    	// dataSourceKey.
    	Object currentKey = DynamicDataSourceHolder.getDataSourceKey();
    	// Example: " dataSource " trims to the default name, so the holder is set to "dataSource"
    	// and nothing is loaded.
    	if (StrUtil.isEmpty(dataSourceKey) || dataSourceKey.trim().equals("dataSource")) {
    		DynamicDataSourceHolder.setDataSourceKey("dataSource");
    	}else {
	    	Object obj = _targetDataSources.get(dataSourceKey);
	    	// If the key is already registered and is this thread's current key, nothing is done;
	    	// otherwise the row is read again and the registrations below replace any existing
	    	// entries for the key.
	    	if(obj != null && currentKey.equals(dataSourceKey)) {
	    		return;
	    	}else {
		    	// Null when the query finds no enabled row, when the row has an empty DSTYPE, or
		    	// when the query fails; then nothing is registered and the parent handles the key
		    	// as unknown.
		    	DataSource dataSource = createDataSourceByKey(dataSourceKey);    	
		    	if (dataSource != null) {
		    		// Order: routing map first, then a JdbcTemplate and a
		    		// DataSourceTransactionManager over the same DataSource instance, so
		    		// transactions begun through that manager cover statements run through that
		    		// template.
		    		setDataSource(dataSourceKey, dataSource);
		    		dynamicJdbcTemplate.addTargetJdbcTemplates(dataSourceKey, dataSource);
		    		// create DataSourceTransactionManager
		    		addTargetTransactions(dataSourceKey, dataSource);		    		
		    	}
	    	}
    	}
    }
    
    /**
     * @title: setDataSource
     * @descrption: 设置目标数据源
     * @param dataSourceKey
     * @param dataSource    
     * @return void    返回类型 
     */
    private void setDataSource(String dataSourceKey, DataSource dataSource) {
    	addTargetDataSource(dataSourceKey, dataSource);
    }
    
    @Override
    public void setTargetDataSources(Map<Object, Object> targetDataSources) {
    	// The reference is kept so later additions mutate this same map; afterPropertiesSet makes
    	// the parent resolve the map again, and a key it has not resolved cannot be routed.
    	_targetDataSources = targetDataSources;
        super.setTargetDataSources(_targetDataSources);
        afterPropertiesSet();
    }
    
    /**
     * @title: addTargetDataSource
     * @descrption: 添加数据源
     * @param key
     * @param dataSource    
     * @return void    返回类型 
     */
    private void addTargetDataSource(String key, DataSource dataSource) {
    	// Put, then set again: every addition rebuilds the parent's resolved lookup from the full
    	// map.
    	_targetDataSources.put(key, dataSource);
    	setTargetDataSources(_targetDataSources);
    }
    
    /**
     * @title: createDataSourceByKey
     * @descrption: create DataSource from sys_datasource.
     * @param dataSourceKey
     * @return DataSource    返回类型 
     */
    private DataSource createDataSourceByKey(String dataSourceKey) {
    	// 当前线程的数据源key, 查询后恢复
    	String currentKey = DynamicDataSourceHolder.getDataSourceKey();
    	// 选择默认数据源
    	selectDataSource(DEFAULT_DATA_SOURCE_NAME);
    	// 获取默认数据源
    	determineCurrentLookupKey();
    	// 得到默认Connection
    	Connection conn = null;
    	// 得到默认Statement
    	PreparedStatement ps = null;
    	// 查询结果集
    	ResultSet rs = null;
    	// getConnection routes through determineCurrentLookupKey, which now sees "dataSource", so
    	// the query runs on the default source; this thread already holds the instance lock, so
    	// the synchronized determineTargetDataSource does not block it.
    	try {
    		conn = getConnection();
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT DSID,DSNAME,DSTYPE,DRIVERCLASS,URL,USERNAME,PASSWORD,");
			strSQL.append("INITIALPOOLSIZE,MINPOOLSIZE,MAXPOOLSIZE,ACQUIREINCREMENT,MAXIDLETIME,MAXSTATEMENTS ");
			// The key is bound as a parameter, only rows with ENABLE='Y' qualify, and only the
			// first returned row is used.
			strSQL.append("FROM SYS_DATASOURCE WHERE DSID = ? AND ENABLE='Y'");
			ps = conn.prepareStatement(strSQL.toString());
			ps.setString(1, dataSourceKey);			
			rs = ps.executeQuery();
			if(rs.next()){
				String type = rs.getString("DSTYPE");
				if(StrUtil.isNotEmpty(type)) {					
					String url = rs.getString("URL");
					String userName = rs.getString("USERNAME");
					String password = rs.getString("PASSWORD");
					String driverClassName = rs.getString("DRIVERCLASS");
					
					return createDataSource(driverClassName, url, userName, password);
				}				
			}
			return null;			
		} catch (SQLException e) {
			// The failure is logged and reported as null, so the caller registers nothing for the
			// key.
			logger.error(e);
			return null;
		}finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(ps != null) {
					ps.close();
				}
				if(conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.error(e);
			}
			// Runs on every exit, so the caller's thread key is restored after being switched to
			// the default for the query.
			DynamicDataSourceHolder.setDataSourceKey(currentKey);
		}
		
    }
    
	/**
	 * Builds a new Commons DBCP pool with its default pool settings; it opens no connection until
	 * first used, so a bad driver, URL or credentials show up only then.
	 */
	private DataSource createDataSource(String driverClassName, String url, String username, String password) {
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName(driverClassName);
		dataSource.setUrl(url);
		dataSource.setUsername(username);
		dataSource.setPassword(password);
		return dataSource;
	}
	
	/**
	 * @title: setTargetTransactionManagers
	 * @descrption: set target DataSourceTransactionManager map.
	 * @param targetTransactions    
	 * @return void    返回类型 
	 */
    public void setTargetTransactionManagers(Map<Object, Object> targetTransactions) {
    	// The field ends up as the passed map either way; callers in this class pass back the same
    	// map after adding to it.
    	if(_targetTransactionManagers == null) {
    		_targetTransactionManagers = new HashMap<Object, Object>();
    	}
    	_targetTransactionManagers = targetTransactions;
    }
    
    /**
     * @title: addTargetTransactions
     * @descrption: add target DataSourceTransactionManager.
     * @param key
     * @param transaction    
     * @return void    返回类型 
     */
    private void addTargetTransactions(String key, DataSourceTransactionManager transaction) {
    	// Used for managers built by selectTransactionManager; the other overload builds one from
    	// a DataSource.
    	_targetTransactionManagers.put(key, transaction);
    	setTargetTransactionManagers(_targetTransactionManagers);
    }
    
    /**
     * 
     * @title: addTargetTransactions
     * @descrption: add target DataSourceTransactionManager.
     * @param key
     * @param dataSource    
     * @return void    返回类型 
     */
    private void addTargetTransactions(String key, DataSource dataSource) {
    	DataSourceTransactionManager transactionManager = createTargetTransactions(dataSource);		
		_targetTransactionManagers.put(key, transactionManager);
		setTargetTransactionManagers(_targetTransactionManagers);
    }
    
    /**
     * @title: createTargetTransactions
     * @descrption: create DataSourceTransactionManager
     * @param dataSource
     * @return DataSourceTransactionManager    返回类型 
     */
    private DataSourceTransactionManager createTargetTransactions(DataSource dataSource) {
    	return new DataSourceTransactionManager(dataSource);
    }
    
    /**
     * 
     * @title: createTransactionManager
     * @descrption: create DataSourceTransactionManager
     * @param key
     * @return DataSourceTransactionManager    返回类型 
     */
    private DataSourceTransactionManager createTransactionManager(String key) {
    	// create Data Source
    	DataSource dataSource = getDataSourceByKey(key);
    	// getDataSourceByKey throws IllegalStateException when no data source can be loaded, so
    	// the constructor gets a DataSource here.
    	return new DataSourceTransactionManager(dataSource);
    }
    
    /**
     * For a key not yet loaded, getDataSourceByKey first runs selectDataSource, which already
     * caches a manager; the manager built here then replaces that entry.
     */
    private synchronized DataSourceTransactionManager selectTransactionManager(String key) {
    	if(StrUtil.isEmpty(key) || key.trim().equals("dataSource")) {
    		return defaultTransactionManager;
    	}else {
	    	// Get Transaction from targetDataSource
	    	Object obj = _targetTransactionManagers.get(key);
	    	if(obj != null) {
	    		return (DataSourceTransactionManager) obj;
	    	}
	    	// create DataSourceTransactionManager
	    	DataSourceTransactionManager transactionManager = createTransactionManager(key);
	    	if(transactionManager != null) {
	    		// add transactionManager to targetTransaction
	    		addTargetTransactions(key, transactionManager);
	    	}
	    	return transactionManager;
    	}
    }
    
    /**
     * Public entry used by DynamicJdbcTemplate; an unknown key is loaded through selectDataSource
     * and, if still absent, for example with no enabled SYS_DATASOURCE row, IllegalStateException
     * is thrown.
     */
    public synchronized DataSource getDataSourceByKey(String key) {
    	if(StrUtil.isEmpty(key) || key.trim().equals("dataSource")) {
    		return defaultDataSource;
    	}else {
	    	Object dataSourceObj = _targetDataSources.get(key);
	    	if(dataSourceObj != null) {
	    		return (DataSource) dataSourceObj;
	    	}else {
		    	selectDataSource(key);
		    	DataSource dataSource = (DataSource) _targetDataSources.get(key);
		    	if (dataSource == null) {
		    		throw new IllegalStateException("Cannot determine target DataSource for lookup key [" + key + "]");
		    	}
		    	return dataSource;
	    	}
    	}
    }
    
    /**
     * Logs and throws IllegalStateException instead of returning null; InitDS calls it before
     * getTransactionStatus.
     */
    public DataSourceTransactionManager getTransactionManager(String key) {
    	 
    	DataSourceTransactionManager tmg = selectTransactionManager(key);
    	if (tmg != null) {
    		return tmg;
    	}else {
    		logger.error("Cannot determine target TransactionManager for lookup key [" + key + "]");
    		throw new IllegalStateException("Cannot determine target TransactionManager for lookup key [" + key + "]");
    	}
    }
    
    /**
     * Begins or joins a transaction on the given manager; the returned status must later go to
     * that same manager's commit or rollback, as InitDS.testTransaction does.
     */
    public TransactionStatus getTransactionStatus(DataSourceTransactionManager transactionManager) {
    	DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);//传播行为：有事务则加入，无则新建
    	TransactionStatus status = transactionManager.getTransaction(def);
    	return status;
    }
}
