/*
 * Routes JDBC connections to a data source chosen per thread by the key in
 * DynamicDataSourceHolder, creating and registering unknown keys on first use. For a new key,
 * connection settings are read from the SYS_DATASOURCE table through the default data source and a
 * DBCP BasicDataSource is built. That pool is registered in three places: the routing map (which
 * the parent then re-resolves), the DynamicJdbcTemplate, and a per-key transaction manager map.
 * Lookups and registrations hold this object's monitor, so a rebuild of the resolved map cannot
 * interleave with a lookup.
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
 * 动态数据源切换
 * 
 * 一个数据源的切换需要两方面支持：
 * 1.切换的key存储重要位置，有局部到全局
 * 2.切换spring方面的事务管理器
 */

public class DynamicDataSource extends AbstractRoutingDataSource {
    private final Log logger = LogFactory.getLog(DynamicDataSource.class);
    /**
     * The same map instance is handed to setTargetDataSources; new entries are put here and then
     * re-submitted so the parent class re-resolves them.
     */
    private Map<Object, Object> _targetDataSources;
    /**
     * Maps key to DataSourceTransactionManager; it must be set through
     * setTargetTransactionManagers before any new key is registered, since puts go straight into
     * it.
     */
    private Map<Object, Object> _targetTransactionManagers;

    
    @Resource(name = "dynamicJdbcTemplate")
    private DynamicJdbcTemplate dynamicJdbcTemplate;

    
    @Override
    public Logger getParentLogger(){
        return Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
        
    }
    /**
     * Used when the holder has no key, and compared against to recognise the default.
     */
    private String DEFAULT_DATA_SOURCE_NAME = "dataSource";
    /**
     * 默认事务管理器
     */
    @Resource(name = "transactionManager")
    private DataSourceTransactionManager defaultTransactionManager;
    
    /**
     * 默认数据源
     */
    @Resource(name = "dataSource")
    private DataSource defaultDataSource;
    /**
     * 登记新数据源时在同一把锁下重建路由表, 查找也在这把锁下
     */
    @Override
    protected synchronized DataSource determineTargetDataSource() {
        return super.determineTargetDataSource();
    }
    /* (non-Javadoc)
     * @see org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource#determineCurrentLookupKey()
     */
    @Override
    protected Object determineCurrentLookupKey() {
        // A null key maps to "dataSource"; any other key first passes through selectDataSource,
        // which registers it on first use. Example: holder key "DS2" not yet known triggers a
        // SYS_DATASOURCE read and registration before "DS2" is returned to the parent for lookup.
        String dataSourceKey = DynamicDataSourceHolder.getDataSourceKey();
        if(dataSourceKey==null){
            dataSourceKey = DEFAULT_DATA_SOURCE_NAME;
        } else {
            selectDataSource(dataSourceKey);
        }
        logger.debug("--------> use datasource "+dataSourceKey);
        return dataSourceKey;
    }
    
    private synchronized void  selectDataSource(String dataSourceKey){
        String ds =DynamicDataSourceHolder.getDataSourceKey();
        if(!StrUtil.isEmpty(dataSourceKey) && !dataSourceKey.trim().equals("dataSource")){
            Object o = _targetDataSources.get(dataSourceKey);
            // Returns early only when the key is already registered and equals the thread's
            // current key; otherwise the configuration row is read again and the entry replaced.
            if(o!=null && ds.equals(dataSourceKey))return;
            //如果目标动态数据源不存在
            DataSource dataSource = getDataSourceByKey(dataSourceKey);
            // A null result (no enabled row, empty DSTYPE or a SQL error) leaves all three maps
            // unchanged.
            if(dataSource!=null){
                setDataSource(dataSourceKey, dataSource);
                // All three registrations receive the same DataSource instance, so routing, the
                // JDBC template and the transaction manager use one pool.
                dynamicJdbcTemplate.addTargetJdbcTemplates(dataSourceKey, dataSource);
                addTargetTransactions(dataSourceKey,dataSource);
            }
        } else {
            // A blank key or "dataSource" resets the thread's key to the default name.
            DynamicDataSourceHolder.setDataSourceKey("dataSource");
        }
        
    }
    
    /**
     * 登记目标数据源
     * @param dataSourceKey
     * @param dataSource
     */
    private void setDataSource(String dataSourceKey,
            DataSource dataSource) {
        addTargetDataSource(dataSourceKey, dataSource);
        
       
        
    }
    
    @Override
    public void setTargetDataSources(Map<Object, Object> targetDataSources) {
        this._targetDataSources = targetDataSources;
        super.setTargetDataSources(_targetDataSources);
        // afterPropertiesSet rebuilds the parent's resolved map from the target map, so each
        // registration takes effect for the next lookup.
        afterPropertiesSet();
        
    }
    
    /**
     * 动态数据源的代码写
     * @param key
     * @param dataSource
     */
    private void addTargetDataSource(String key,DataSource dataSource){
        _targetDataSources.put(key, dataSource);
        this.setTargetDataSources(_targetDataSources);
    }
    
    /**
     * 根据配置库
     * @param dataSourceKey
     * @return
     */
    private DataSource getDataSourceByKey(String dataSourceKey) {
        //当前线程的数据源key, 查询后恢复
        String currentKey = DynamicDataSourceHolder.getDataSourceKey();
        // Switching the thread to the default key makes getConnection below route to the
        // configuration database; routing to the key being resolved would call back into this
        // method.
        selectDataSource(DEFAULT_DATA_SOURCE_NAME);
        determineCurrentLookupKey();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try{
            conn = this.getConnection();
            StringBuilder sqlBuffer = new StringBuilder();
            sqlBuffer.append("SELECT DSID,DSNAME,DSTYPE,DRIVERCLASS,URL,USERNAME,PASSWORD,");
            sqlBuffer.append("INITIALPOOLSIZE,MINPOOLSIZE,MAXPOOLSIZE,ACQUIREINCREMENT,MAXIDLETIME,MAXSTATEMENTS ");
            sqlBuffer.append("FROM SYS_DATASOURCE WHERE DSID = ? AND ENABLE='Y'");
            ps = conn.prepareStatement(sqlBuffer.toString());
            ps.setString(1, dataSourceKey);
            rs = ps.executeQuery();
            if(rs.next()){
                String type = rs.getString("DSTYPE");
                if(!StrUtil.isNotEmpty(type))return null;
                DataSource dataSource = null;
                String url = rs.getString("URL");
                String userName = rs.getString("USERNAME");
                String password = rs.getString("PASSWORD");
                String driverClassName = rs.getString("DRIVERCLASS");
                dataSource = this.createDataSource(driverClassName,url,userName,password);
                return dataSource;
            }
        } catch (SQLException e) {
            // SQL errors are logged and swallowed, so the method falls through to return null.
            logger.error(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (conn != null && !conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e1) {
                logger.error(e1);
            }
            // Runs even after the early returns, restoring the thread's original key so the
            // caller's routing is unchanged.
            DynamicDataSourceHolder.setDataSourceKey(currentKey);
        }
        return null;
    }
    
    
    /**
     * 创建目标数据源
     */
    private DataSource createDataSource(
        String driverClassName,
        String url,
        String username,
        String password) {
        DataSource dataSource = null;
        // Pool sizes and timeouts stay at DBCP defaults, since only the four connection settings
        // are set.
        BasicDataSource basicDataSource = new BasicDataSource();
        basicDataSource.setDriverClassName(driverClassName);
        basicDataSource.setUrl(url);
        basicDataSource.setUsername(username);
        basicDataSource.setPassword(password);
        dataSource = basicDataSource;
        return dataSource;
    }

    /**
     * 设置目标事务
     * @param targetTransactions
     */
    public void setTargetTransactionManagers(Map<Object, Object> targetTransactions) {
        if(_targetTransactionManagers==null){
            _targetTransactionManagers = new HashMap<Object, Object>();
        }
        // The passed map becomes the field itself, so later puts land in the caller's map; the add
        // methods pass the field back in, leaving it as it was.
        this._targetTransactionManagers = targetTransactions;
    }
    
    /**
     * 动态增加事务源
     * @param key
     * @param dataSourceTransaction
     */
    private void addTargetTransactions(String key,DataSourceTransactionManager dataSourceTransaction){
        _targetTransactionManagers.put(key, dataSourceTransaction);
        this.setTargetTransactionManagers(_targetTransactionManagers);
    }
    private void addTargetTransactions(String key,DataSource dataSource){
        // Each new DataSource gets its own transaction manager, so transactions on this key commit
        // on that pool's connections.
        DataSourceTransactionManager dataSourceTransaction = createTargetTransactions(dataSource);
        _targetTransactionManagers.put(key, dataSourceTransaction);
        this.setTargetTransactionManagers(_targetTransactionManagers);
    }
    
    /**
     * 创建目标事务
     * @param dataSource
     * @return
     */
    private DataSourceTransactionManager createTargetTransactions(DataSource dataSource){
        DataSourceTransactionManager dataSourceTransaction = new DataSourceTransactionManager(dataSource);    
        return dataSourceTransaction;
    }
    
    /**
     * 为指定key的数据源创建事务管理器
     * @param key
     * @return
     */
    private DataSourceTransactionManager createTransactionManager(String key){
        // getDataSourceBYKey throws IllegalStateException when the key cannot be resolved, so no
        // manager is built without a data source.
        DataSource dataSource = getDataSourceBYKey(key);
        DataSourceTransactionManager dataSourceTransaction = new DataSourceTransactionManager(dataSource);
        return dataSourceTransaction;
    }
    
    /**
     * 转换dataSourceKey
     * @param key
     */
    private synchronized DataSourceTransactionManager selectTransactionManager(String key){
        // A blank key or "dataSource" returns the default manager; otherwise a stored manager is
        // reused or one is built and stored. Example: the first call for "DS2" builds a manager
        // over DS2's data source, and later calls return what is stored under "DS2".
        if(!StrUtil.isEmpty(key) && !key.trim().equals("dataSource")){
            Object o = _targetTransactionManagers.get(key);
            if(o!=null)
                return (DataSourceTransactionManager) o;
            DataSourceTransactionManager dataSourceTransaction = this.createTransactionManager(key);
            if( dataSourceTransaction!=null){
                this.addTargetTransactions(key, dataSourceTransaction);
            }
            return  dataSourceTransaction;
        } 
        return defaultTransactionManager;
    }
    
    /**
     * 根据key获取源
     * @param key
     * @return
     */
    public synchronized DataSource getDataSourceBYKey(String key){
        // A known key returns at once; an unknown one is resolved through selectDataSource and
        // read back from the map, throwing IllegalStateException if still absent.
        if(!StrUtil.isEmpty(key) && !key.trim().equals("dataSource")){
            Object o = _targetDataSources.get(key);
            if(o!=null){
                return (DataSource) o;
            } else {
                selectDataSource(key);
                DataSource dataSource = (DataSource) _targetDataSources.get(key);
                if (dataSource == null) {
                    throw new IllegalStateException("Cannot determine target DataSource for lookup key [" + key + "]");
                }
                return dataSource;
            }
        }else{
            return defaultDataSource;
        }
    }
    
    /**
     * 根据数据源key获取transactionManager
     * @param key
     * @return
     */
    public DataSourceTransactionManager  getTransactionManager(String key){
        DataSourceTransactionManager  transactionManager = selectTransactionManager(key);
        // Turns a null result into a logged IllegalStateException, so callers get either a manager
        // or an exception.
        if( transactionManager == null ){
            logger.error("Cannot determine target TransactionManager for lookup key [" + key + "]");
            throw new IllegalStateException("Cannot determine target TransactionManager for lookup key [" + key + "]");
        }
        return transactionManager;
    }
    
    /**
     *获取事务状态
     * @param transactionManager
     * @return
     */
    public TransactionStatus getTransactionStatus(DataSourceTransactionManager transactionManager){
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        // The caller owns the returned status and must commit or roll it back on the same manager.
        TransactionStatus  status = transactionManager.getTransaction(def);
        return status;
    }
    
   
}
