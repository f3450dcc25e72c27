/*
 * Exercises the dynamic data source. testTransaction gets the DataSourceTransactionManager for a
 * key from DynamicDataSource, begins a required transaction on it, inserts one enabled
 * SYS_DATASOURCE row through BaseDao under the same key, and commits. The two ResponseModel
 * methods each return a fresh response, and changeDynamicDBDAO fills in code "0" and a text built
 * from two counters.
 */
package cn.torlezo.dynamicdatasource;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.controllor.util.MethodConstant;
import cn.torlezo.dao.BaseDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.DateUtils;

import javax.annotation.Resource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * 功能描述： 测试类  
 */
public class InitDS extends ParentService{

	@Resource(name = "baseDao")
	private BaseDao baseDao;
	
	@Resource(name = "dynamicDataSource")
    private DynamicDataSource dynamicDataSource;
	
	public ResponseModel changeDynamicDB(RequestModel rm) throws Exception {
        ResponseModel rpm = ResponseModel.getInstance();
        long batchSize = 0l;
        long singleSize = 0l;
        rm.getParamBean().getStr("KEY","");
        System.out.println("--------------- "+ DateUtils.getDatetime());
        return rpm;
    }
	
	public ResponseModel changeDynamicDBDAO(RequestModel rm) throws Exception {
        ResponseModel rpm = ResponseModel.getInstance();
        long batchSize = 0l;
        long singleSize = 0l;
        rm.getParamBean().getStr("KEY","");
        rpm.setCode("0");
        // With both counters at 0, the data reads "【批量数据：】0 【一条数据】0".
        rpm.setData("【批量数据：】"+ batchSize+" 【一条数据】"+ singleSize);
        return rpm;
    }
	
	
	/**
	 * Throws before the try if no manager exists for dbkey; inside the try, any exception is
	 * caught after rollback and not rethrown, so the result is 0 when the insert fails.
	 */
	public long testTransaction(String dbkey) throws Exception {
		long insertCount = 0l;
		DataSourceTransactionManager transactionManager = dynamicDataSource.getTransactionManager(dbkey);
		TransactionStatus status = dynamicDataSource.getTransactionStatus(transactionManager);
		try {
			DynaBean dynaBean = new DynaBean("SYS_DATASOURCE");
			dynaBean.set(MethodConstant.PID, "TEST1-A");
			dynaBean.set("DSID", "TEST1-A");
			dynaBean.set("ENABLE", "Y");
			// Covered by the transaction only if BaseDao works on the same DataSource that this
			// manager wraps for dbkey.
			insertCount = baseDao.insertOne(dbkey, dynaBean);			
			transactionManager.commit(status);
		} catch (Exception e) {
			if(transactionManager != null) {
				transactionManager.rollback(status);
			}
		}
		return insertCount;
	}
}
