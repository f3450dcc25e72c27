/*
 * Serves a configurable application platform in which each "app" is a row set (main table, field
 * list, button list, link list) loaded from system tables and cached through CacheUtil. Request
 * handling runs in order: getRequestModel resolves the interface, service and app definitions into
 * a RequestModel, then doAction looks up the service bean named by SID, calls the method named by
 * ACT inside a transaction chosen by KEY, and commits or rolls back on the response code.
 * doSomeAct fans one request out into several sub-requests. Most other methods either pass
 * straight through to MainDao or build list, card, menu, import and export views from the cached
 * app definition, regenerating missing field and button rows on demand.
 */
package cn.torlezo.service;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.BaseDao;
import cn.torlezo.dao.MainDao;
import cn.torlezo.dao.MongoDao;
import cn.torlezo.dynamicdatasource.DynamicDataSource;
import cn.torlezo.impl.sys.ServiceListener;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.system.SysServer;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.BeanUtils;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.ExcelUtil;
import cn.torlezo.util.LogUtil;
import cn.torlezo.util.PageUtil;
import cn.torlezo.util.ServiceUtil;
import cn.torlezo.util.SubThread;
import cn.torlezo.util.sql.SqlBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.ModelAndView;

import service.system.SysmodelService;

public class BaseService {
	/**
	 * Supplies a transaction manager per data source KEY, so doAction's commit or rollback applies
	 * to the database that the request's KEY selects.
	 */
	@Resource(name="dynamicDataSource")
	private DynamicDataSource dynamicDataSource;
	
	
	private static Logger logger = Logger.getLogger(BaseService.class);
	@Resource(name="mainDao")
	private MainDao mainDao;
	@Resource(name="mongoDao")
	private MongoDao mongoDao;
	@Resource(name="baseDao")
	private BaseDao baseDao;
	
	/**
	 * Setter and getters expose the injected DAOs; the CRUD wrappers below all go through mainDao,
	 * while baseDao is used for raw SQL in exportExcel and is handed to each RequestModel.
	 */
	public void setMainDao(MainDao mainDao){
		this.mainDao = mainDao;
	}
	public MongoDao getMongoDao(){
		return mongoDao;
	}
	public BaseDao getBaseDao(){
		return baseDao;
	}
	public MainDao getMainDao(){
		return mainDao;
	}
	public void setBaseDao(BaseDao baseDao){
		this.baseDao = baseDao;
	}
	/**
	 * Returns null when either no SYS_INTERFACE row matches (ACT as REQTYPE, PRODUCTID, SID as
	 * REQURL) or no SYS_SERVICE row matches SID and PRODUCTID; callers must handle that before
	 * calling doAction. When several rows match, the first row of each list is used.
	 */
	public RequestModel getRequestModel(DynaBean paramBean,
			HttpServletRequest request,HttpServletResponse response) throws Exception {
		DynaBean productBean = CacheUtil.getDynaBeanLocKeyTypeCache(mainDao.getReadCache(), "SYSPRODUCT", paramBean.getStr("PRODUCTID"));
		List<DynaBean> interfaceList = mainDao.findWithQueryNoCache("", new DynaBean("SYS_INTERFACE", " and REQTYPE=? and PID=? and REQURL=?", new Object[] {paramBean.getStr("ACT"), paramBean.getStr("PRODUCTID"), paramBean.getStr("SID")}));
		List<DynaBean> serviceList = mainDao.findWithQueryNoCache("", new DynaBean("SYS_SERVICE", "AND SERVICEID = ? and PID=? ", new Object[] {paramBean.getStr("SID"), paramBean.getStr("PRODUCTID")}));
		if(interfaceList.size() == 0 || serviceList.size() == 0) {
			return null;
		}
		DynaBean interfaceBean = interfaceList.get(0);
		DynaBean serviceBean = serviceList.get(0);
		DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), paramBean.getStr("AID"), mainDao);
		// DATA defaults to "[]", so a request without DATA gives an empty array and falls through
		// to reading the request body below.
		JSONArray paramJson = JSONArray.parseArray(paramBean.getStr("DATA", "[]"));	
		
		
		
		// 参数为空时从请求体读取
		if(paramJson.size()==0 && request != null)
		{
			 // The body is read line by line and joined without line separators, which is harmless
			 // for JSON. Expected shape is an object such as {"DATA":[...]}; its DATA array
			 // becomes paramJson and the whole body text replaces DATA in paramBean.
			 BufferedReader in = new BufferedReader(
		                new InputStreamReader(request.getInputStream(), Charset.forName("UTF-8")));
		        StringBuilder  sb = new StringBuilder();
		        String line = null;
		        while ((line = in.readLine()) != null) {
		            sb.append(line);
		        }
			        
		        line = null;
		        String jstr = sb.toString();
		        if(jstr.length()!=0){
		        	try{  
		        	    JSONObject objJson = JSONObject.parseObject(jstr);
		        	    if(objJson!=null) paramJson = objJson.getJSONArray("DATA");
		        	    paramBean.set("DATA", jstr);
		        	}catch(Exception ex){  
		        	    ex.printStackTrace();  
		        	    throw ex;
		        	}
		        }
			}
		
		// Parameter definitions are keyed by the interface's IMPLID, so this query depends on
		// interfaceBean having been resolved above.
		List<DynaBean> paramList = mainDao.findWithQueryNoCache("", new DynaBean("SYS_INTERFACEPARAM", "and IMPLID=? and PID=?", new Object[] {interfaceBean.getStr("IMPLID"), paramBean.getStr("PRODUCTID")}));
		return new RequestModel(request,response,paramBean, productBean, appBean, serviceBean, interfaceBean, paramList, paramJson,getBaseDao(),this);
	}
	/**
	 * Never returns null: the service method's own ResponseModel is returned, or on any exception
	 * a fresh one with code "-1". Only code "0" commits; every other code and every exception
	 * rolls back.
	 */
	public ResponseModel doAction(RequestModel rm) {
		DataSourceTransactionManager transactionManager=null;
		TransactionStatus status=null;
		ResponseModel rs = null;
		try {
			// The service is the Spring bean whose name equals SID; when none exists the generic
			// SYSMODEL service handles the call.
			ServiceListener listener = (ServiceListener)SysServer.getServer().getBean(rm.getParamBean().getStr("SID"));
			if(listener == null) {
				listener = (SysmodelService)SysServer.getServer().getBean("SYSMODEL");
			}
			Class ownerClass = listener.getClass();	
			Class[] argsClass = new Class[1];
			argsClass[0] = RequestModel.class.getClass();
			// The method is found by public name ACT with exactly one RequestModel parameter, so
			// ACT "list" calls listener.list(RequestModel); no match throws NoSuchMethodException,
			// which the catch below turns into code "-1".
			Method method = ownerClass.getMethod(rm.getParamBean().getStr("ACT"), RequestModel.class);
			//获取key
			transactionManager = dynamicDataSource.getTransactionManager(rm.getParamBean().getStr("KEY"));
			status = dynamicDataSource.getTransactionStatus(transactionManager);
			rs = (ResponseModel) method.invoke(listener, rm);
			if("0".equals(rs.getCode())){
				transactionManager.commit(status);
			}else{
				transactionManager.rollback(status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rs = ResponseModel.getInstance();
			rs.setCode("-1");
			rs.setMsg("处理异常，请联系管理员");
			// If the failure happened before a transaction manager was obtained there is nothing
			// to roll back, hence the null check.
			if(transactionManager!=null)
			transactionManager.rollback(status);
		}
		return rs;
	}
	
	/**
	 * COMPOSITE is a JSON array of objects, each overriding parameters for one sub-request. The
	 * shared keys COMPOSITE, AID and ACT are removed first so each copy starts without them and
	 * takes AID and ACT from its own entry. Each copy is rebuilt from the JSON text, so changes
	 * one sub-request makes to its bean do not reach the others. Results are keyed "AID-ACT": an
	 * entry {"AID":"SYSUSER","ACT":"list"} yields the key "SYSUSER-list", and two entries with the
	 * same pair leave only the later result.
	 */
	public ResponseModel doSomeAct(RequestModel rm) throws Exception {
		String compositeStr =  rm.getParamBean().getStr("COMPOSITE", "");
		Map resultMap = new HashMap();
		rm.getParamBean().getValues().remove("COMPOSITE");
		rm.getParamBean().getValues().remove("AID");
		rm.getParamBean().getValues().remove("ACT");
		JSONArray compositeArray = JSONArray.parseArray(compositeStr);
		// The latch is sized to the number of entries, and await below blocks until it reaches
		// zero, so the SubThread instances handed this latch must count it down once each. An
		// empty array gives a zero latch and an empty result map.
		CountDownLatch threadsSignal = new CountDownLatch(compositeArray.size());   
		List<SubThread> subThreadList = new ArrayList<SubThread>();
		String paramStr = rm.getParamBean().toJsonString();
		for(int i =0;i< compositeArray.size();i++) {
			DynaBean subParamBean = BeanUtils.jsonToDynaBean(JSONObject.parseObject(paramStr));
			SubThread subThread = new SubThread();
			subThreadList.add(subThread);
			JSONObject composite = (JSONObject)compositeArray.get(i);
			subThread.setComposite(composite);
			subParamBean.getValues().putAll(composite);
			// Each sub-request is resolved through getRequestModel, which returns null when its
			// interface or service is not configured; that null is stored in the SubThread as is.
			subThread.setRm(getRequestModel(subParamBean, rm.getRequest(), rm.getResponse()));
			subThread.setThreadsSignal(threadsSignal);
			subThread.run();
		}
		threadsSignal.await();
		for(SubThread th : subThreadList) {
			resultMap.put(new StringBuilder(String.valueOf(th.getRm().getParamBean().getStr("AID", ""))).append("-").append(th.getRm().getParamBean().getStr("ACT", "")).toString(), th.getResultMap());
		}
		ResponseModel rsm = ResponseModel.getInstance();
		rsm.setData(resultMap);
		return rsm;
	}

	
	/**
	 * When rs is null the result carries the given code and msg; otherwise code and msg are
	 * ignored and the values of rs's result replace everything, including the ACT and TIMESTAMP
	 * just set. The request and the built result are both logged before returning.
	 */
	public DynaBean getBackCode(RequestModel rm,ResponseModel rs, String code, String msg, DynaBean paramBean,
			String remark) {
		DynaBean result = new DynaBean();
		result.set("ACT", paramBean.getStr("ACT"));
		result.set("TIMESTAMP", DateUtils.getTimestamp());
		if(rs == null) {
			result.setStr("CODE", code);
			result.setStr("MSG", msg);
		}else {
		     result.setValues(rs.getResult().getValues());
		}
		DynaBean log = LogUtil.logRequest(paramBean);
		LogUtil.logResponse(log, result);
		logger.debug(remark);
		return result;
	}
	/**
	 * 获取用户
	 * @param dao
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public Object getUserInfo(MainDao dao,DynaBean productBean,DynaBean paramBean) throws SQLException, Exception{
		// LISTDETAIL asks ApiUtil.detailList for one page of size one from SYSCOMPANY and
		// SYSPERSON, attached to the user map found below.
		DynaBean userBean = new DynaBean("");
		userBean.setStr("LISTDETAIL", "[{'AID':'SYSCOMPANY','PAGESIZE':'1','PAGENUM':'1'},{'AID':'SYSPERSON','PAGESIZE':'1','PAGENUM':'1'}]");
		DynaBean appBean = CacheUtil.getSysapp(dao.getReadCache(),"SYSUSER", dao);
		// The user is found through the session table by TOKEN; only the first matching user is
		// enriched and returned, and null is returned when the token has no session.
		List<Map> userList = dao.findWithQueryMap("", new DynaBean("SYS_USER", "AND USERCODE in (select USERID from SYS_SESSION where TOKEN=?)", new Object[] {paramBean.getStr("TOKEN")}));
		if(userList.size() != 0){
			ApiUtil.detailList(this, productBean, appBean, userBean, userList.get(0));
			return userList.get(0);
		}
		return null;
	}
	/**
	 * 获取代理内部类
	 */
	private static Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception{
	    // The proxy's superclass is java.lang.reflect.Proxy, whose field h holds the invocation
	    // handler; for a Spring JDK proxy that handler's "advised" field holds the AdvisedSupport
	    // whose target source yields the real bean. A CGLIB proxy or a plain object has no such
	    // fields and throws NoSuchFieldException.
	    Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
	    h.setAccessible(true);
	    AopProxy aopProxy = (AopProxy) h.get(proxy);
	 
	    Field advised = aopProxy.getClass().getDeclaredField("advised");
	    advised.setAccessible(true);
	 
	    Object target = ((AdvisedSupport)advised.get(aopProxy)).getTargetSource().getTarget();
	 
	     return target;
	}
	
	/**
	 * Writes the rows straight to the response as an Excel sheet through ExcelUtil and returns a
	 * small status map; columns come from the app's field definitions and rows from either a named
	 * SQL or the app's main table.
	 */
	public Object exportExcel(HttpServletRequest request,HttpServletResponse response,DynaBean paramBean)
			throws SQLException, Exception {
		DynaBean dynaBean = CacheUtil.getSysapp(mainDao.getReadCache(),paramBean.getStr("AID"), mainDao);
		String tableName = dynaBean.get("MAINTABLE").toString();
				
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map> appFields =  (List<Map>) dynaBean.get("P_APPFIELDS");
		String fieldSelect = paramBean.getStr("SELECT", "");
		List<String> fieldsList = null;
		//取字段
		if(fieldSelect.length() != 0) {
			fieldsList = Arrays.asList(fieldSelect.split(","));
		}
		// A LinkedHashMap keeps columns in the app's field order rather than SELECT order, so
		// "AGE,NAME" still exports NAME before AGE when NAME is defined first. The ID field is
		// always left out of the header.
		LinkedHashMap<String , String> header = new LinkedHashMap<String , String>();
		for(Map fieldMap : appFields) {
			if("ID".equals(fieldMap.get("FIELDCODE").toString())) {
				continue;
			}
			//如果配置指定的字段就用指定的字段 
			if(fieldsList != null && fieldsList.contains(fieldMap.get("FIELDCODE"))) {
				header.put(fieldMap.get("FIELDCODE").toString(), fieldMap.get("FIELDNAME").toString());
			}else if(fieldsList == null && "Y".equals(fieldMap.get("SHOWLIST"))) {
				header.put(fieldMap.get("FIELDCODE").toString(), fieldMap.get("FIELDNAME").toString());
			}
		}
	 
		List<DynaBean> dataList = null;
		// SQLKEY is JSON like {"KEY":"k","VALUE":[{"PARAMKEY":"p","PARAMVALUE":"v"}]}; KEY selects
		// stored SQL from SYS_SQLEXECUTE and VALUE fills its named placeholders as bound
		// parameters.
		if(paramBean.getStr("SQLKEY","").length()!=0){	//如果有设置SQLKEY
			String sqlKey = paramBean.getStr("SQLKEY");
			JSONObject jsonSql = JSONObject.parseObject(sqlKey);
			List<DynaBean> sqlList = findWithQueryNoCache(paramBean.getStr("KEY", ""), new DynaBean("SYS_SQLEXECUTE", " and SQLKEY=?", new Object[] {jsonSql.getString("KEY")}));
			// Each matching SQL row replaces dataList, so when several rows share a SQLKEY the
			// last one's result is exported; with no rows dataList stays null.
			for (DynaBean sqlBean : sqlList) {
				String sql = sqlBean.getStr("SQLVALUE", ""); 
				JSONArray jsonArray = jsonSql.getJSONArray("VALUE");
				Map<String, Object> values = new HashMap<String, Object>();
				for(int i=0;i<jsonArray.size();i++){
					JSONObject sqlobj = jsonArray.getJSONObject(i);
					values.put(sqlobj.getString("PARAMKEY"), sqlobj.getString("PARAMVALUE"));
				}
				//占位符的值作为参数绑定
				Map<String, Object> sqlMap = SqlBuilder.getTemplateSqlMap(sql, values);
				dataList = BeanUtils.listMapToDynaBean(baseDao.findWithQueryNoCache(paramBean.getStr("KEY", ""), (String) sqlMap.get("SQL"), (Object[]) sqlMap.get("SQLVALUE")));
			}
		}else{
			DynaBean queryBean = new DynaBean(tableName);
			
			queryBean.set("ORDER", dynaBean.getStr("SORT", ""));
			
			//WHERE同listinfo: JSON条件, 值作为参数
			String swhere = paramBean.getStr("WHERE","");
			// WHERE is the same JSON condition format used by list queries; SqlBuilder turns it
			// into SQL text plus a value array, and an empty text means no condition is added.
			Map<String, Object> whereMap = SqlBuilder.getWhereSqlMap(dynaBean, swhere, null);
			if(whereMap.get("WHERE").toString().length() != 0) {
				// The generated condition is prefixed with " and " because the DAO appends WHERE
				// after its own base clause.
				queryBean.set("WHERE", new StringBuilder(" and ").append(whereMap.get("WHERE")).toString());
				queryBean.set("WHEREVALUE", whereMap.get("WHEREVALUE"));
			}
			if(fieldSelect.length() != 0) {
				// The column list is only narrowed when SELECT was given, so the query and the
				// header use the same field subset.
				queryBean.setStr("SELECT", SqlBuilder.toColumns(dynaBean, fieldSelect, false));
			}
			dataList = mainDao.findWithQueryNoCache(paramBean.getStr("KEY", ""),queryBean);
		}
		ExcelUtil.listToExcel(dataList, header,"sheet",response,dynaBean,paramBean.getStr("KEY"));
		map.put("message", "成功");
		map.put("succes", true);
		return map;
	}
	
	/**
	 * Returns null when the request is not multipart. Otherwise every uploaded file is parsed and
	 * batch-inserted into the app's main table, and the returned list holds the rows of the last
	 * file processed.
	 */
	public Object importExcel(HttpServletRequest request,HttpServletResponse response,DynaBean paramBean)
			throws SQLException, Exception {
		InputStream inputStream = null;
		List<DynaBean> dynaBeanList = null;
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(request.getSession().getServletContext());
		//需要走是否为多部分，是否带有上传文件，自己就是上传文件方法
        if(multipartResolver.isMultipart(request)){
			DynaBean dynaBean = CacheUtil.getSysapp(mainDao.getReadCache(),paramBean.getStr("AID"), mainDao);
			List<Map> appFields =  (List<Map>) dynaBean.get("P_APPFIELDS");
			// enMap is keyed by display name (FIELDNAME) to field code, so spreadsheet column
			// headers are matched by the labels users see; two fields with the same label keep
			// only the later code.
			LinkedHashMap<String , String> enMap = new LinkedHashMap<String , String>();
			String[] uniqueFields = {"ID"};
			Map typeMap = new HashMap();
			for(Map fieldMap : appFields) {
				enMap.put(fieldMap.get("FIELDNAME").toString(), fieldMap.get("FIELDCODE").toString());
				// Every DBTYPE other than "STR" is treated as numeric, so date or other types are
				// passed to the parser as "num".
				if(fieldMap.get("DBTYPE").equals("STR")){
					typeMap.put(fieldMap.get("FIELDCODE"),"str");
				}else{
					typeMap.put(fieldMap.get("FIELDCODE"), "num");
				}
			}
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest)request;
			//只是把迭代器返回
            Iterator<String> iter = multiRequest.getFileNames();
            while(iter.hasNext()){
                MultipartFile file = multiRequest.getFile(iter.next());
                String tableName = dynaBean.get("MAINTABLE").toString();
				dynaBeanList = ExcelUtil.excelToList(paramBean,mainDao,file, tableName,typeMap,enMap); 
				for (DynaBean bean : dynaBeanList) {
					// TABLE_CODE tells the DAO which table each row goes to, since the parsed
					// beans do not carry it.
					bean.set("TABLE_CODE", tableName);
				}
				mainDao.insertBatList(paramBean.getStr("KEY", ""), dynaBeanList);
			}
			return dynaBeanList;
		}
		return dynaBeanList;
	}
	
	
	
	/**
	 * The methods below pass straight through to mainDao with the same KEY, which selects the data
	 * source; the lookups by id upper-case the table name before passing it on.
	 */
	public  List<DynaBean> findWithQueryNoCache(String key, DynaBean dynaBean) throws Exception {
		return mainDao.findWithQueryNoCache(key, dynaBean);
	}

	public  DynaBean findOneWithQuery(String key, String maintable,String id)throws Exception {
		return mainDao.findOneWithQuery(key,maintable.toUpperCase() , id);
	}

	public  Map findOneMapWithQuery(String key, String maintable,String id)throws Exception{
		return mainDao.findOneWithQueryMap(key, maintable.toUpperCase(), id);
	}
	
	public  long findCountWithQuery(String key, DynaBean dynaBean) throws Exception{
		return mainDao.findCountWithQuery(key, dynaBean);
	}

	public long insertList(String key, List<DynaBean> beanList)throws Exception {
		return mainDao.insertList(key , beanList);
	}

	public long insertBatList(String key, List<DynaBean> beanList)throws Exception {
		return mainDao.insertBatList(key , beanList);
	}
	
	public  long insertOne(String key,DynaBean dynaBean)throws Exception {
		return mainDao.insertOne(key , dynaBean);
	}

	public  long insertOne(String key, DynaBean dynaBean,DynaBean tableDef)throws Exception {
		return mainDao.insertOne(key , dynaBean,tableDef);
	}

	public long updateBatList(String key,List<DynaBean> beanList,DynaBean tableDef)throws Exception {
		return mainDao.updateBatList(key , beanList,tableDef);
	}
	
	public long updateList(String key, List<DynaBean> beanList)throws Exception {
		return mainDao.updateList(key, beanList);
	}

	public  long updateOne(String key,DynaBean dynaBean,DynaBean tableDef)throws Exception{
		return mainDao.updateOne(key , dynaBean,tableDef);
	}
	
	public  long updateOne(String key,DynaBean dynaBean)throws Exception {
		return mainDao.updateOne(key , dynaBean);
	}
	
	public  long delete(String key,DynaBean dynaBean)throws Exception {
		return mainDao.delete(key , dynaBean);
	}
	
	public  long delete(String key,DynaBean dynaBean,DynaBean tableDef)throws Exception{
		return mainDao.delete(key , dynaBean,tableDef);
	}
	
	/**
	 * Resolves an app definition, filling cache and tables on a miss. A cache miss loads the
	 * SYS_APP row, rebuilds its SYS_APPFIELDS rows from the table definition, ensures buttons
	 * exist, initialises the cache entry and reads it back; any failure in that sequence returns
	 * null rather than throwing. An unknown APPID also returns null.
	 */
	public  DynaBean findSysAppByCode(String key, String appCode) throws SQLException, Exception {
		if(appCode == null) return null;
		DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appCode, mainDao);
		if(appBean == null) {
			List<DynaBean> appBeanList = mainDao.findWithQueryNoCache("", new DynaBean("SYS_APP", "and APPID=?", new Object[] {appCode}));
			if(appBeanList.size() <= 0 ) return null;
			try{
			    // Fields are regenerated before the cache is built so the cache entry picks up the
			    // fresh field rows.
			    saveSysAppFieldsFromTableDef(key,appBeanList.get(0));
			    findButtonsFromAppid(key,appCode);
			    CacheUtil.initSysapp(mainDao.getWriteCache(), appBeanList.get(0), mainDao,mainDao.getDataSource(key).getConnection());
			    appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appCode, mainDao);
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		// A cached app with no fields gets them regenerated from the table definition and set on
		// the returned bean; buttons are filled the same way below.
		List<Map> fieldList = (List<Map>)appBean.get("P_APPFIELDS");
		if(fieldList == null || fieldList.size() == 0){
			List<Map> mList = new ArrayList<Map>();
			List<DynaBean> fieldBeans = saveSysAppFieldsFromTableDef(key, appBean);
			for(DynaBean fieldBean :fieldBeans){
				mList.add(fieldBean.getValues());
			}
			appBean.set("P_APPFIELDS", mList);
		}
		List<Map> btnList = (List<Map>) appBean.get("P_APPBUTTONS");
		if(btnList == null || btnList.size() == 0){
			appBean.set("P_APPBUTTONS", findButtonsFromAppid(key,appCode));
		}
		return appBean;
	}
	
	
	/**
	 * Same as findSysAppByCode but never queries SYS_APP: an app missing from the cache returns
	 * null, while missing fields or buttons are still regenerated.
	 */
	public  DynaBean findCachedSysAppByCode(String key, String appCode) throws SQLException, Exception{
		if(appCode == null) return null;
		DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appCode, mainDao);
		
		if(appBean == null) {
			return null;
		}
		List<Map> fieldList = (List<Map>)appBean.get("P_APPFIELDS");
		if(fieldList == null || fieldList.size() == 0){
			List<DynaBean> dyList = saveSysAppFieldsFromTableDef(key, appBean);
			List<Map> mapList = new ArrayList<Map>();
			for(DynaBean dy:dyList){
				mapList.add(dy.getValues());
			}
			appBean.set("P_APPFIELDS", mapList);
		}
		List<Map> btnList = (List<Map>) appBean.get("P_APPBUTTONS");
		if(btnList == null || btnList.size() == 0){
			appBean.set("P_APPBUTTONS", findButtonsFromAppid(key,appCode));
		}
		return appBean;
	}
	
	/**
	 * Returns the first SYS_MENU row with this MENUID, or null for a null id or no match.
	 */
	public  DynaBean findSysMenuByMenuid(String key, String menuId) throws Exception {
		if(menuId == null) return null;
		List<DynaBean> menuList = findWithQueryNoCache(key, new DynaBean("SYS_MENU", " and MENUID=?", new Object[] {menuId}));
		if(menuList.size() > 0) return menuList.get(0);
		return null;
	}
	
	/**
	 * Only the ITEMAPP column is selected, and each linked app is read from the cache; an app
	 * absent from the cache is added to the list as whatever CacheUtil.getSysapp returns. pId is
	 * not used in the query.
	 */
	public  List<DynaBean> findSysAppLinksByMainAppId(String key,String appCode,String pId) throws SQLException, Exception{				
		DynaBean linkappBean= new DynaBean("SYS_APPLINKS", "and MAINAPP=?", new Object[] {appCode});
		linkappBean.setStr("SELECT", "ITEMAPP");	
		List<Map> mapList = mainDao.findWithQueryNoCacheMap(key, linkappBean);
		List<DynaBean> applinksList = new ArrayList<DynaBean>();
		for (Map map : mapList) {
			DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), map.get("ITEMAPP").toString(), mainDao);
			applinksList.add(appBean);
		}
		return applinksList;
	}

    /**
     * Looks the app up by code first; this goes through findSysAppByCode, which itself may
     * regenerate fields, so the rows can be rebuilt twice on a cache miss.
     */
    public  List<DynaBean> saveSysAppFieldsFromTableDef(String key, String appCode) throws SQLException, Exception{
		return saveSysAppFieldsFromTableDef(key, findSysAppByCode(key,appCode));
    }

    /**
     * Replaces rather than merges: all existing SYS_APPFIELDS rows for the APPID are deleted, then
     * rows derived from the current table definition are batch-inserted. The list is returned even
     * when empty, in which case nothing is inserted.
     */
    public  List<DynaBean> saveSysAppFieldsFromTableDef(String key, DynaBean appBean) throws Exception{
    	DynaBean defBean = mainDao.getTableDef(key, appBean.getStr("MAINTABLE"));
		//如果有先删除字段
		if(findCountWithQuery(key, new DynaBean("SYS_APPFIELDS", new StringBuilder(" and APPID='").append(appBean.getStr("APPID")).append("'").toString())) != 0){
			delete(key, new DynaBean("SYS_APPFIELDS", new StringBuilder(" and APPID='").append(appBean.getStr("APPID")).append("'").toString()));
		}
    	List<DynaBean> saveList = ServiceUtil.getFieldBeanByAppBean(appBean,defBean);
		if(saveList.size()>0) insertBatList(key, saveList);
		return saveList;
    }
    
    /**
     * Throws NullPointerException when mainApp is unknown, since findSysAppByCode then returns
     * null.
     */
    public  DynaBean getBeanByAppIdBeanId(String key,String mainApp,String mainId) throws SQLException, Exception {
		DynaBean mainAppBean  = findSysAppByCode(key, mainApp);
		return findOneWithQuery(key,mainAppBean.getStr("MAINTABLE"), mainId);
	}

	
	public  DynaBean getBeanByAppBeanMainId(String key,DynaBean mainAppBean, String mainId) throws Exception {
		return findOneWithQuery(key, mainAppBean.getStr("MAINTABLE"), mainId);
	}

	/**
	 * Scans the app's P_APPLINKS for the entry whose ITEMAPP equals itemAppId and returns the
	 * first match wrapped in a DynaBean, or null when none matches.
	 */
	public  DynaBean getLinkItemBeanBy(DynaBean mainAppBean, String itemAppId)  {
		List<Map> linkAppList = (List<Map>) mainAppBean.get("P_APPLINKS");
		for(Map linkMap:linkAppList){
			DynaBean linkBean = new DynaBean();
			linkBean.setValues(linkMap);
			if(linkBean.getStr("ITEMAPP", "").equals(itemAppId)){
				return linkBean;
			}
		}
		return null;
	}
	/**
	 * Returns an empty string when the main app cannot be resolved, so callers can append the
	 * result to a WHERE clause unconditionally.
	 */
	public  String getSqlWhereBy(String key,String mainApp,String mainId,String itemAppId) throws SQLException, Exception {
		DynaBean mainAppBean  = findSysAppByCode(key, mainApp);
		if(mainAppBean == null) return "";
		return getSqlWhereBy(key,mainAppBean,mainId,itemAppId);
	}

	
	/**
	 * LINKFILTER uses :{FIELD} placeholders filled from the parent row. With itemAppId "ITEM",
	 * filter " and MAINID=':{ID}'" and parent ID 42: splitting on ":{" gives " and MAINID='" and
	 * "ID}'"; the first is appended as is, the second splits on "}" into "ID" and "'", appending
	 * "42" then "'". Result: "  and MAINID='42'". The item app's APPFILTER is appended and every
	 * "ITEM." prefix is stripped so columns are unqualified.
	 */
	public  String getSqlWhereBy(String key,DynaBean mainAppBean,String mainId,String itemAppId) throws SQLException, Exception{
		StringBuffer sqlSb = new StringBuffer(" ");
		DynaBean linkBean = getLinkItemBeanBy(mainAppBean, itemAppId);
		DynaBean parentBean = findOneWithQuery(key,mainAppBean.getStr("MAINTABLE"),mainId);
		String filter = "";
		if(linkBean != null) filter = linkBean.getStr("LINKFILTER", "");
		// Pieces without "}" are literal SQL text; pieces with it start with a placeholder name,
		// looked up upper-cased, with a missing parent value giving an empty string. With no link,
		// filter is empty and contributes nothing.
		String[] where = filter.split(":\\{");
        for(int i = 0; i < where.length; i++) {
           String str = where[i];
           if(str.indexOf("}") == -1) {
              sqlSb.append(str.replaceAll(new StringBuilder(String.valueOf(itemAppId)).append("\\.").toString(), ""));
           } else {
              String[] parts = str.split("\\}");
              sqlSb.append(parentBean.getStr(parts[0].toUpperCase(), ""));
              // Text after a second "}" in the same piece is dropped, since only parts[0] and
              // parts[1] are used.
              if(parts.length > 1) {
                 sqlSb.append(parts[1]);
              }
           }
        }
        DynaBean itemAppBean = findSysAppByCode(key, itemAppId);
        if(itemAppBean != null && itemAppBean.getStr("APPFILTER", "").length() != 0) {
           sqlSb.append(itemAppBean.getStr("APPFILTER", ""));
        }
        return sqlSb.toString().replaceAll(new StringBuilder(String.valueOf(itemAppId)).append("\\.").toString(), "");
	}
	
	/**
	 * Builds default field values for a new child record from the parent row and the link's
	 * LINKFILTER, using the child app's field list. Throws NullPointerException when no link to
	 * itemAppId exists.
	 */
	public  DynaBean getDefaultFieldValueByLinkFilter(String key,String mainApp, String mainId, String itemAppId) throws SQLException, Exception {
		DynaBean mainAppBean  = findSysAppByCode(key, mainApp);
		DynaBean dataBean = getBeanByAppBeanMainId(key,mainAppBean, mainId);
		DynaBean linkBean = getLinkItemBeanBy(mainAppBean,itemAppId);
		DynaBean childAppBean = findSysAppByCode(key,linkBean.getStr("ITEMAPP"));
		List<Map> fieldsList = (List<Map>) childAppBean.get("P_APPFIELDS");
		return ServiceUtil.getDefaultFieldValueByLinkFilter(dataBean, itemAppId, fieldsList, linkBean.getStr("LINKFILTER", ""));
	}	
	
	/**
	 * Recursive menu tree. An empty parentMenuCode selects top-level menus whose PARENT is null or
	 * blank; otherwise children of that MENUID. For pId "SYSTEM" menus of every open product are
	 * included as well. Each menu with HASCHILD "Y" gets its children under P_CHILDMENUS through
	 * another call, so depth equals the menu tree depth.
	 */
	public  List<Map> selectMenusByParentMenus(String key ,DynaBean paramBean,String pId,String parentMenuCode)throws Exception{
		String sqlwhere = "";
		List<Object> values = new ArrayList<Object>();
		if(parentMenuCode.length() == 0){
			sqlwhere = " and (PARENT is null or PARENT='')";
		}else if(parentMenuCode.length() > 0 ){
			sqlwhere = " and PARENT =?";
			values.add(parentMenuCode);
		}
		if(pId.equals("SYSTEM")){
			sqlwhere = new StringBuilder(String.valueOf(sqlwhere)).append(" and PID in (select PID from SYS_PRODUCT where PID=? or ISOPEN='Y') ").toString();
		}else{
			sqlwhere = new StringBuilder(String.valueOf(sqlwhere)).append(" and PID=?").toString();
		}
		// pId is bound after the parent code in both branches, matching the order of the
		// placeholders appended above.
		values.add(pId);
		//权限控制(权限勾选，按钮)
		Object userid=((Map) paramBean.get(("USERINFO"), new HashMap())).get("USERCODE");
		if(userid!=null)
		{
			sqlwhere = new StringBuilder(String.valueOf(sqlwhere)).append(" and menuId in (select content "
           	+ "from sys_roleauth where roleid in(select roleid from sys_roleuser s where s.userid=? "
           			+ "and pid=?) and sourceaid='SYSMENU' "
       				+ "and authtype='MENU' and pid=?)").toString();
			values.addAll(Arrays.asList(userid, pId, pId));
		}
		
		// ENABLE='Y' is always prepended, so disabled menus and their subtrees are never returned.
		DynaBean menuBean = new DynaBean("SYS_MENU",new StringBuilder(" and ENABLE='Y'").append(sqlwhere).toString(), values.toArray());
		menuBean.setStr("ORDER", "SORT");
		menuBean.setStr("SELECT", "*");
		List<Map> menuList = mainDao.findWithQueryNoCacheMap(key, menuBean);
	
		
		for(Map map:menuList){
			if(map.get("HASCHILD") != null && map.get("HASCHILD").toString().equals("Y")){
				map.put("P_CHILDMENUS", selectMenusByParentMenus(key ,paramBean, pId, map.get("MENUID").toString()));
			}
		}
		return menuList;
	}
	
	/**
	 * Throws NullPointerException when the app cannot be resolved.
	 */
	public String listJsonFromAppid(String key,String appId) throws SQLException, Exception{
		DynaBean appBean = findSysAppByCode(key, appId);
		return listJsonFromTable(key,appBean.getStr("MAINTABLE"),appBean.getStr("WHERE"));
	}
	
	/**
	 * keyWhere is passed as raw SQL text with no bound values.
	 */
	public String listJsonFromTable(String key,String tableName,String keyWhere) throws Exception{
		DynaBean dynaBean = new DynaBean(tableName,keyWhere);
		List<DynaBean> list = findWithQueryNoCache(key, dynaBean);
		return BeanUtils.listBeanToJson(list);
	}
	
	/**
	 * The argument is used as a DICID; rows are ordered by SORT and returned as a JSON array
	 * string.
	 */
	public String listJsonValueByDicId(String appId) throws Exception{
		DynaBean dynaBean = new DynaBean("SYS_DICDETAIL", " and DICID=?", new Object[] {appId});
		dynaBean.set("ORDER", "SORT");
		List<DynaBean> list = findWithQueryNoCache("", dynaBean);
		return BeanUtils.listBeanToJson(list);
	}
	
	/**
	 * Regenerates field rows from the table definition when the cached app has none; assumes the
	 * app is cached, otherwise appBean.get throws NullPointerException.
	 */
	public List<DynaBean> findFieldsFromAppid(String key,String appId) throws SQLException, Exception{
	  DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appId, mainDao);
	  List<Map> fieldList = (List<Map>) appBean.get("P_APPFIELDS");
	  if(fieldList == null || fieldList.size() == 0){
		  return saveSysAppFieldsFromTableDef(key,appId);
	  }
	  return BeanUtils.listMapToDynaBean(fieldList);
	}
	
	/**
	 * Ensures an app has buttons, inserting template buttons when it has none. A cache miss loads
	 * SYS_APP, inserts template buttons and rebuilds the cache; a cached app with an empty list
	 * does the same insert and rebuild. Returns null for an unknown APPID.
	 */
	public List<Map> findButtonsFromAppid(String key,String appId) throws SQLException, Exception{
		  DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appId, mainDao);
		  List<Map> mapList = null;
		  if(appBean == null){
				List<DynaBean> appBeanList = mainDao.findWithQueryNoCache(key, new DynaBean("SYS_APP", "and APPID=?", new Object[] {appId}));
				if(appBeanList.size() <= 0 ) return null;
				//没有按钮时插入默认按钮
				List<DynaBean> beanList = ServiceUtil.getSysAppButtonsByTempletModel(appBeanList.get(0).getStr("APPID"));
				mainDao.insertBatList(key , beanList);	
				//添加到缓存
				try {
					// Cache rebuild errors are logged and swallowed; in this branch mapList then
					// stays null, so callers get null buttons while the inserted rows remain in
					// the table.
					CacheUtil.initSysapp(mainDao.getWriteCache(), appBeanList.get(0), mainDao,mainDao.getDataSource(key).getConnection());
					appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appId, mainDao);
					mapList = (List<Map>)appBean.get("P_APPBUTTONS");
				} catch (SQLException e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				}
		  }else{
			  mapList =  (List<Map>)appBean.get("P_APPBUTTONS");
			  if(mapList.size() == 0 ){
				//没有按钮时插入默认按钮
				List<DynaBean> beanList = ServiceUtil.getSysAppButtonsByTempletModel(appBean.getStr("APPID"));
				mainDao.insertBatList(key , beanList);	
				//添加到缓存
				try {
					// On failure here appBean keeps the old cached bean, so the empty list read
					// below is returned even though template rows were inserted.
					CacheUtil.initSysapp(mainDao.getWriteCache(), appBean, mainDao,mainDao.getDataSource(key).getConnection());
					appBean = CacheUtil.getSysapp(mainDao.getReadCache(), appId, mainDao);
				} catch (SQLException e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				}
				mapList = (List<Map>)appBean.get("P_APPBUTTONS");
			  }
		   }
		   return mapList;
	 }
	/**
	 * 删除列表
	 * @param paramBean
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public ModelAndView listDelete(DynaBean paramBean) throws SQLException, Exception {
		// P_JSON is an object keyed by APPID whose P_IDS holds comma-separated ids, optionally
		// single-quoted. "'a','b'" becomes ids a and b and the condition " and ID in (?,?)", so
		// ids are bound as values. P_STATUS is the delete count, or "-1" when the app is unknown.
		DynaBean appBean = findSysAppByCode(paramBean.getStr("KEY", ""), paramBean.getStr("P_APPID"));
		ModelAndView view = new ModelAndView("/view");
		if(appBean != null){
			JSONObject appJson = JSONObject.parseObject(paramBean.getStr("P_JSON")).getJSONObject(appBean.getStr("APPID"));
			String[] ids = appJson.get("P_IDS").toString().replace("'", "").split(",");
			DynaBean dynaBean = new DynaBean(appBean.getStr("MAINTABLE"), new StringBuilder(" and ID in (").append(String.join(",", Collections.nCopies(ids.length, "?"))).append(")").toString(), ids);
			view.addObject("P_STATUS", delete(paramBean.getStr("KEY", ""), dynaBean));
		}else{
			view.addObject("P_STATUS", "-1");
		}
		return view;	
	}
	
	/**
	 * 获取菜单信息
	 */
	public ModelAndView showMenus(DynaBean paramBean) throws SQLException, Exception {
		// Returns the empty view when the app cannot be resolved; otherwise the menu tree for
		// P_PID starting at P_MENUID, or at the top level when P_MENUID is absent.
		ModelAndView view = new ModelAndView("/view");
		DynaBean appBean= findSysAppByCode(paramBean.getStr("KEY", ""), paramBean.getStr("P_APPID"));
		if(appBean == null) return view;
		view.addObject("P_MENUS", selectMenusByParentMenus(paramBean.getStr("KEY", ""),paramBean, paramBean.getStr("P_PID", ""), paramBean.getStr("P_MENUID", "")));
		return view;
	}
	
	
	/**
	 * 卡片保存
	 * @param paramBean
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public ModelAndView cardSave(DynaBean paramBean) throws SQLException, Exception {
		// Assumes the app resolves; P_JSON is an object keyed by APPID whose value holds the
		// card's field values.
		DynaBean appBean=findSysAppByCode(paramBean.getStr("KEY", ""), paramBean.getStr("P_APPID"));
		ModelAndView view = new ModelAndView("/view");
		JSONObject appJson = JSONObject.parseObject(paramBean.getStr("P_JSON")).getJSONObject(appBean.getStr("APPID"));
		DynaBean saveBean = BeanUtils.jsonToDynaBean(appJson);
		saveBean.setStr("TABLE_CODE", appBean.getStr("MAINTABLE", ""));
		// Defaults from the app's field settings are applied before deciding between insert and
		// update, with false passed as the flag, unlike the true used in cardAdd.
		BeanUtils.setDefaultValueByAppFieldSetting(appBean, saveBean, false);
		
		// A blank ID means a new record: its PID, when missing, is taken from the menu given by
		// P_MENUID, which throws NullPointerException if that menu does not exist. A present ID
		// updates the row with that ID.
		if(saveBean.getStr("ID", "").length() == 0 ){
			if(saveBean.getStr("PID", "").length() == 0) {
				DynaBean menuBean = findSysMenuByMenuid(paramBean.getStr("KEY", ""), paramBean.getStr("P_MENUID"));
				saveBean.set("PID", menuBean.getStr("PID"));
			}
			insertOne(paramBean.getStr("KEY", ""),saveBean);
		}else{
			saveBean.set("WHERE", " and ID=?");
			saveBean.set("WHEREVALUE", new Object[] {saveBean.getStr("ID")});
			updateOne(paramBean.getStr("KEY", ""),saveBean);
		}
		view.addObject("P_APP", appBean.getValues());
		view.addObject("P_CARDVALUE",saveBean.getValues());
		return view;	
	}
	
	/**
	 * 获取列表的数据
	 * @param paramBean
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public ModelAndView listView(DynaBean paramBean) throws SQLException, Exception{
		// The WHERE clause is built by appending, in order: the app's APPFILTER, the page filter
		// from P_LISTFILTER, then either the linked-parent condition (when MAINAPP and MAINAPPID
		// are both set) or the menu's APPFILTER, then P_APPFILTER.
		ModelAndView view = new ModelAndView("/view");
		DynaBean appBean = findSysAppByCode(paramBean.getStr("KEY", ""), paramBean.getStr("P_APPID"));
		if(appBean == null) return view;
		
		DynaBean queryBean = new DynaBean(appBean.getStr("MAINTABLE",""));
		String appId = appBean.getStr("APPID");
		//应用默认条件
		String sqlWhere = appBean.getStr("APPFILTER","");
		if(paramBean.getStr("P_LISTFILTER", "").length() != 0) {
			sqlWhere = new StringBuilder(String.valueOf(sqlWhere)).append(PageUtil.getPageFilterSql(appBean, paramBean.getStr("P_LISTFILTER"))).toString();
		}
		DynaBean menuBean = findSysMenuByMenuid(paramBean.getStr("KEY", ""), paramBean.getStr("P_MENUID"));
		//如果是列表中cell的.是从一个单据数据表体中链接到另一个单据数据表体,如果有参数就是从一个单据表体
		if(paramBean.getStr("MAINAPP","").length() != 0 && paramBean.getStr("MAINAPPID","").length() != 0){
			//sql条件判断 从关联类型 判断
			sqlWhere = new StringBuilder(String.valueOf(sqlWhere)).append(getSqlWhereBy(paramBean.getStr("KEY", ""), paramBean.getStr("MAINAPP"), paramBean.getStr("MAINAPPID"), appId)).toString();
		}else if(menuBean != null && menuBean.getStr("APPFILTER","").length() != 0 ){
			//菜单条件
			sqlWhere = new StringBuilder(String.valueOf(sqlWhere)).append(" ").append(menuBean.getStr("APPFILTER")).toString();
		}
		
		//列表页指定策略方式
		String filter = paramBean.getStr("P_APPFILTER", "");
		//替换SQL
		if(filter.length()>0){
			// P_APPFILTER encodes quotes as ":‘" and the menu's product id as :{PID}; with no
			// menu, :{PID} becomes an empty string.
			filter = filter.replaceAll(":‘", "'");
			filter = filter.replaceAll(":\\{PID}", menuBean == null ? "" : menuBean.getStr("PID"));
			sqlWhere = new StringBuilder(String.valueOf(sqlWhere)).append(filter).toString();
		}
	
		if(sqlWhere.length()>0) queryBean.setStr("WHERE", sqlWhere);
		
		// P_COUNT is the page number, defaulting to 1; the page size comes from the app's
		// PAGESIZE, defaulting to 15, and ordering from SORTBY, defaulting to ID.
		queryBean.setInt("P_COUNT", paramBean.getInt("P_COUNT", 1));
		queryBean.setInt("P_SIZE", appBean.getInt("PAGESIZE", 15));
		queryBean.setStr("ORDER", appBean.getStr("SORTBY", "ID"));
		view.addObject("P_LISTVALUE", mainDao.findWithQueryMap(paramBean.getStr("KEY", ""), queryBean));
		// The total count reuses the same query bean, so it counts rows under the same WHERE as
		// the page just read.
		view.addObject("P_A_COUNT", findCountWithQuery(paramBean.getStr("KEY", ""), queryBean));
		view.addObject("P_COUNT", paramBean.getInt("P_COUNT", 1)); 
		view.addObject("P_SIZE", appBean.getInt("PAGESIZE", 15));
		view.addObject("P_APP", appBean.getValues());
		return view;
	}
	
	
	/**
	 * 卡片新增
	 * @param paramBean
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public ModelAndView cardAdd(DynaBean paramBean) throws SQLException, Exception {
		// Three cases choose P_CARDVALUE: an ID loads the saved row; MAINAPP plus MAINAPPID
		// pre-fills from the parent through the link filter; otherwise an empty bean. Returns the
		// view without P_APP when the app cannot be resolved.
		ModelAndView view = new ModelAndView("/view");
		DynaBean appBean = findSysAppByCode(paramBean.getStr("KEY", ""),paramBean.getStr("P_APPID"));
		if(appBean != null  ){
			String appId = appBean.getStr("APPID");
			view.addObject("P_APP", appBean.getValues());
			DynaBean main = new DynaBean();
			
			//如果是详情，有保存过的
			if(paramBean.getStr("ID","").length() != 0){
				view.addObject("P_CARDVALUE", findOneMapWithQuery(paramBean.getStr("KEY", ""),appBean.getStr("MAINTABLE"), paramBean.getStr("ID","")));
			}
			
			//新增关联时
			else if(paramBean.getStr("MAINAPP","").length() != 0 && paramBean.getStr("MAINAPPID","").length() != 0 ){
				main = getDefaultFieldValueByLinkFilter(paramBean.getStr("KEY", ""), paramBean.getStr("MAINAPP"), paramBean.getStr("MAINAPPID"), appId);
				view.addObject("P_CARDVALUE", main.getValues());
			}
			//新增时
			else {
				view.addObject("P_CARDVALUE", main.getValues());
			}
			
			//只在新增时进行回填
			BeanUtils.setDefaultValueByAppFieldSetting(appBean, main, true);
		}
		return view;
	}
	
	/**
	 * 卡片不可编辑查看
	 * @param paramBean
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public ModelAndView viewOne(DynaBean paramBean) throws SQLException, Exception {
		// Like cardAdd but without defaults and without an empty-card case: with neither ID nor
		// both MAINAPP and MAINAPPID, the view has P_APP and no P_CARDVALUE.
		ModelAndView view = new ModelAndView("/view");
		DynaBean appBean = findSysAppByCode(paramBean.getStr("KEY", ""),paramBean.getStr("P_APPID"));
		if(appBean != null  ){
			String appId = appBean.getStr("APPID");
			view.addObject("P_APP", appBean.getValues());
			//如果是详情，有保存过的
			if(paramBean.getStr("ID","").length() != 0){
				view.addObject("P_CARDVALUE", findOneMapWithQuery(paramBean.getStr("KEY", ""),appBean.getStr("MAINTABLE"), paramBean.getStr("ID","")));
			}
			//新增关联时
			else if(paramBean.getStr("MAINAPP","").length() != 0 && paramBean.getStr("MAINAPPID","").length() != 0 ){
				DynaBean main = getDefaultFieldValueByLinkFilter(paramBean.getStr("KEY", ""), paramBean.getStr("MAINAPP"), paramBean.getStr("MAINAPPID"), appId);
				view.addObject("P_CARDVALUE", main.getValues());
			}
		}
		return view;
	}
	
	/**
	 * Delegates to CacheUtil with mainDao; apps resolved afterwards are reloaded and regenerated
	 * through findSysAppByCode on their next cache miss.
	 */
	public void clearCache() {
		CacheUtil.clearCache(mainDao);
	}


	/**
	 * 根据用户token找到userbean
	 * @param key
	 * @param token
	 * @throws Exception
	 */
	public DynaBean getUserBeanByToken(String key, String token) throws Exception {
		// The user is found through SYS_PRODUCTUSER by token. A user with a blank ACCOUNTID is
		// returned as is; otherwise the first matching C_ACCOUNT row is attached as CACCOUNT, and
		// the user is returned even when no account matches. Returns null when the token matches
		// no user.
		List<DynaBean> userList = findWithQueryNoCache(key, new DynaBean("D_USER", " and code in (select userid from SYS_PRODUCTUSER where token =?)", new Object[] {token}));
		if(userList.size()>0){
			DynaBean userBean = userList.get(0);
			if(userBean.getStr("ACCOUNTID", "").length() == 0){
				return userBean;
			}else{
				List<DynaBean> accountBeanList = findWithQueryNoCache(key, new DynaBean("C_ACCOUNT", new StringBuilder("and ACCOUNTID='").append(userBean.getStr("ACCOUNTID")).append("'").toString()));
				if(accountBeanList.size()>0){
					userBean.set("CACCOUNT", accountBeanList.get(0));
				}
			}
			return userBean;
		}
		return null;
	}
}
