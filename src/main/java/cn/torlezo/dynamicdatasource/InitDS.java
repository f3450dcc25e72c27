/*
 * Serves request handlers that switch work between data sources by key: each handler takes a
 * RequestModel, reads its KEY parameter and returns a ResponseModel. changeDynamicDB runs a delete
 * and an update through the main DAO under that key and then streams a text file via downloadaa.
 * testTransaction wraps one insert in a transaction obtained from the injected DynamicDataSource
 * for the same key.
 */
package cn.torlezo.dynamicdatasource;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.ParentService;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

public class InitDS extends ParentService {

    @Resource(name = "baseService")
    private BaseService baseService; 
    
    @Resource(name = "dynamicDataSource")
    private DynamicDataSource dynamicDataSource; 
    


    public ResponseModel aa(RequestModel rm) {
        ResponseModel rpm = ResponseModel.getInstance();
        rpm.setMsg("成功访问 InitDS.java !");
        return rpm;
    }
    public static void main(String[] args) throws Exception{
    	
    	
    	String  fieldSelect = "QUEUENAME,HOSTNAME,USERNAME,PASSWORD,PORT";
    	List<String> fieldsList = null;	
    	// An empty selection leaves fieldsList null, so null is printed; the five names here give
    	// a five-element list.
    	if(fieldSelect.length()!=0){
    		fieldsList = Arrays.asList(fieldSelect.split(","));
    	}
    	System.out.println(fieldsList);
    }
    
    /**
     * @param rm
     * @return
     * @throws Exception
     */
    public ResponseModel changeDynamicDB(RequestModel rm) throws Exception {
    	
        MainDao baseDao = rm.getBaseService().getMainDao();
        // KEY falls back to the empty string when absent, and this one key is handed to both DAO
        // calls below.
        String dbkey = rm.getParamBean().getStr("KEY", "");
        
        
        ResponseModel rpm = ResponseModel.getInstance();
        
        long aend=0L;
        long bend=0L;
        
        
        //删除错误数据
        MainDao dao = rm.getBaseService().getMainDao();
        DynaBean bean = new DynaBean("BG_DATA");
        bean.set("WHERE", " and T.SDATA_CODE='' AND T.SVERSION_CODE=''AND T.SPERIOD_CODE IN(SELECT SPERIOD_CODE FROM RP_TO_QUOTA_TEMP3 )");
        dao.delete(dbkey, bean);
        
        DynaBean one = new DynaBean("a");
        one.set("SQL", "insert into a ()");
        baseDao.updateOne(dbkey, one);
        
       
       
        HttpServletResponse response = rm.getResponse();
        // downloadaa resets the response first, so any earlier buffered output is discarded and
        // only the text file is sent.
        downloadaa(response,"Hello,how ara you ","word");
		response = null;
        rpm.setData("[]");
        rpm.setCode("01");
        return rpm;
    }

    
    
    /**
     * 文件下载方法
     * @param response
     * @param content
     * @param fname
     */
    public void downloadaa(HttpServletResponse response,String content,String fname){
        // The timestamp goes into both the name and the body: fname "word" yields "word" plus 14
        // digits plus ".txt", and the content ends with the same 14 digits.
        String timestr=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = fname+timestr+".txt";
        content = content+timestr;
        
        //清除缓存
        response.reset();
        // reset() has to come before these headers because it clears headers and buffered output;
        // on an already committed response it throws IllegalStateException.
        response.setContentType("application/x-msdownload");
        response.setHeader("Content-disposition", "attachment; filename="+fileName); //设置文件名称
        
		PrintWriter out;
		try {
			out = response.getWriter();
			out.print(content);
			System.out.println("-------------------------------success "+fileName);
			out.close();
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
    }
    
    
    /**
     * @param rm
     * @return
     * @throws Exception
     */
    public ResponseModel changeDynamicDBDAO(RequestModel rm) throws Exception {
        ResponseModel rpm = ResponseModel.getInstance();
        long aend=0L;
        long bend=0L;
        String dbkey= rm.getParamBean().getStr("KEY", "");
        
        // Both counters are still zero, so the data string reports 0 for both counts.
        rpm.setCode("0"); 
        
        rpm.setData("【批量数据：】" +aend+" 【一条数据】" +bend);
        
        
        return rpm;
    }
    
    public long testTransaction(String dbkey,MainDao baseDao ) throws Exception{
        
        long insertCount=0L;
        DataSourceTransactionManager transactionManager  =dynamicDataSource.getTransactionManager(dbkey);

        // Begins a PROPAGATION_REQUIRED transaction on that manager, or joins one already active
        // on this thread.
        TransactionStatus  status =dynamicDataSource.getTransactionStatus(transactionManager);
        try{
            DynaBean dynaBean = new DynaBean("SYS_DATASOURCE");
            dynaBean.set("PID", "TEST1-A");
            dynaBean.set("DSID", "TEST1-A");
            dynaBean.set("ENABLE", "Y");
            insertCount=baseDao.insertOne(dbkey, dynaBean);
            transactionManager.commit(status);
        }catch(Exception e){
            // On any failure the transaction is rolled back before the exception is rethrown, so
            // no partial work is committed.
            if(transactionManager!=null){
                transactionManager.rollback(status);
            }
            throw e;
        }
        return insertCount;
    }
}
